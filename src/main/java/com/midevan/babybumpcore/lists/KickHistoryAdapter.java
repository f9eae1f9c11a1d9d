/*
 * Renders kick-session history rows that show the date, start time, duration and kick count of
 * each KickHistoryItem. The items live in the adapter's own list, which the three-argument
 * constructor or addItem fills, and getView reads them by position. A notes value of "active"
 * replaces the duration with the word "active".
 */
package com.midevan.babybumpcore.lists;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.ViewUtils;

import java.util.ArrayList;

public class KickHistoryAdapter extends ArrayAdapter<KickHistoryItem>{

    private ArrayList<KickHistoryItem> items;
    private Activity ctx;
    private LayoutInflater mInflator;
   
    public KickHistoryAdapter(Activity context) {
    	super(context, 0);
		ctx = context;
		mInflator = LayoutInflater.from(ctx);
    }
    
    public KickHistoryAdapter(Activity context, int textViewResourceId) {
    	super(context, textViewResourceId);
		ctx = context;
		mInflator = LayoutInflater.from(ctx);
    }    
    
	public KickHistoryAdapter(Activity context, int textViewResourceId, ArrayList<KickHistoryItem> items) {
		super(context, textViewResourceId, items);
		ctx = context;
        this.items = items;
		mInflator = LayoutInflater.from(ctx);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {	
			   
				// Normal-density tablets inflate the xlarge row; other devices inflate the
				// standard one.
				if (ViewUtils.isNormalDensityTablet(ctx)) {
					v = mInflator.inflate(R.layout.kickhistory_list_row_xlarge, null);					
				}
				else {
					v = mInflator.inflate(R.layout.kickhistory_list_row, null);	
				}		
		}
		KickHistoryItem o = items.get(position);
        if (o != null) {
                ((TextView) v.findViewById(R.id.date)).setText(" " + o.getDate());
                ((TextView) v.findViewById(R.id.startTime)).setText(o.getStartTime());
                
                // A notes value of exactly "active" puts "active" in place of the duration; any
                // other value shows getDuration. The unbraced if/else covers only the duration
                // line, so the kicks line runs for every item.
                if(o.notes.equals("active"))
                ((TextView) v.findViewById(R.id.duration)).setText("active");
                else
                ((TextView) v.findViewById(R.id.duration)).setText(o.getDuration());
                ((TextView) v.findViewById(R.id.kicks)).setText(o.getKicks());
        }
        return v; 
	}
	


    /**
     * Creates the list on first use and then appends the item to it.
     */
    public void addItem(KickHistoryItem itm) {
        if (this.items == null) {
        	this.items = new ArrayList<KickHistoryItem>();
        }
		this.items.add(itm);
	}
	
}
