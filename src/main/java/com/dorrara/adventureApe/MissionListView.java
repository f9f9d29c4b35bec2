package com.dorrara.adventureApe;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class MissionListView extends View{
	private Context context;
	private LinearLayout ll;
	private ListView lv;
	public MissionListView(Context context){
		super(context);
		this.context=context;
		initView();
	}
	
	private void initView(){
		// The list sits in a layout that is never attached to this view; callers take it through
		// getListView().
		ll=new LinearLayout(context);
		ll.setBackgroundColor(Color.TRANSPARENT);
		ll.invalidate();
		lv=new ListView(context);
		lv.setBackgroundColor(0);
		// A zero cache hint keeps the transparent background from going dark while scrolling.
		lv.setCacheColorHint(0);
		lv.setItemsCanFocus(false);
		lv.invalidate();
		
		ll.addView(lv);
	}
	
	public ListView getListView(){
		return lv;
	}
}
