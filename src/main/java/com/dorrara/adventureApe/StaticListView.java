/*
 * Keeps shared View references in static fields and loads the localized task list. The locale
 * comes from the application object when none is passed, and the matching "task_<suffix>.plist"
 * asset is parsed into an NSArray.
 */
package com.dorrara.adventureApe;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;

import com.dd.plist.NSArray;
import com.dd.plist.PropertyListParser;

import java.io.InputStream;

public class StaticListView {
    public static View listViewMission;
    public static View frameLayoutMission;
    public static View completedMissionView;
    public static View translucentLayer;
    public static View fbSharingView;
    
    public static NSArray getTaskArrayFromPlist(Context context) {
	String language = DorraraSDKApplication.getStaticDorraraObj().getLocale();
	return getTaskArrayFromPlist(context, language);
    }

    /**
     * Unlike the sharing text, "zh_CN" joins the other Chinese locales here; for example "ja_JP"
     * gives "task_jp.plist".
     */
    public static NSArray getTaskArrayFromPlist(Context context, String language) {
	// map the locale to the suffix of the task plist asset
	if (language.equals("zh_TW") || language.equals("zh_HK")
		|| language.equals("zh_CN")) {
	    language = "zh";
	} else if (language.equals("ko_KR")) {
	    language = "kr";
	} else if (language.equals("ja_JP")) {
	    language = "jp";
	} else {
	    language = "en";
	}
	
	String assetName = "task_" + language.toLowerCase() + ".plist";
	NSArray tasks = null;

	try {
	    AssetManager assetManager = context.getAssets();
	    InputStream input = assetManager.open(assetName);

	    int size = input.available();
	    byte[] buffer = new byte[size];
	    input.read(buffer);
	    input.close();

	    tasks = (NSArray) PropertyListParser.parse(buffer);

	} catch (Exception ex) {
	    ex.printStackTrace();
	}

	return tasks;
    }
}
