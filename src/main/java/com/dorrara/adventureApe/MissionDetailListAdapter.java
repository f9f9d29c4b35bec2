/*
 * Shows one mission, picked by the index given to the constructor, as a list of four fixed rows
 * built anew in getView: its title, its description, a sample image from the assets, and a row
 * with accept and cancel buttons. Accepting writes the mission's own index into its slot of
 * MISSION_ARRAY, which is the mark MissionAdapter checks to colour an accepted task, and then
 * calls the listener's onComplete. Cancelling only calls onCancel. dp2px and getDrawableImg scale
 * the spacing and pick the button images by screen density.
 */
package com.dorrara.adventureApe;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity.OnButtonClickListener;

public class MissionDetailListAdapter extends BaseAdapter{
	private Context context;
	private int missionIndex;
	private OnButtonClickListener onButtonClickListener;
	private class ViewHolder{
		TextView tvTopic,tvDesc;
		ImageView ivSample;
		Button btAccept,btCancel;
	}

	public MissionDetailListAdapter(Context c,int missionIdx,OnButtonClickListener _onButtonClickListener){
		context=c;
		missionIndex=missionIdx;
		onButtonClickListener=_onButtonClickListener;
	}
	@Override
	public int getCount() {
		// The count is fixed at four, one for each case of the switch in getView; a position
		// outside 0 to 3 matches no case, and getView then returns convertView unchanged.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return StaticListView.getTaskArrayFromPlist(context).objectAtIndex(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row=convertView;
		ViewHolder vh=new ViewHolder();
		NSArray arrayofPlist=StaticListView.getTaskArrayFromPlist(context);
		// Every row reads the same dictionary, the one at missionIndex, whatever the position.
		NSDictionary dict=(NSDictionary)arrayofPlist.objectAtIndex(missionIndex);
		String language=DorraraSDKApplication.getStaticDorraraObj().getLocale();
		Typeface type = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
		
		
		// Text keeps the plain serif face only when the locale string is exactly "ko_KR"; any
		// other locale loads the font file from the assets instead.
		if(!language.equals("ko_KR")){
			type = Typeface.createFromAsset(context.getAssets(),"chaoganghei.TTF");
		}
		AbsListView.LayoutParams aLayoutParams=new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		LinearLayout ll=new LinearLayout(context);
		ll.setFocusable(true);
		ll.setFocusableInTouchMode(true);
		ll.setClickable(true);
		
		
		ll.setLayoutParams(aLayoutParams);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(dp2px(1),dp2px(1),dp2px(1),dp2px(1));
		switch(position){
		case 0:
			LinearLayout.LayoutParams layoutParams1=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			TextView tv=new TextView(context);
			tv.setLayoutParams(layoutParams1);
			tv.setPadding(dp2px(4),dp2px(4),dp2px(4),dp2px(4));
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(ConvertVal.SpTopixels((Activity)context, 15));
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setId(0);
			tv.setTypeface(type);
			tv.setText(dict.objectForKey("content").toString());
			vh.tvTopic=tv;
			ll.addView(tv);
			row=ll;
			break;
			
		case 1:
			LinearLayout.LayoutParams layoutParams2=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			TextView tvDesc=new TextView(context);
			tvDesc.setLayoutParams(layoutParams2);
			tvDesc.setPadding(dp2px(4),dp2px(4),dp2px(4),dp2px(4));
			tvDesc.setTextColor(Color.BLACK);
			tvDesc.setTextSize(ConvertVal.SpTopixels((Activity)context, 10));
			tvDesc.setGravity(Gravity.CENTER_VERTICAL);
			tvDesc.setId(0);
			tvDesc.setTypeface(type);
			tvDesc.setText(dict.objectForKey("des").toString());
			vh.tvDesc=tvDesc;
			ll.addView(tvDesc);
			row=ll;
			break;
			
		case 2:
			LinearLayout.LayoutParams layoutParams3=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			ImageView ivMissionImg=new ImageView(context);
			AssetManager assetManager=context.getAssets();
			try {
				int imgIdx=missionIndex+1;
				InputStream inputStream=assetManager.open("ss"+imgIdx+"@2x"+".png");
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				ivMissionImg.setLayoutParams(layoutParams3);
				ivMissionImg.setImageBitmap(bitmap);
				ivMissionImg.setMinimumWidth(aLayoutParams.width);
				vh.ivSample=ivMissionImg;
			} catch (IOException e) {
				e.printStackTrace();
			}
			ll.addView(ivMissionImg);
			row=ll;
			break;
			
		case 3:
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setGravity(Gravity.CENTER);
			ll.setPadding(dp2px(5), dp2px(5),dp2px(5), dp2px(5));
		
			ImageView btAcc=new ImageView(context);
			// Both buttons share this one LayoutParams object, so they get the same size rule and
			// the same margins.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(dp2px(10), dp2px(5), dp2px(10),dp2px(1));
			btAcc.setLayoutParams(params);
			btAcc.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
			btAcc.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GameSave gameSave=new GameSave(context);
					int[] loadSaveIndexArray=gameSave.loadIntArrayInPref(SharedString.MISSION_ARRAY);
					// The slot is indexed by missionIndex, so the saved array needs at least
					// missionIndex+1 entries; the MissionAdapter constructor seeds it with one per
					// task. Saving before onComplete means anything the listener reads from the
					// preference already includes the acceptance.
					loadSaveIndexArray[missionIndex]=missionIndex;
					gameSave.saveIntArrayInPref(loadSaveIndexArray,SharedString.MISSION_ARRAY);
					onButtonClickListener.onComplete();
					
				}
			});
			
			
			ImageView btCancel=new ImageView(context);
			btCancel.setLayoutParams(params);
			btCancel.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
			btCancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					// Cancel saves nothing, so MISSION_ARRAY keeps its current value.
					onButtonClickListener.onCancel();
					
				}
			});
			
			btAcc.setImageDrawable(getDrawableImg("acceptTask"));
			btCancel.setImageDrawable(getDrawableImg("cancelTask"));
		
			ll.addView(btAcc);
			ll.addView(btCancel);

			row=ll;
			break;
		}
		
		return row;	
	}
	
	/**
	 * Scales by a factor picked from the display density rather than by the density itself. At a
	 * density of 2 or more it doubles; from 1.2 it multiplies by 1.85, and below that by 1.7, each
	 * result truncated. For dp 5 that gives 10, 9 and 8.
	 */
	public int dp2px(int dp) {
		DisplayMetrics metrics=context.getResources().getDisplayMetrics();
		if(metrics.density>=2f){
			return dp*2;
		}else if(metrics.density>=1.2){
			return ((int) (dp * 1.85));
		}else {
			return ((int) (dp * 1.7));
		}
	}
	
	public Drawable getDrawableImg(String name){
		Drawable drawable;
		StateListDrawable stateList;
		DisplayMetrics metrics=context.getResources().getDisplayMetrics();
		
		String resolutionstr="";
		if(metrics.densityDpi<120){
			resolutionstr="@2x";
		}else if(metrics.densityDpi<160){
			resolutionstr="@2x";
		}else if(metrics.densityDpi<240){
			resolutionstr="@2x";
		}else if(metrics.densityDpi<320){
			resolutionstr="@2x";
		}else if(metrics.densityDpi<400){
			resolutionstr="@3x";
		}else {
			resolutionstr="@4x";
		}
		
		try {
			InputStream inputStream=context.getAssets().open(name+resolutionstr+".png");
			drawable = Drawable.createFromStream(inputStream, null);
			inputStream.close();
			inputStream=context.getAssets().open(name+"_clicked"+resolutionstr+".png");
			Drawable drawableClicked = Drawable.createFromStream(inputStream, null);
			inputStream.close();
			
			stateList=new StateListDrawable();
			
			// States are matched in the order they are added, and the empty state set matches any
			// state, so it must stay last or the pressed image would never show.
			stateList.addState(new int[] { android.R.attr.state_pressed }, drawableClicked);
			stateList.addState(new int[] { android.R.attr.state_focused },drawable);
			stateList.addState(new int[] {}, drawable);
				
			return stateList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
	}
	
}
