/*
 * Edits the starting weight, the height and three unit choices, all kept in Preferences. Every
 * text change calls save(), which writes the weight and centimetres and stores the height as one
 * total inch count; onPause saves once more. While onCreate copies stored values into the fields,
 * isLoading is set so that those setText calls cannot save half-loaded data. The unit buttons go
 * through onClick, which stores the choice and, for length, swaps the visible height panel.
 * onCreate also calls onClick to show the right panel at start.
 */
package com.midevan.babybumpcore.activity.settings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.Preferences;

public class Measurements extends BaseActivity implements OnClickListener {
	private static final String TAG = "Measurements";
	TextView title = null;
    EditText initialWeight = null;
    Button weightLb = null;
    Button weightKg = null;
    EditText initialCentimeters = null;
    Button weightUnitsLb = null;
    Button weightUnitsKg = null;
    Button lengthUnitsIn = null;
    Button lengthUnitsCm = null;
    
    View height_cm = null;
    View height_in = null;
    
    EditText initialFeet = null;
    EditText initialInches = null;
    
    /**
     * True only while onCreate fills the fields. save() skips all writes while it is set, because
     * each setText fires the text watchers.
     */
    boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Both layouts must provide every id looked up below, or the listener calls that follow
		// fail on a null view.
		if(isNormalDensityTablet()){
			setContentView(R.layout.measurements_xlarge);
		}else{
			setContentView(R.layout.measurements);
		}
		

		title = (TextView) findViewById(R.id.title);
	    initialWeight = (EditText)findViewById(R.id.initialWeight);
	    weightLb = (Button)findViewById(R.id.weightLb);
	    weightKg = (Button)findViewById(R.id.weightKg);
	    initialCentimeters = (EditText)findViewById(R.id.initialCentimeters);
	    weightUnitsLb = (Button)findViewById(R.id.weightUnitsLb);
	    weightUnitsKg = (Button)findViewById(R.id.weightUnitsKg);
	    lengthUnitsIn = (Button)findViewById(R.id.lengthUnitsIn);
	    lengthUnitsCm = (Button)findViewById(R.id.lengthUnitsCm);
	    
	    height_cm = findViewById(R.id.height_cm);
	    height_in = findViewById(R.id.height_in);

	    initialFeet = (EditText)findViewById(R.id.initialFeet);
	    initialInches = (EditText)findViewById(R.id.initialInches);
		
		
	
	    handleToggle(weightLb, weightKg);
	    handleToggle(weightUnitsLb, weightUnitsKg);
	    handleToggle(lengthUnitsIn, lengthUnitsCm);

	    weightLb.setOnClickListener(this);
	    weightKg.setOnClickListener(this);
	    weightUnitsLb.setOnClickListener(this);
	    weightUnitsKg.setOnClickListener(this);
	    lengthUnitsIn.setOnClickListener(this);
	    lengthUnitsCm.setOnClickListener(this);


		// Each watcher saves every field, not just its own, so a single keystroke rewrites the
		// whole set.
		initialWeight.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				save();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		initialCentimeters.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				save();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		initialFeet.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				save();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		
		initialInches.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				save();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	    
		isLoading = true;
		
		initialWeight.setText(Preferences.get(this, "initialWeight"));
		initialCentimeters.setText(Preferences.get(this, "initialCentimeters"));
		
