/*
 * Builds the rows of a mission list, one per task in the array that
 * StaticListView.getTaskArrayFromPlist reads, and colours them from two int arrays kept through
 * GameSave. The constructor makes sure both arrays exist, and getView indexes them by position.
 * MISSION_ARRAY holds, per task, -1 until the task is accepted and then that task's own index;
 * MISSION_COMPLETE_ARRAY holds a value above 0 once the task is completed. getView reads both
 * arrays afresh on every call and builds a new row each time.
 */
package com.dorrara.adventureApe;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

import java.io.IOException;
import java.io.InputStream;

public class MissionAdapter extends BaseAdapter{
	private Context context;
	private class ViewHolder{
		ImageView ivMissionFinished;
		TextView tvDesc;
		TextView tvRewarded;
	}

	/**
	 * Seeds MISSION_ARRAY when the stored array is empty: one -1 slot per task, so three tasks
	 * give {-1,-1,-1}, meaning none is accepted. The array is written back whether it was loaded
	 * or newly built.
	 */
	public MissionAdapter(Context c){
		context=c;
		GameSave gameSave=new GameSave(c);
		int[] loadSaveIndexArray=gameSave.loadIntArrayInPref(SharedString.MISSION_ARRAY);
		if(loadSaveIndexArray.length==0){
			loadSaveIndexArray=new int[StaticListView.getTaskArrayFromPlist(context).count()];
			for(int i=0;i<loadSaveIndexArray.length;i++){
				loadSaveIndexArray[i]=-1;
			}
		}
		gameSave.saveIntArrayInPref(loadSaveIndexArray,SharedString.MISSION_ARRAY);
		// The completion array gets one slot a task too, all 0 (not completed) on first run.
		if(gameSave.loadIntArrayInPref(SharedString.MISSION_COMPLETE_ARRAY).length==0){
			gameSave.saveIntArrayInPref(new int[loadSaveIndexArray.length],SharedString.MISSION_COMPLETE_ARRAY);
		}
	}
	@Override
	public int getCount() {
		return StaticListView.getTaskArrayFromPlist(context).count();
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
		ViewHolder vh=new ViewHolder();
		NSArray arrayofPlist=StaticListView.getTaskArrayFromPlist(context);
		NSDictionary dict=(NSDictionary)arrayofPlist.objectAtIndex(position);
		
		String missionAccepted="tick1@2x.png";
		String missionFinished="tick2@2x.png";
		Typeface type = Typeface.createFromAsset(context.getAssets(),"BAUHS93.TTF");
		GameSave gameSave=new GameSave(context);
		
		// The row height and the widths below all come from ConvertVal.getPercentageWidth2px: 20
		// for the row, then 8 for the icon, 48 for the description and 30 for the reward, 86 of
		// the same unit across the row.
		AbsListView.LayoutParams aLayoutParams=new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,ConvertVal.getPercentageWidth2px(20));
		LinearLayout ll=new LinearLayout(context);
		ll.setFocusable(false);
		ll.setFocusableInTouchMode(false);	
		ll.setLayoutParams(aLayoutParams);

		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ConvertVal.getPercentageWidth2px(8),ConvertVal.getPercentageWidth2px(8));
		layoutParams.gravity=Gravity.CENTER_VERTICAL;
		ImageView ivMissionFinished=new ImageView(context);
		ivMissionFinished.setLayoutParams(layoutParams);
		// Every row starts with the accepted tick; it is swapped for the finished tick only in the
		// completed branch below.
		ivMissionFinished.setImageBitmap(getBitMapFromString(missionAccepted));
		ivMissionFinished.setPadding(ConvertVal.getPercentageWidth2px(1),0, ConvertVal.getPercentageWidth2px(1),0);	
		vh.ivMissionFinished=ivMissionFinished;
		
		LinearLayout.LayoutParams layoutParams1=new LinearLayout.LayoutParams(ConvertVal.getPercentageWidth2px(48),LayoutParams.MATCH_PARENT);
		TextView tv=new TextView(context);
		tv.setLayoutParams(layoutParams1);
		tv.setPadding(dp2px(1),dp2px(1),dp2px(1),dp2px(1));
		tv.setTextColor(Color.BLACK);
		// The cast requires the adapter's context to be an Activity; any other Context throws
		// ClassCastException here.
		tv.setTextSize(ConvertVal.SpTopixels((Activity)context, 10));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setId(2);
		tv.setTypeface(type);
		tv.setText(dict.objectForKey("content").toString());
		vh.tvDesc=tv;
		
		
		LinearLayout.LayoutParams layoutParams2=new LinearLayout.LayoutParams(ConvertVal.getPercentageWidth2px(30),LayoutParams.MATCH_PARENT);
		TextView tvRewarded=new TextView(context);
		tvRewarded.setTypeface(type);
		tvRewarded.setLayoutParams(layoutParams2);
		tvRewarded.setPadding(dp2px(1),dp2px(1),dp2px(1),dp2px(1));
		tvRewarded.setTextColor(Color.BLACK);
		tvRewarded.setTextSize(ConvertVal.SpTopixels((Activity)context, 10));
		tvRewarded.setGravity(Gravity.CENTER_VERTICAL);
		tvRewarded.setId(3);
		tvRewarded.setSingleLine(true);
		
		vh.tvRewarded=tvRewarded;
		
		ll.addView(ivMissionFinished);
		ll.addView(tv);
		ll.addView(tvRewarded);
	
		ll.setTag(vh);
		
		
		
		int[] loadSaveMission=gameSave.loadIntArrayInPref(SharedString.MISSION_ARRAY);
		int[] loadSaveMissionCompleted=gameSave.loadIntArrayInPref(SharedString.MISSION_COMPLETE_ARRAY);
		
		// A task counts as accepted only when its slot holds its own index. With task 2 accepted,
		// the array has 2 at index 2 and that row turns green, while the seeded -1 never matches a
		// position.
		if(position==loadSaveMission[position]){
			vh.tvDesc.setTextColor(Color.parseColor("#00FF00"));
			vh.tvRewarded.setTextColor(Color.parseColor("#00FF00"));
			// Both arrays are indexed by position; the constructor gives each one slot a task.
			if(loadSaveMissionCompleted[position]>0){
				LinearLayout.LayoutParams layoutParamsTicked=new LinearLayout.LayoutParams(ConvertVal.getPercentageWidth2px(8),ConvertVal.getPercentageWidth2px(8));
				layoutParamsTicked.gravity=Gravity.CENTER_VERTICAL;
				// The finished tick drops the side padding of the accepted tick and gets bottom
				// padding instead; dp2px(3) gives 5 pixels.
				vh.ivMissionFinished.setPadding(dp2px(0),dp2px(0), dp2px(0),dp2px(3));
				vh.ivMissionFinished.setLayoutParams(layoutParamsTicked);
				vh.ivMissionFinished.setImageBitmap(getBitMapFromString(missionFinished));
			}
		}
		
		vh.tvDesc.setText(dict.objectForKey("content").toString());
		// The reward shows the plist's amount after a "+ $" prefix, so an amount of 50 reads "+
		// $50".
		vh.tvRewarded.setText("+ $"+dict.objectForKey("amount").toString());
		vh.tvRewarded.setSingleLine(true);
		
	
		return ll;
	}
	
	public int dp2px(int dp) {
		// Every dp value is scaled by a fixed 1.9, whatever the density, and truncated, e.g. 3
		// becomes 5.
		return (int) (dp * 1.9);
	}
	/**
	 * Opens the named file from the assets and decodes it. An IOException is printed and null is
	 * returned, and BitmapFactory also gives null for data it cannot decode, so the ImageView then
	 * shows no image.
	 */
	public Bitmap getBitMapFromString(String fileName){
		AssetManager assetManager=context.getAssets();
		InputStream inputStream=null;
		Bitmap bitmap=null;
		try {
			inputStream=assetManager.open(fileName);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
}
