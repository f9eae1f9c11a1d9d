/*
 * Builds popup list rows entirely in code. Each row is a padded LinearLayout holding one bold,
 * white, single-line TextView that shows a string from items. The TextView is tagged "text" so
 * that getView can find it again on recycled rows. addItem appends to the same list that was
 * passed to the ArrayAdapter constructor.
 */
package com.midevan.babybumpcore.lists;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class PopupListAdapter extends ArrayAdapter<String>{

    private ArrayList<String> items;
    Activity ctx;
    static int i = 0;
    
	public PopupListAdapter(Activity context, int textViewResourceId, ArrayList<String> items) {
		super(context, textViewResourceId, items);
		ctx = context;
        this.items = items;
	}
	
	public void addItem(String it)
	{
		items.add(it);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
				// Padding is 10 pixels on each side. A text size of 18 is in scaled pixels, the
				// default unit of setTextSize.
				ViewGroup ll = new LinearLayout(ctx);
				ll.setPadding(10, 10, 10, 10);
               
            	TextView tv = new TextView(ctx);
            	tv.setTag("text");
            	tv.setTextSize(18);
            	tv.setTextColor(Color.WHITE);
            	tv.setSingleLine();
            	tv.setTypeface(tv.getTypeface(),Typeface.BOLD);
            	ll.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,	LinearLayout.LayoutParams.WRAP_CONTENT));
               
            	v = ll;
		}

		// A row built here has no layout params yet, so AbsListView params are attached that fill
		// the width and wrap the height.
		if (v.getLayoutParams() == null) {
			v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		
		String o = items.get(position);
        if (o != null) {
                // The tag lookup finds the TextView whether the row was just built or recycled.
                TextView tv = (TextView) v.findViewWithTag("text");
               	tv.setText(o);

        }
        return v; 
	}
}
