/*
 * Shows a graph of the weights or waist sizes entered in the journal, plotted by pregnancy week,
 * with two pairs of toggle buttons: one picks weight or waist, the other picks the left or right
 * unit. Both choices are stored in Preferences. Each toggle click writes its preference and calls
 * setInitialButtonSelections, which reads both keys back and runs one of four switchTo methods to
 * build points from DBManager.getJournalDays. It then sets the graph's bitmap and units and
 * refreshes the header text through initTxt. The switchTo methods set currentMode, which initTxt
 * reads, so they must run before it.
 */
package com.midevan.babybumpcore;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.midevan.babybumpcore.activity.settings.Measurements;
import com.midevan.babybumpcore.activity.settings.Settings;
import com.midevan.babybumpcore.model.Day;
import com.midevan.babybumpcore.util.Preferences;
import com.midevan.babybumpcore.util.WeightUtils;

import java.util.ArrayList;

public class Graphs extends BaseActivity implements View.OnClickListener{
	GraphView graph = null;
	Button weight = null;
	Button waist = null;
	Button unit1 = null;
	Button unit2 = null;
	Handler handler = null;
	TextView topText = null;
	Button prePregnancy = null;
	
	/**
	 * Set only by the switchTo methods; initTxt reads it to decide whether the waist wording
	 * replaces the weight wording.
	 */
	int currentMode = MODE_WEIGHT;
	final static int MODE_WEIGHT = 0;
	final static int MODE_WAIST = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);  
	    if(isNormalDensityTablet()){
	    	setContentView(R.layout.graphs_xlarge); 
	    }else{
	    	setContentView(R.layout.graphs); 
	    }
	    handler = new Handler();
	    graph = (GraphView)findViewById(R.id.graph);  
	    weight = (Button)findViewById(R.id.weight);
	    waist = (Button)findViewById(R.id.waist);
	    unit1 = (Button)findViewById(R.id.unit1);
	    unit2 = (Button)findViewById(R.id.unit2);
	    topText = (TextView)findViewById(R.id.topText);  
	    prePregnancy = (Button)findViewById(R.id.prePregnancy);  
	    
	    // Runs after every findViewById above, because it writes to graph, the buttons and
	    // topText.
	    setInitialButtonSelections();
	    
	    handleToggle(weight, waist);
	    handleToggle(unit1, unit2);
	    
	    // prePregnancy gets its listener inside initTxt, not here.
	    weight.setOnClickListener(this);
	    waist.setOnClickListener(this);
	    unit1.setOnClickListener(this);
	    unit2.setOnClickListener(this);
	    
	}
	
    @Override
    protected void onActivityResult(int requestCode, 
    		int resultCode, 
    		Intent data) {
    	// 123 is the request code used when prePregnancy opens Measurements; resultCode is
    	// ignored, so any return from that screen rereads the preferences and rebuilds the graph
    	// and text.
    	if (requestCode == 123){
    		setInitialButtonSelections();
    	}
    }
    
    
    /**
     * The two outer ifs are exact complements, so exactly one branch runs; a missing or unknown
     * "lastSelectedGraphWeightOrWaist" means weight, and any units value other than "right" means
     * the left unit (lb or in).
     */
    protected void setInitialButtonSelections(){
		String weightOrWaist = Preferences.get(this, "lastSelectedGraphWeightOrWaist");
		String leftOrRightUnits = Preferences.get(this, "lastSelectedGraphUnitsLeftOrRight");		
		
		if(weightOrWaist!=null && weightOrWaist.equals("waist")){
			//user wants waist graph
			graph.quantity="Waist";
			unit1.setText("in");
			unit2.setText("cm");
			weight.setBackgroundResource(R.drawable.tableftdefault);
			waist.setBackgroundResource(R.drawable.tabrightselected);
			if(leftOrRightUnits!=null && leftOrRightUnits.equals("right")){
				switchToWaistCm();              				
				graph.bmp=BitmapFactory.decodeResource(getResources(), R.drawable.waist_cm);
				graph.units="cm";
				unit1.setBackgroundResource(R.drawable.tableftdefault);
				unit2.setBackgroundResource(R.drawable.tabrightselected);
			}else{
				switchToWaistIn();  
				graph.bmp=BitmapFactory.decodeResource(getResources(), R.drawable.waist_in);
				graph.units="in";
				unit1.setBackgroundResource(R.drawable.tableftselected);
				unit2.setBackgroundResource(R.drawable.tabrightdefault);
			}
		}
		
		if(weightOrWaist==null || !weightOrWaist.equals("waist")){
			//user wants weight (default for init)
			graph.quantity="Weight";
			unit1.setText("lb");
			unit2.setText("kg");
			weight.setBackgroundResource(R.drawable.tableftselected);
			waist.setBackgroundResource(R.drawable.tabrightdefault);
			if(leftOrRightUnits!=null && leftOrRightUnits.equals("right")){
				switchToWeightKg();	    
				graph.bmp=BitmapFactory.decodeResource(getResources(), R.drawable.weight_kg);
				graph.units="kg";
				unit1.setBackgroundResource(R.drawable.tableftdefault);
				unit2.setBackgroundResource(R.drawable.tabrightselected);
			}else{
				switchToWeightLb();
				unit1.setBackgroundResource(R.drawable.tableftselected);
				unit2.setBackgroundResource(R.drawable.tabrightdefault);
				graph.bmp=BitmapFactory.decodeResource(getResources(), R.drawable.weight_lb);
				graph.units="lb";
			}
		}
		
		// Called after the switch so that currentMode and the graph's point count already reflect
		// the new selection.
		initTxt();
		graph.invalidate();
		// Setting the same layout params again makes the view request a fresh layout pass.
		graph.setLayoutParams(graph.getLayoutParams());    		
    }
    
    
    /**
     * The estimate wording needs a nonzero initial weight plus a nonzero initial height in inches
     * or centimeters; for example weight "150", inches "0" and centimeters "165" turns inches into
     * "" but keeps centimeters, so drawEstimate stays true. Later checks override earlier text:
     * waist mode replaces the weight wording, and an empty or sample graph replaces both.
     */
    public void initTxt() {
    	String iniW = Preferences.get(this,"initialWeight");
    	String iniI = Preferences.get(this,"initialInches");
    	String iniC = Preferences.get(this,"initialCentimeters");
    	boolean drawEstimate=true;
    	if(iniW.equals("0")||iniW.length()==0){
    		drawEstimate=false;
    	}
    	if(iniI.equals("0")){
    		iniI="";
    	}
    	if(iniC.equals("0")){
    		iniC="";
    	}
    	if(iniI.length()==0 && iniC.length()==0){
    		drawEstimate=false;
    	}
    	if(drawEstimate){    	
    		String txt ="The weights that you entered in your journal are plotted below. The Estimated Weight Range shown is based on your pre-pregnancy weight and height.";
    		topText.setText(txt); 
    		prePregnancy.setVisibility(View.GONE);
    	}else{
    		String txt ="The weights that you entered in your journal are plotted below.";
    		topText.setText(txt); 
    		prePregnancy.setVisibility(View.VISIBLE);
    	}
		if(currentMode==MODE_WAIST){
    		String txt ="The waists that you entered in your journal are plotted below.   \n \n";
    		topText.setText(txt); 
    		prePregnancy.setVisibility(View.GONE);
    	}	
		// When the graph has no points or its sampleData flag is set, this message overrides
		// whatever text was chosen above.
		if(graph.getPointsNr()==0 || graph.sampleData){
			if(currentMode==MODE_WAIST){
	    		topText.setText("You have not entered any waists in your journal.  The graph below is only a sample.");	    		
	    	}else{
	    		topText.setText("You have not entered any weights in your journal.  The graph below is only a sample.");
	    	}
		}
		// Re-registered on every call, replacing the previous listener; using request code 123
		// makes onActivityResult refresh the screen after Measurements closes.
		prePregnancy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Graphs.this,Measurements.class);
				startActivityForResult(i,123);
			}
		});    				
	}

	/**
	 * Points use the week as x and whole pounds as y, with the nonzero initial weight first at
	 * week 0. For journal days, week holds the last week that produced a point, and a zero value
	 * doesn't update it. Weeks 10 (0 lb), 10 (150), 10 (152), 11 (153) therefore give (10,150) and
	 * (11,153).
	 */
	public void switchToWeightLb(){    	
    	currentMode=MODE_WEIGHT;
    	ArrayList<Day> days = DBManager.getJournalDays(this, this);
		ArrayList<Point> points = new ArrayList<Point> ();
		int week=-1;
		//init weight first
		try{
			// If the stored value doesn't parse, the catch below logs it and skips only the week-0
			// point; the journal points are still built.
			String initialWeight =  Preferences.get(this, "initialWeight", "0");
			String initialWeightUnits =  Preferences.get(this, "initialWeightUnits");
			float initialWeightFloat = Float.parseFloat(initialWeight);
			if(initialWeightFloat!=0){
				Point p = new Point();
				p.x=0;
				// Only "kg" or "Kg" is converted; null or any other unit is taken as pounds, and
				// the int cast truncates, so 150.9 becomes 150.
				if(initialWeightUnits!=null && (initialWeightUnits.equals("kg") || initialWeightUnits.equals("Kg"))){					
					p.y=(int)WeightUtils.convertKgToLb(initialWeightFloat);
				}else{
					p.y=(int)initialWeightFloat;
				}
				points.add(p);		
			}
		}catch(Exception e){
			Log.e(this.getClass().getName(),"Could not get initial weight",e);
		}
		//then the rest
		for (Day d : days) {
			if(week!=d.week){
				Point p = new Point();			
				p.x=d.week;
				if(d.weightUnits!=null && (d.weightUnits.equals("kg") || d.weightUnits.equals("Kg"))){
					// The conversion happens before truncation, so fractions are dropped from the
					// pound value, not from the kg value.
					p.y=(int) WeightUtils.convertKgToLb((float)d.weight);
				}else{
					p.y=(int) d.weight;
				}
				if(p.y !=0){
					week=d.week;
					points.add(p);								
				}
			}
		}
		
		Log.d("POINTS NR",points.size()+" ");
		Point[] pnts = new Point[points.size()];
		for (int i = 0; i < points.size(); i++) {
			pnts[i]=points.get(i);
		}		
		// The graph type and points are set before invalidate so the next draw uses them.
		graph.setGraphType(MODE_WEIGHT);
		graph.setPoints(pnts);
			
		 
		graph.invalidate();
        graph.setLayoutParams(graph.getLayoutParams());   	
		graph.forceLayout();
    	
    }
    
    /**
     * Waist graphs have no week-0 starting point; only "cm" or "Cm" is converted, and anything
     * else, including null, is taken as inches.
     */
    public void switchToWaistIn(){
    	currentMode=MODE_WAIST;
    	ArrayList<Day> days = DBManager.getJournalDays(this, this);
		ArrayList<Point> points = new ArrayList<Point> ();
		int week=-1;
		for (Day d : days) {			
			if(week!=d.week){
				Point p = new Point();			
				p.x=d.week;
				if(d.waistUnits!=null && (d.waistUnits.equals("cm") || d.waistUnits.equals("Cm"))){
					p.y=(int) WeightUtils.convertCmToIn((float)d.waist);
				}else{
					p.y=(int) d.waist;
				}
				if(p.y !=0){
					Log.d("GR",p.x+" "+p.y);
					week=d.week;
					points.add(p);								
						
				}
			}
		}
		
		Point[] pnts = new Point[points.size()];
		for (int i = 0; i < points.size(); i++) {
			pnts[i]=points.get(i);
		}
		
		graph.setGraphType(MODE_WAIST);
		graph.setPoints(pnts);
		 
		graph.invalidate();
		graph.setLayoutParams(graph.getLayoutParams());
    }
    
    /**
     * Mirror of switchToWeightLb, but the defaults lean the other way: a missing
     * initialWeightUnits defaults to "lb", and null or "lb"/"Lb" is converted. Any other unit
     * string is taken as kilograms already, for both the initial weight and each day.
     */
    public void switchToWeightKg(){    	    	
    	currentMode=MODE_WEIGHT;
    	ArrayList<Day> days = DBManager.getJournalDays(this, this);
		ArrayList<Point> points = new ArrayList<Point> ();
		Log.d("DAYS NR",days.size()+" ");
		//init weight first		
		try{			
			String initialWeight =  Preferences.get(this, "initialWeight", "0");
			String initialWeightUnits =  Preferences.get(this, "initialWeightUnits","lb");
			float initialWeightFloat = Float.parseFloat(initialWeight);
			if(initialWeightFloat!=0){				
				Point p = new Point();
				p.x=0;
				if(initialWeightUnits==null || initialWeightUnits.equals("Lb")||initialWeightUnits.equals("lb")){					
					p.y=(int)WeightUtils.convertLbToKg(initialWeightFloat);
				}else{					
					p.y=(int)initialWeightFloat;
				}
				points.add(p);				
			}
		}catch(Exception e){
			Log.e(this.getClass().getName(),"Could not get initial weight",e);
		}
		//then the rest
		int week=-1;
		for (Day d : days) {
			if(week!=d.week){
				Point p = new Point();			
				p.x=d.week;
				if(d.weightUnits==null || d.weightUnits.equals("lb") || d.weightUnits.equals("Lb")){
					p.y=(int) WeightUtils.convertLbToKg((float)d.weight);
				}else{
					p.y=(int) d.weight;
				}
				if(p.y !=0){
					week=d.week;
					points.add(p);								
				}
			}
		}
		
		Log.d("POINTS NR",points.size()+" ");
		Point[] pnts = new Point[points.size()];
		// count always equals i, so this is a plain copy in list order.
		int count=0;
		for (int i = 0; i < points.size(); i++) {
			pnts[count]=points.get(i);			
			count++;
		}		
		graph.setGraphType(MODE_WEIGHT);
		graph.setPoints(pnts);
			
		 
		graph.invalidate();
		graph.setLayoutParams(graph.getLayoutParams());   	
		graph.forceLayout();
    }
    
    /**
     * Only "in" or "In" is converted; null or any other unit is taken as centimeters, and the
     * value is truncated to whole centimeters.
     */
    public void switchToWaistCm(){
    	currentMode=MODE_WAIST;
    	ArrayList<Day> days = DBManager.getJournalDays(this, this);
		ArrayList<Point> points = new ArrayList<Point> ();
		int week=-1;
		for (Day d : days) {			
			if(week!=d.week){
				Point p = new Point();			
				p.x=d.week;
				if(d.waistUnits!=null && (d.waistUnits.equals("in") || d.waistUnits.equals("In"))){
					p.y=(int) WeightUtils.convertInToCm((float)d.waist);
				}else{
					p.y=(int) d.waist;
				}
				if(p.y !=0){
					Log.d("GR",p.x+" "+p.y);
					week=d.week;
					points.add(p);								
						
				}
			}
		}
		
		Point[] pnts = new Point[points.size()];
		for (int i = 0; i < points.size(); i++) {
			pnts[i]=points.get(i);
		}
		
		graph.setGraphType(MODE_WAIST);
		graph.setPoints(pnts);
		 
		graph.invalidate();
		graph.setLayoutParams(graph.getLayoutParams());
    }
    

	
	/**
	 * The two preference keys are independent, so the unit side survives a weight/waist switch:
	 * "right" gives kg for weight and cm for waist.
	 */
	@Override	
	public void onClick(View v) {    	
    	if(v==weight){
    		Preferences.put(this,"lastSelectedGraphWeightOrWaist","weight");
    		setInitialButtonSelections();
    	}
    	if(v==waist){
    		Preferences.put(this,"lastSelectedGraphWeightOrWaist","waist");
    		setInitialButtonSelections();
    	}
    	if(v==unit1){
    		Preferences.put(this,"lastSelectedGraphUnitsLeftOrRight","left");
    		setInitialButtonSelections();
    	}
    	if(v==unit2){
    		Preferences.put(this,"lastSelectedGraphUnitsLeftOrRight","right");
    		setInitialButtonSelections();
    	}    	
		
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 50 is the value matched in onOptionsItemSelected.
        menu.add(0, 50, 0, "Settings").setIcon(android.R.drawable.ic_menu_preferences);
        return true;
    }
	
	/* Handles item selections */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 50:
            Intent settingsIntent = new Intent(this, Settings.class);  
            startActivity(settingsIntent);
            
        break;
        }
        // Returns false even after handling id 50. Settings is started without a request code, so
        // closing it does not trigger the refresh in onActivityResult.
        return false;
    }

}
