/*
 * Fills the caller's Bundle with localized "name", "caption" and "description" strings for a share
 * post, chosen by an exact locale match, and returns that same Bundle so the call can be chained.
 */
package com.dorrara.adventureApe;

import android.os.Bundle;

public class SharedString {
    public static final String MISSION_ARRAY = "MISSION_ARRAY";
    public static final String MISSION_COMPLETE_ARRAY = "MISSION_COMPLETE_ARRAY";
    
    /**
     * "zh_TW" and "zh_HK" share one text. Any other locale, "zh_CN" included, falls back to
     * English. A null locale throws NullPointerException, and existing keys in the Bundle are
     * overwritten.
     */
    public static Bundle getLocalFBContent(Bundle params, String locale) {
	if( locale.equals("zh_TW") || locale.equals("zh_HK")) {
	    params.putString("name", "\u5c0b\u5bf6\u733f");
	    params.putString("caption", "\u5c55\u958b\u5947\u5999\u7684\u5c0b\u5bf6\u65c5\u7a0b\uff01");
	    params.putString("description", "\u6211\u6b63\u5728\u73a9\u5c0b\u5bf6\u733f");
	} else if ( locale.equals("ko_KR")) {
	    params.putString("name", "트레져 에이프");
	    params.putString("caption", "신기한 보물 찾는 여행이 곧 시작될 겁니다 !!");
	    params.putString("description", "I am playing 트레져 에이프");
	} else if ( locale.equals("ja_JP")) {
	    params.putString("name", "トレジャー猿");
	    params.putString("caption", "大いに探す価値があります !!");
	    params.putString("description", "I am playing トレジャー猿");
	} else {
	    params.putString("name", "Treasure Ape");
	    params.putString("caption", "Amazing treasure hunting journey !");
	    params.putString("description", "I am playing Treasure Ape");
	}
	
	return params;
    }
}
