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
		// The list is left without a parent; callers take it through getListView() and add it to
		// their own layout.
		ll=new LinearLayout(context);
		ll.setBackgroundColor(Color.TRANSPARENT);
		ll.invalidate();
		lv=new ListView(context);
		lv.setBackgroundColor(Color.TRANSPARENT);
		// A transparent cache hint keeps the background from going dark while scrolling.
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setItemsCanFocus(false);
		lv.invalidate();
	}
	
	public ListView getListView(){
		return lv;
	}
}
