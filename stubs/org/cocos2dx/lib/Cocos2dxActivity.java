/*
 * Stand-in for the cocos2d-x engine's activity. The engine and the native game it runs are not
 * rebuilt here: this is a plain Activity with the listener type that the game's Java screens use.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public interface OnButtonClickListener {
        void onComplete();

        void onCancel();
    }
}
