/*
 * Launches AdventureApe under Robolectric before each test and inspects the screen it set as
 * content. The helpers find that list, build single rows through its adapter, read texts by child
 * index and simulate taps. Tests cover the default zh_TW list, language switching, accepting and
 * cancelling a task, tick images from saved progress, and text shrinking. Rows are laid out as
 * image at child 0, title at 1 and reward at 2.
 */
package com.dorrara.adventureApe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game screen starts on the mission list, in the SDK's language, and leads to each task's detail. */
@RunWith(RobolectricTestRunner.class)
public class AdventureApeTest {
    /**
     * The colour the list uses for the title and reward of an accepted task.
     */
    private static final int GREEN = Color.parseColor("#00FF00");
    private AdventureApe activity;

    @Before
    public void launch() {
        // setup drives the activity through create, start and resume, so onCreate has built the
        // list.
        activity = Robolectric.buildActivity(AdventureApe.class).setup().get();
    }

    private ListView shownList() {
        // Runs posted main-looper work first, so layout and any pending screen change are done.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // setContentView leaves the ListView as the only child of the content frame.
        return (ListView) content.getChildAt(0);
    }

    private ViewGroup row(int position) {
        ListView list = shownList();
        // Passing null as convertView builds a fresh row, so it reflects the saved state and
        // language at the time of the call.
        return (ViewGroup) list.getAdapter().getView(position, null, list);
    }

    private static String text(ViewGroup row, int child) {
        return ((TextView) row.getChildAt(child)).getText().toString();
    }

    private void tapTask(int position) {
        ListView list = shownList();
        // Uses the position as the visible child index, which matches while the list is scrolled
        // to the top.
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    @Test
    public void launchShowsMissionList() {
        // Without any call to setLanguage, the SDK locale is zh_TW.
        assertEquals("zh_TW", DorraraSDKApplication.getStaticDorraraObj().getLocale());
        assertEquals(3, shownList().getAdapter().getCount());
        ViewGroup row = row(2);
        assertEquals("找到寶箱", text(row, 1));
        assertEquals("+ $500", text(row, 2));
        // A task that has not been accepted keeps a black title.
        assertEquals(Color.BLACK, ((TextView) row.getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void languageSetsLocaleAndTaskList() {
        // Each call takes effect on the next row the existing adapter builds, with no relaunch
        // needed.
        DorraraSDKApplication.setLanguage("jp");
        assertEquals("ja_JP", DorraraSDKApplication.getStaticDorraraObj().getLocale());
        assertEquals("コインを100枚集める", text(row(0), 1));
        DorraraSDKApplication.setLanguage("kr");
        assertEquals("ko_KR", DorraraSDKApplication.getStaticDorraraObj().getLocale());
        assertEquals("코인 100개 모으기", text(row(0), 1));
        // A language code with no mapping falls back to en_US and English texts.
        DorraraSDKApplication.setLanguage("fr");
        assertEquals("en_US", DorraraSDKApplication.getStaticDorraraObj().getLocale());
        assertEquals("Collect 100 coins", text(row(0), 1));
    }

    @Test
    public void acceptSavesTaskAndCancelLeavesIt() {
        tapTask(1);
        ListView detail = shownList();
        // The detail has four rows: title, description, sample image, and a row whose children 0
        // and 1 are Accept and Cancel.
        assertEquals(4, detail.getAdapter().getCount());
        assertEquals("擊中猿猴 10 次", text((ViewGroup) detail.getChildAt(0), 0));
        assertEquals("用金幣擊中尋寶猿 10 次。", text((ViewGroup) detail.getChildAt(1), 0));
        ImageView sample = (ImageView) ((ViewGroup) detail.getChildAt(2)).getChildAt(0);
        // The sample image is expected as a 320-pixel-wide bitmap.
        assertEquals(320, ((BitmapDrawable) sample.getDrawable()).getBitmap().getWidth());

        ((ViewGroup) detail.getChildAt(3)).getChildAt(0).performClick(); // Accept
        // After accepting task 1, the saved array marks index 1 with 1 and the other tasks with
        // -1.
        assertArrayEquals(new int[] {-1, 1, -1}, new GameSave(activity).loadIntArrayInPref("MISSION_ARRAY"));
        // Back on the list, both the title and the reward of the accepted row turn green.
        assertEquals(GREEN, ((TextView) row(1).getChildAt(1)).getCurrentTextColor());
        assertEquals(GREEN, ((TextView) row(1).getChildAt(2)).getCurrentTextColor());

        // Cancel on task 2 returns to the three-row list and writes nothing, so the saved array
        // and the black title stay as they were.
        tapTask(2);
        ((ViewGroup) shownList().getChildAt(3)).getChildAt(1).performClick(); // Cancel
        assertEquals(3, shownList().getAdapter().getCount());
        assertArrayEquals(new int[] {-1, 1, -1}, new GameSave(activity).loadIntArrayInPref("MISSION_ARRAY"));
        assertEquals(Color.BLACK, ((TextView) row(2).getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void completedTaskShowsTick() throws Exception {
        GameSave save = new GameSave(activity);
        // The progress is saved after launch; row() reads it because it builds each row anew.
        save.saveIntArrayInPref(new int[] {0, 1, -1}, "MISSION_ARRAY");
        save.saveIntArrayInPref(new int[] {0, 1, 1}, "MISSION_COMPLETE_ARRAY");
        Bitmap tick1 = BitmapFactory.decodeStream(activity.getAssets().open("tick1@2x.png"));
        Bitmap tick2 = BitmapFactory.decodeStream(activity.getAssets().open("tick2@2x.png"));
        // Traced per row: mission 0 and complete 0 give tick1, both 1 give tick2, and mission -1
        // with complete 1 gives tick1. Only an accepted and completed task shows tick2.
        assertTrue(tick1.sameAs(image(row(0))));
        assertTrue(tick2.sameAs(image(row(1))));
        assertTrue(tick1.sameAs(image(row(2))));
        // Proves the two images differ, so the sameAs checks above really tell the rows apart.
        assertFalse(tick1.sameAs(tick2));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void resizeTextShrinksTallText() {
        TextView tv = new TextView(activity);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        tv.setText("Collect 100 coins");
        // An exact 1000 px width and an unspecified height force one layout, so getLayout is not
        // null.
        tv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // The limit is one pixel below the height the 40 px text needs.
        ConvertVal.resizeTextSize(tv, tv.getLayout().getHeight() - 1);
        // One pixel of shrinking is enough here, so the text size ends at exactly 39 px.
        assertEquals(39f, tv.getTextSize(), 0f);
    }

    private static Bitmap image(ViewGroup row) {
        return ((BitmapDrawable) ((ImageView) row.getChildAt(0)).getDrawable()).getBitmap();
    }
}
