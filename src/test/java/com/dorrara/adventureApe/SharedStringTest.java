/*
 * Checks that SharedString fills the share texts for a locale into the bundle it is given and
 * returns that same bundle, using English for a locale it does not list.
 */
package com.dorrara.adventureApe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The share texts follow the locale, with English for any locale not listed. */
@RunWith(RobolectricTestRunner.class)
public class SharedStringTest {

    @Test
    public void shareTextsAreLocalized() {
        Bundle params = new Bundle();
        // assertSame shows the bundle is filled in place, not copied.
        assertSame(params, SharedString.getLocalFBContent(params, "ja_JP"));
        assertEquals("トレジャー猿", params.getString("name"));
        assertEquals("大いに探す価値があります !!", params.getString("caption"));

        // zh_CN is not listed, unlike zh_TW, so it gets the English texts.
        Bundle other = SharedString.getLocalFBContent(new Bundle(), "zh_CN");
        assertEquals("Treasure Ape", other.getString("name"));
        assertEquals("I am playing Treasure Ape", other.getString("description"));
    }
}
