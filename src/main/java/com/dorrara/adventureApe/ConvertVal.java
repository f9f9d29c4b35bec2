/*
 * Fits a 9:16 portrait game area inside the screen and turns percentages, text heights and
 * densities into pixel values. setScreenData must run before the percentage methods, because they
 * read the static game-area size, which stays 0 until it is set. DorraraSDKApplication.onCreate
 * makes that first call.
 */
package com.dorrara.adventureApe;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

/*
*代換系統,方便分辨率立即吻合
*/
public class ConvertVal {
	/**
	 * Game-area size in pixels. It is shared by every caller and set only by setScreenData.
	 */
	static float gameSceneWidth;
	static float gameSceneHeight;
	
	public ConvertVal(){
		
	}
	public static void setScreenData(Context context){
		float widthScreen = context.getResources().getDisplayMetrics().widthPixels;
		float heightScreen = context.getResources().getDisplayMetrics().heightPixels;
		float screenRatio=widthScreen/heightScreen;
		
		// A wider screen keeps full height and a narrower one keeps full width. For example,
		// 1200x1920 gives 1080x1920, 1080x2340 gives 1080x1920, and exactly 9:16 keeps the screen
		// size.
		if(screenRatio>9d/16d){
			gameSceneHeight=heightScreen;
			gameSceneWidth=heightScreen/16*9;
		}else if(screenRatio<9d/16d){
			gameSceneWidth=widthScreen;
			gameSceneHeight=widthScreen*16/9;
			
		}else{
			gameSceneHeight=heightScreen;
			gameSceneWidth=widthScreen;
		}

	}

	/**
	 * Truncates toward zero. For example, 50 percent of a 1080 width gives 540, and 33 percent
	 * gives (int)356.4, which is 356.
	 */
	public static int getPercentageWidth2px(int percentWidth){
		return (int)( percentWidth * gameSceneWidth/100);
	}
	
	public static int  getPercentageHeight2px(int percentHeight){
		return (int)( percentHeight * gameSceneHeight/100);
	}
	
	/**
	 * The view must already be laid out, since getLayout() is read at once. The size drops 1px per
	 * pass until the layout height fits targetHeight or the layout disappears, and the same view
	 * is returned.
	 */
	public static TextView resizeTextSize(TextView tv, int targetHeight) {
		float textSize = tv.getTextSize();
		int textHeight = tv.getLayout().getHeight();
		while (textHeight > targetHeight) {
			textSize -= 1.f;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// the layout is dropped on a size change until the next layout pass
			Layout layout = tv.getLayout();
			if (layout == null)
				break;
			textHeight = layout.getHeight();
		}
		return tv;
	}

	/**
	 * 文字为dip转换
	 * 
	 * @param act
	 * @param px
	 * @return pixels
	 */
	
	public static float SpTopixels(Activity act, float px){
		// Scales by scaledDensity, then by a factor from the dpi band: under 160 gives ×4, 160–239
		// gives ×2, 240–399 gives ×1, and 400 and up gives ×0.6. For example, 10 at scale 2 and
		// 320 dpi gives 20.
		DisplayMetrics d = act.getResources().getDisplayMetrics();
		float scale = d.scaledDensity;//还原成占手机像素
		int dpi = d.densityDpi;
		
		if(dpi < 120)
			px = (px * scale) * 4.0f;
		else if(dpi < 160)
			px = (px * scale) * 4.0f;
		else if(dpi < 240)
			px = (px * scale) * 2.0f;
		else if(dpi < 320)
			px = (px * scale);
		else if(dpi < 400)
			px = (px * scale);
		else
			px = (float) ((px * scale)* 0.6);
			
		return px;
	}
	
	/**
	 * Rounds half up. For example, 101px at density 2.0 gives 50.5 + 0.5, so the result is 51.
	 */
	public static int px2dp(Context context, float targetpx) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (targetpx / scale + 0.5f);
	}
}
