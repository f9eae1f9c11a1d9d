/*
 * Collects the mother's name and one reference date, and shows the other pregnancy date derived
 * from it. The reference date is marked as either the estimated due date or the start of the last
 * menstrual period. The name is written to Preferences on every edit. initTexts runs whenever the
 * date or the radio choice changes. It stores the picked date and date type, then builds a
 * PregnancySummary with this activity, fills three text lines and saves a week count.
 */
package com.midevan.babybumpcore.activity.settings;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.model.PregnancySummary;
import com.midevan.babybumpcore.util.Preferences;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class NameDueDate extends BaseActivity {
	EditText motherName = null;
	    RadioGroup radioGr = null;
	    RadioButton dueDate = null;
	    RadioButton lmp = null;
	    DatePicker datePick = null;
	    TextView text1 = null;
	    TextView text2 = null;
	    TextView text3 = null;
	    /**
	     * Created on the UI thread in onCreate. initTexts posts its work through it, so the work
	     * runs after the current touch, click or date change has finished.
	     */
	    Handler h = null;
	    
			@Override
			 public void onCreate(Bundle savedInstanceState) {
			        super.onCreate(savedInstanceState);
			        requestWindowFeature(Window.FEATURE_NO_TITLE); 
			        
			        if(isNormalDensityTablet()){
			    		setContentView(R.layout.nameduedate_xlarge);
			    	}else{
			    		setContentView(R.layout.nameduedate);
			    	}
			        
			        h = new Handler();

					motherName = (EditText)findViewById(R.id.motherName);
					radioGr = (RadioGroup)findViewById(R.id.allanyradio);
					dueDate = (RadioButton)findViewById(R.id.duedate);
					lmp = (RadioButton)findViewById(R.id.lmp);
				    datePick = (DatePicker)findViewById(R.id.datesel);
				    
				    text1 = (TextView)findViewById(R.id.bottomtext1);
				    text2 = (TextView)findViewById(R.id.bottomtext2);
				    text3 = (TextView)findViewById(R.id.bottomtext3);
				    
				    motherName.setText(Preferences.get(this, "mothersname"));
				    
				    // Any value other than "lmp" checks the due-date button.
				    if(Preferences.get(this, "datetype").equals("lmp")){
				    	lmp.setChecked(true);
				    }else{
				    	dueDate.setChecked(true);
				    }
				    
				    
					motherName.addTextChangedListener(new TextWatcher() { 
						 @Override 
						 public void afterTextChanged(Editable arg0) { 
							 Preferences.put(NameDueDate.this, "mothersname", arg0.toString());
						 }

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						} 
					}); 
					
					motherName.setOnEditorActionListener(new TextView.OnEditorActionListener() {          
					    @Override
					    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
					    { 
					    	// Hides the keyboard when an editor action fires. Returning false
					    	// leaves the default handling of the action in place.
					    	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					    	try {
					    		imm.hideSoftInputFromWindow(v.getWindowToken(),0);
					    	} catch (Exception ex) {
					    		
					    	}
					        return false;
					    } 
					});
					
					Calendar cal = Calendar.getInstance();
					// Starts the picker on today's date. The listener recomputes the texts on
					// every date change.
					datePick.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), new OnDateChangedListener(){
						 @Override
						public void onDateChanged(DatePicker arg0, int arg1,
								int arg2, int arg3) {
							 initTexts();						
						}
					});
					
					// stored as "day-month-year"
					if(Preferences.get(this, "selecteddate").length() > 1){
						String[] parts = Preferences.get(this, "selecteddate").split("-");
						// A missing part or a failed parse is swallowed, and the picker stays on
						// today's date. The stored month is zero-based, as DatePicker uses it, so
						// a stored 0 means January.
						try{
							datePick.updateDate(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]), Integer.parseInt(parts[0]));
							datePick.init(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]), Integer.parseInt(parts[0]), new OnDateChangedListener(){
								@Override
								public void onDateChanged(DatePicker arg0, int arg1,
										int arg2, int arg3) {
									 initTexts();						
								}
							});
						}
						catch(Exception ex){
						}
					}
					
					
					// Runs once at start so that the texts, the stored date and the week count
					// match the loaded state before any user change.
					initTexts();
					
					// Returns false so the picker still handles the touch itself. The posted
					// initTexts reads the picker's values afterwards.
					datePick.setOnTouchListener(new View.OnTouchListener() {				
						@Override
						public boolean onTouch(View v, MotionEvent event) {			
							initTexts();
							return false;
						}
					});
					
					dueDate.setOnClickListener(new View.OnClickListener() {				
						@Override
						public void onClick(View v) {			
							initTexts();
						}
					});
					lmp.setOnClickListener(new View.OnClickListener() {				
						@Override
						public void onClick(View v) {			
							initTexts();
						}
					});
					
					if(Preferences.get(this, "datetype").equals("lmp")){
						lmp.setChecked(true);
					}else{
						dueDate.setChecked(true);
					}
					
			}
			
			/**
			 * Does all its work in a posted Runnable, so callers return at once. Several quick
			 * events each queue a separate run, and each run reads the picker and the radio
			 * buttons as they are at that moment.
			 */
			public void initTexts(){
				h.post(new Runnable(){
					@Override
					public void run() {
						Log.d(NameDueDate.class.getSimpleName(), "initTexts()");
						
						GregorianCalendar calendar = new GregorianCalendar();
						calendar.set(datePick.getYear(), datePick.getMonth(), datePick.getDayOfMonth(), 0, 0, 0);
						// The month is written zero-based, which matches how onCreate parses it
						// back.
						Preferences.put(NameDueDate.this, "selecteddate", datePick.getDayOfMonth()+"-"+datePick.getMonth()+"-"+datePick.getYear());
						
						if(dueDate.isChecked()){    	
					    	Preferences.put(NameDueDate.this, "datetype", "duedate");
					    }else{
					    	Preferences.put(NameDueDate.this, "datetype", "lmp");
					    }
						
						// Constructed only after selecteddate and datetype have been written for
						// this run.
						PregnancySummary pregSummary = new PregnancySummary(NameDueDate.this);
						
						// In due-date mode the derived date shown is the start of the last
						// menstrual period. In the other mode it is the due date.
						if(dueDate.isChecked()){
							text1.setText("You entered your Est. Due Date.");
							text2.setText("Based on this due date, your Last Menstrual Period began on:");
							text3.setText(DateFormat.format("MMM d, yyyy", pregSummary.getLastMenstrualPeriod())+"");
						}else{
							text1.setText("You entered the date of the beginning of your Last Menstrual Period.");
							text2.setText("Based on this date, your Est. Due Date is:");
							text3.setText(DateFormat.format("MMM d, yyyy", pregSummary.getDueDate())+"");
						}
						int weeks = pregSummary.getWeeksPregnant();
						// The week count is kept as text under "week", and it is rewritten on
						// every run.
						Preferences.put(NameDueDate.this, "week", weeks + "");
						Log.d("weeks", weeks + " ");
					}
				});
		}	
	}
