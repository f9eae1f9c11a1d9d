/*
 * Renders kick-count rows, and each row shows a date, a number and a time from a KickItem. The
 * items live in the adapter's own field, which the three-argument constructor sets or addItem
 * creates. getView reads the items by position, reusing recycled rows or inflating a tablet or
 * phone layout.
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

public class KickAdapter extends ArrayAdapter<KickItem>{

    private ArrayList<KickItem> items;
    private Activity ctx;
    private LayoutInflater mInflator;
   
    public KickAdapter(Activity context) {
    	super(context, 0);
		ctx = context;
		mInflator = LayoutInflater.from(ctx);
    }
    
    public KickAdapter(Activity context, int textViewResourceId) {
    	super(context, textViewResourceId);
		ctx = context;
		mInflator = LayoutInflater.from(ctx);
    }    
    
	public KickAdapter(Activity context, int textViewResourceId, ArrayList<KickItem> items) {
		super(context, textViewResourceId, items);
		ctx = context;
        this.items = items;
		mInflator = LayoutInflater.from(ctx);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {	
			   
				// Normal-density tablets get the xlarge row; other devices get the standard one.
				if (ViewUtils.isNormalDensityTablet(ctx)) {
					v = mInflator.inflate(R.layout.kick_list_row_xlarge, null);
					
				}
				else {
					v = mInflator.inflate(R.layout.kick_list_row, null);	
				}				
		}
		KickItem o = items.get(position);
        // A null item leaves the row as it was. The date is shown with a leading space.
        if (o != null) {
                ((TextView) v.findViewById(R.id.date)).setText(" " + o.getDate());
                ((TextView) v.findViewById(R.id.number)).setText(o.getNumber());
                ((TextView) v.findViewById(R.id.time)).setText(o.getTime());

        }
        return v; 
	}
	

    /**
     * Creates the list lazily so that an adapter built without items can still collect them, then
     * appends the new item.
     */
    public void addItem(KickItem itm) {
        if (this.items == null) {
        	this.items = new ArrayList<KickItem>();
        }
		this.items.add(itm);
	}
	
	
}