		// A missing height defaults to "0". A value that is not a number is logged and treated as
		// 0.
		int initialInch = 0;
		try {
			initialInch = Integer.parseInt(Preferences.get(this, "initialInches", "0"));
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		Log.d(TAG, "Loaded initial weight:" + Preferences.get(this, "initialWeight"));
		Log.d(TAG, "Loaded initial centimeters:" + Preferences.get(this, "initialCentimeters"));
		Log.d(TAG, "Loaded initial inches:" + Preferences.get(this, "initialInches"));
		
		
		// Splits total inches back into feet and inches. For example, 65 gives 5 ft 5 in, and 60
		// gives 5 ft with an empty inch box. A zero part is shown blank rather than as 0.
		int ft = initialInch/12;
		int in = initialInch%12;
		if (ft != 0) {
			initialFeet.setText(ft + "");
		} else {
			initialFeet.setText("");
		}
		
		if (in != 0) {
			initialInches.setText(in + "");
		} else {
			initialInches.setText("");
		}
		
		// From here on the watchers are live again, so later edits are saved.
		isLoading = false;
		
		
		
		// Missing unit preferences fall back to lb, lb and in.
		if (Preferences.get(this, "initialWeightUnits", "lb").equals("lb")) {
			weightLb.setBackgroundResource(R.drawable.tableftselected);
			weightKg.setBackgroundResource(R.drawable.tabrightdefault);
		} else {
			weightLb.setBackgroundResource(R.drawable.tableftdefault);
			weightKg.setBackgroundResource(R.drawable.tabrightselected);
		}
		
		if (Preferences.get(this, "weightUnits", "lb").equals("lb")) {
			weightUnitsLb.setBackgroundResource(R.drawable.tableftselected);
			weightUnitsKg.setBackgroundResource(R.drawable.tabrightdefault);
		} else {
			weightUnitsLb.setBackgroundResource(R.drawable.tableftdefault);
			weightUnitsKg.setBackgroundResource(R.drawable.tabrightselected);
		}
		
		// Calling onClick here shows the matching height panel. It also writes the same
		// lengthUnits value back.
		if (Preferences.get(this, "lengthUnits", "in").equals("in")) {
			lengthUnitsIn.setBackgroundResource(R.drawable.tableftselected);
			lengthUnitsCm.setBackgroundResource(R.drawable.tabrightdefault);
			onClick(lengthUnitsIn);
		} else {
			lengthUnitsIn.setBackgroundResource(R.drawable.tableftdefault);
			lengthUnitsCm.setBackgroundResource(R.drawable.tabrightselected);
			onClick(lengthUnitsCm);
		}
		
	}
	
	@Override 
	public void onPause() {
		super.onPause();
		save();
	}
	
	
	private void save() {
		if (!isLoading) {
			
			Log.d(TAG, "Saving Measurements");
			
			Preferences.put(this, "initialWeight", initialWeight.getText().toString().trim());
			Preferences.put(this, "initialCentimeters", initialCentimeters.getText().toString().trim());
			
			try {
				// Prefixing "0" turns an empty box into 0 and leaves digits unchanged, so "5" and
				// "" give 5 ft 0 in. Text that is not digits throws and shows the error dialog,
				// but by then the weight and centimetres above have already been stored.
				int ft = Integer.parseInt("0"+initialFeet.getText().toString().trim());
				int in = Integer.parseInt("0"+initialInches.getText().toString().trim());
				
				// For example, 5 ft 7 in is stored as "67". Inches above 11 are kept as entered,
				// so 5 ft 14 in becomes 74 and reloads as 6 ft 2 in.
				Preferences.put(this, "initialInches", (ft*12+in) + "");
			} catch (Exception ex) {					
				new AlertDialog.Builder(this)
				 .setTitle(R.string.error)
				 .setMessage(R.string.enter_valid_height)
				 .create()
				 .show();
			}
			
		}
	}
	
	/**
	 * Unit choices are saved at once. Only the length pair also changes which height panel is
	 * visible: feet and inches, or centimetres.
	 */
	public void onClick(View v) {

		if (v == weightLb) {
			Preferences.put(this, "initialWeightUnits", "lb");
		}
		
		if (v == weightKg) {
			Preferences.put(this, "initialWeightUnits", "kg");
		}
		
		if (v == weightUnitsLb) {
			Preferences.put(this, "weightUnits", "lb");
		}
		if (v == weightUnitsKg) {
			Preferences.put(this, "weightUnits", "kg");
		}
		
		if (v == lengthUnitsIn) {
			Preferences.put(this, "lengthUnits", "in");
			height_in.setVisibility(View.VISIBLE);
			height_cm.setVisibility(View.GONE);
		}
		if (v == lengthUnitsCm) {
			Preferences.put(this, "lengthUnits", "cm");
			height_in.setVisibility(View.GONE);
			height_cm.setVisibility(View.VISIBLE);
		}
		
	}

}
