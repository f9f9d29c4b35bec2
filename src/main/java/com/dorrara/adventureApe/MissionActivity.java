/*
 * Activity subclass adding only an empty protected OnCreate method.
 */
package com.dorrara.adventureApe;

import android.app.Activity;

public class MissionActivity extends Activity {

	protected void OnCreate() {
	}

}
