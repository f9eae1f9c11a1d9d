/*
 * Renders contraction rows that show the start time, end time, duration, interval and optional
 * notes. The adapter keeps its own items list: getView reads it and addItem extends it. Only the
 * three-argument constructor fills the list at creation, and it hands the same list to
 * ArrayAdapter as well. An end time of "none" changes how the row reads.
 */
package com.midevan.babybumpcore.lists;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.model.Contraction;
import com.midevan.babybumpcore.util.ViewUtils;

import java.util.ArrayList;

public class ContractionsAdapter extends ArrayAdapter<Contraction>{

    /**
     * Stays null after the one- and two-argument constructors until addItem first runs.
     */
    private ArrayList<Contraction> items;
    Activity ctx;
    
    /**
     * Creates the list on first use and then appends to it; getView reads items from this list.
     */
    public void addItem(Contraction itm) {
        if (this.items == null) {
        	this.items = new ArrayList<Contraction>();
        }
		this.items.add(itm);
	}    
    public ContractionsAdapter(Activity context) {
    	super(context, 0);
		ctx = context;
    }
    
    public ContractionsAdapter(Activity context, int textViewResourceId) {
    	super(context, textViewResourceId);
		ctx = context;
    }    
    
	public ContractionsAdapter(Activity context, int textViewResourceId, ArrayList<Contraction> items) {
		super(context, textViewResourceId, items);
		ctx = context;
        this.items = items;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
		   if (ViewUtils.isNormalDensityTablet(ctx)) {
			   v = ctx.getLayoutInflater().inflate(R.layout.contraction_row_xlarge, null);
		   }
		   else {
			   v = ctx.getLayoutInflater().inflate(R.layout.contraction_row, null);
		   }
		}
		// For a null entry, no field is set, so the row keeps whatever the inflated or recycled
		// view already shows.
		Contraction o = items.get(position);
        if (o != null) {
                ((TextView) v.findViewById(R.id.endTime)).setText(o.getEndTime());
                ((TextView) v.findViewById(R.id.startTime)).setText(o.getStartTime());
                ((TextView) v.findViewById(R.id.duration)).setText(o.getDuration2());
                ((TextView) v.findViewById(R.id.interval)).setText(o.getInterval2());
                View vi = v.findViewById(R.id.notes);
                // Notes show only when they are non-null and non-empty. GONE is set explicitly so
                // that a recycled row does not keep notes from an earlier item.
                if (null != o.notes && o.notes.length() > 0) {
					vi.setVisibility(View.VISIBLE);		
					((TextView) v.findViewById(R.id.notesText)).setText(o.notes);
				}
				else {
					vi.setVisibility(View.GONE);
				}
                
                // Runs after the plain setters so that it overwrites them: an end time of "none"
                // shows "--" and the duration shows "active" instead.
                if(o.getEndTime().equals("none"))
                {
                	((TextView) v.findViewById(R.id.endTime)).setText("--");
                	((TextView) v.findViewById(R.id.duration)).setText("active");
                }
        }
        return v; 
	}
	
}
