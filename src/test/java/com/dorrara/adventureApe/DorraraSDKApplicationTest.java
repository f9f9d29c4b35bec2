/*
 * Checks that starting the application registers for push by storing the app id in the
 * "dorrara_push" preferences, and that it skips this when the default preferences hold
 * "notification" set to false.
 */
package com.dorrara.adventureApe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application registers for push at start, unless the player turned notifications off. */
@RunWith(RobolectricTestRunner.class)
public class DorraraSDKApplicationTest {

    @Test
    public void startRegistersPushOnlyWhileNotificationsOn() {
        // Robolectric has already created this application and run its onCreate, so the push
        // preferences are filled before the test begins.
        DorraraSDKApplication app = (DorraraSDKApplication) RuntimeEnvironment.getApplication();
        SharedPreferences push = app.getSharedPreferences("dorrara_push", Context.MODE_PRIVATE);
        assertEquals(DorraraSDKApplication.APP_ID, push.getString("app_id", null));

        // Clearing the push store and then calling onCreate again by hand isolates the effect of
        // the switched-off preference.
        push.edit().clear().commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notification", false).commit();
        app.onCreate();
        assertFalse(push.contains("app_id"));
    }
}
