/*
 * Plots a series of (week, value) points as a line chart with labeled axes, a legend and, when
 * enabled, a shaded expected-gain band taken from the user's BMI category. setPoints stores the
 * data and calls initd, which picks device-specific margins in dp and derives the y range, the
 * label step and the dp-per-week and dp-per-unit scales. onDraw reads those fields and stored
 * preferences to paint everything. pointToCoords maps a data point to pixels from the same fields,
 * so initd must run before drawing.
 */
package com.midevan.babybumpcore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.midevan.babybumpcore.model.BMICategory;
import com.midevan.babybumpcore.util.Preferences;
import com.midevan.babybumpcore.util.ViewUtils;
import com.midevan.babybumpcore.util.WeightUtils;

public class GraphView extends View {
	float scale;
	Paint axisColor = null;
	Paint bgColor = null;
	Paint defColor = null;
	Paint defColor2 = null;
	/**
	 * points2 is the array that gets drawn; because it starts as this two-point array, the
	 * sample-data branch in initd runs only after setPoints is given an empty array.
	 */
	private Point points[] = {new Point(0,1), new Point(10,20)};
	private Point points2[] = points;
	boolean isTablet=false;
	boolean isMini=false;
	
	/**
	 * Static, so every instance shares it; the thick-line helpers draw on whichever canvas onDraw
	 * stored last.
	 */
	static Canvas canvas=null;
	
	Bitmap bmp=null;
	
	Context context = null;
	int W = 320;
	int H = 320;
	int minY=1000;
	int maxY=0;
	/**
	 * (oX, oY) is the bottom-left origin and (omX, omY) the top-right limit, all in dp; y grows
	 * downward, so omY is less than oY.
	 */
	int oX=40;
	int oY=280;
	int omX=310;
	int omY=30;
	int step = 5;
	int indicatorSpace=10;
	int weekSpace=10;
	int graphType;
	double hSpace=0;
	boolean sampleData=false;
	String quantity="Weight";
	String units="lb";
	

	public GraphView(Context c) {
		super(c);
		context = c;
		initd();
	}
	
	public GraphView(Context c, AttributeSet attrs) {
		super(c,attrs);
		context = c;
		initd();
	}
	
	/**
	 * Must run again whenever the data changes, since every range and spacing below is derived
	 * from points2.
	 */
	public void initd(){
		Log.d("GraphView","initd");
		scale = getResources().getDisplayMetrics().density;
		sampleData=false;
		// An empty series is replaced by six sample points and flagged, so onDraw substitutes
		// sample height and weight and shows a caption.
		if(points2.length==0){
			Point[] points = {new Point(0,57), new Point(7,59), new Point(15,64), new Point(20,65), new Point(30,75), new Point(39,75)};
			points2=points;
			sampleData=true;
		}
		
		// Layout values are reset first because this method reruns, and minY/maxY start at
		// opposite extremes so the scan below can replace them.
		W = 320;
		H = 320;
		minY=1000;
		maxY=0;
		oX=40;
		oY=280;
		omX=310;
		omY=30;
		step = 5;
		indicatorSpace=10;
		weekSpace=10;
		hSpace=0;
		
		// The context is cast to Activity here, so the view must be created with an Activity
		// context.
		isTablet = ViewUtils.isNormalDensityTablet((Activity)context);
		isMini = ViewUtils.isQVGA((Activity)context);
		
		if (isTablet){
			// Both sizes use the screen width, giving a square area as wide as the screen in dp.
			W = (int)(getResources().getDisplayMetrics().widthPixels/scale);
			H = (int)(getResources().getDisplayMetrics().widthPixels/scale);
			oX=60;
			oY=420;
			omX=445;
			omY=55;
			indicatorSpace=15;
			weekSpace=15;
		} else {
			
			if (isMini){
				W = (int)(getResources().getDisplayMetrics().widthPixels/scale);
				H = (int)(getResources().getDisplayMetrics().widthPixels/scale);
				oX=50;
				oY=210;
				omX=270;
				omY=22;
				step = 10;
				indicatorSpace=7;
				weekSpace=7;
			}
		}
		
		for (Point p : points2){
			if (p.y > maxY){
				maxY = p.y;
			}
			if (p.y < minY){
				minY = p.y;
			}
			Log.d("x/y",p.x + " / " + p.y);
		}
		// Rounds down to a multiple of 5, then drops one more step, e.g. 57 becomes 55 and then
		// 50.
		if ((minY % 5) != 0){
			minY-=minY % 5;
		}
		minY-=5;
		if ((maxY % 10) != 0){
			maxY+=maxY % 10;
		}
		if (points2.length>0)
			maxY+=(int)(points2[0].y/3.5);
		maxY+=5;
		
		
		int dif = maxY-minY;
		// Keeps the largest multiple of 5 that still yields more than 10 labels, e.g. a range of
		// 120 gives 24 at 5, 12 at 10, 8 at 15, so step is 10; ranges under 55 keep the default.
		for (int i=5; i<1000; i+=5){
			if (dif / i >10)
				step=i;
			else
				break;
		}
		
		int grH = oY-omY;
		int nrI = ((maxY-minY)/step);
		if (points2.length==0){
			nrI=2;
		}
		// The 0.1 makes spacing slightly under grH/nrI, e.g. 250 and 10 give 24 rather than 25, so
		// the top label stays below omY.
		indicatorSpace = (int)(grH/(nrI+0.1));
		
		// dp per value unit used by pointToCoords, e.g. 250 dp over a range of 50 gives 5.
		hSpace=(double)grH/(maxY-minY);
		if (isTablet){
			// Forty weeks span the x axis, e.g. (310 - 40) / 40 gives 6 dp per week.
			weekSpace=(omX-oX)/40;
		} else {
			weekSpace=(omX-oX)/40;
		}
		
		if (points2.length==0){
			maxY=60;
			minY=50;
		}
		
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		GraphView.canvas = canvas;
		
		Log.d("GraphView","onDraw");
		
		// Paints are built once on the first draw and reused.
		if (axisColor == null) {
			axisColor = new Paint();
			axisColor.setColor(Color.rgb(170,83,107));
			axisColor.setStyle(Paint.Style.FILL_AND_STROKE);
			axisColor.setAntiAlias(true);
			if (isMini){
				axisColor.setTextSize(13);
			} else {
				axisColor.setTextSize(20);
			}
			bgColor = new Paint();
			bgColor.setColor(Color.WHITE);
			bgColor.setStyle(Paint.Style.FILL);
			defColor = new Paint();
			defColor.setColor(Color.rgb(230,183,227));
			defColor2 = new Paint();
			defColor2.setColor(Color.argb(100,230,183,227));
		}
		
		canvas.drawRect(new Rect(0,0,(int)(W*scale+0.5f),(int)(H*scale+0.5f)), bgColor);
		
		
		String iniW = Preferences.get(context, "initialWeight");
		String iniI = Preferences.get(context, "initialInches");
		String iniC = Preferences.get(context, "initialCentimeters");
		
		// The band needs a non-zero initial weight and at least one non-zero height.
		boolean iniEstimate = true;
	
		if (sampleData){
			iniW = "50";
			iniC = "165";
		}
		if (iniW.equals("0") || ( (iniW.length() == 0) ) ){
			iniEstimate=false;
		}
		if (iniI.equals("0")){
			iniI="";
		}
		if (iniC.equals("0")){
			iniC="";
		}
		if ( (iniI.length()==0) && (iniC.length()==0) ){
			iniEstimate=false;
		}
		
		// The band starts at the first point's height on the y axis and applies only to graph type
		// 0.
		if (points2.length>0 && iniEstimate && graphType==0){
			Point p1 = pointToCoords(points2[0]);
			int y1 = p1.y;
			
			BMICategory bmiCategory = WeightUtils.getInstance().getBMICategory(context);
			
			// Band corners sit at weeks 14 and 44, with first-trimester and overall gain ranges
			// added to the first value.
			p1 = pointToCoords(new Point(14,0));
			int x1 = p1.x;
			p1 = pointToCoords(new Point(44,0));
			int x2 = p1.x;
			
			if (bmiCategory != null){
				int y1l = pointToCoords(new Point(0, (int)(points2[0].y+bmiCategory.getTri1WeightGainLow())) ).y;
				int y1h = pointToCoords(new Point(0, (int)(points2[0].y+bmiCategory.getTri1WeightGainHigh())) ).y;
				
				int y2l = pointToCoords(new Point(0, (int)(points2[0].y+bmiCategory.getOverallWeightGainLow())) ).y;
				int y2h = pointToCoords(new Point(0, (int)(points2[0].y+bmiCategory.getOverallWeightGainHigh())) ).y;
				
				// Filled polygon: origin, low edge out to week 44, back along the high edge to the
				// origin.
				Path mPath3 = new Path();
				mPath3.moveTo((int)(oX*scale+0.5f),y1);  //Origin
				
				mPath3.lineTo(x1,y1l);
				mPath3.lineTo(x2,y2l);
				mPath3.lineTo(x2,y2h);
				
				mPath3.lineTo(x1,y1h);
				mPath3.lineTo((int)(oX*scale+0.5f),y1);  //Origin
				canvas.drawPath(mPath3, defColor2);
	
				thickLineHorizontal((int)(oX*scale+0.5f),y1,x1,y1l,defColor);
				thickLineHorizontal((int)(oX*scale+0.5f),y1,x1,y1h,defColor);
	
				thickLineHorizontal(x1,y1l,x2,y2l,defColor);
				thickLineHorizontal(x1,y1h,x2,y2h,defColor);
			}
		} 
		
		thickLineVertical((int)(oX*scale+0.5f),(int)(oY*scale+0.5f),(int)(oX*scale+0.5f),(int)((omY-5)*scale+0.5f),axisColor);
		thickLineHorizontal((int)(oX*scale+0.5f),(int)(oY*scale+0.5f),(int)(omX*scale+0.5f),(int)(oY*scale+0.5f),axisColor);
		
		Log.d("m,M,s",minY+"/"+maxY+"/"+step);
		
		// Labels run from minY to maxY inclusive; each tick sits 4 dp above its label's baseline.
		for (int i=minY; i<=maxY; i+=step){
			int x = oX-27;
			if (isTablet){
				x-=13;
			}
			int y = (oY-((i-minY)/step)*indicatorSpace);
			// Two-digit values shift right so they sit nearer the axis than three-digit ones.
			if (i<100){
				x = oX-22;
				if (isTablet){
					x-=11;
				}
			}
			if (isMini){
				canvas.drawText(i+"", (int)(x*scale-1), (int)(y*scale+0.5f), axisColor);
				thickLineHorizontal((int)((oX-3)*scale+0.5f),(int)((y-4)*scale+0.5f),(int)((oX+5)*scale+0.5f),(int)((y-4)*scale+0.5f),axisColor);
			} else {
				canvas.drawText(i+"", (int)(x*scale+0.5f), (int)(y*scale+0.5f), axisColor);
				thickLineHorizontal((int)((oX-3)*scale+0.5f),(int)((y-4)*scale+0.5f),(int)((oX+5)*scale+0.5f),(int)((y-4)*scale+0.5f),axisColor);
			}
		}
		// Unlabeled ticks half a spacing above each label, stopping below the top one.
		for (int i=minY; i<maxY; i+=step){
			int y = (oY-((i-minY)/step)*indicatorSpace);
			canvas.drawLine((int)((oX-3)*scale+0.5f),(int)((y-4-indicatorSpace/2)*scale+0.5f),(int)((oX+5)*scale+0.5f),(int)((y-4-indicatorSpace/2)*scale+0.5f),axisColor);
		}
		int start=0;
		int d=5;
		int y1 = (oY+20);
		if (isTablet){
			y1+=10;
		}
		// Labels every 5 weeks from 0 to 40; single digits move right by 5 dp.
		for(int i=start; i<=40; i+=d){
			int x = oX+weekSpace*i;
			if (i>9){
				canvas.drawText(i+"", (int)(x*scale+0.5f), (int)(y1*scale+0.5f), axisColor);
			} else {
				canvas.drawText(i+"", (int)((x+5)*scale+0.5f), (int)(y1*scale+0.5f), axisColor);
			}
			// Tickmarks
			if(isTablet){
				thickLineVertical((int)((x+11)*scale+0.5f),(int)((y1-34)*scale+0.5f),(int)((x+11)*scale+0.5f),(int)((y1-27)*scale+0.5f),axisColor);
			} else {
				thickLineVertical((int)((x+7)*scale+0.5f),(int)((y1-23)*scale+0.5f),(int)((x+7)*scale+0.5f),(int)((y1-15)*scale+0.5f),axisColor);
			}
		}
		
		// One small tick per week for weeks 0 to 43.
		for(int i=0; i<44; i++){
			int x = oX+weekSpace*i;
			canvas.drawLine((int)((x+7)*scale+0.5f),(int)((y1-23)*scale+0.5f),(int)((x+7)*scale+0.5f),(int)((y1-15)*scale+0.5f),axisColor);
		}
		
		for (int i=0; i<points2.length; i++){
			Point p1 = pointToCoords(points2[i]);
			int x = p1.x;
			int y = p1.y;
			canvas.drawCircle(x+7, y, 5, axisColor);
			// For i == 0 the index -1 throws and the empty catch skips it, so only later points
			// are joined to their predecessor.
			try {
				Point p2 = pointToCoords(points2[i-1]);
				int x2 = p2.x+7;
				int y2 = p2.y;
				
				x+=7;

				// Each segment is a thin quadrilateral offset by 1 pixel each way, giving a line
				// about 2 pixels wide.
				Path mPath = new Path();
				mPath.moveTo(x-1, y-1);
				mPath.lineTo(x2-1, y2-1);

				mPath.lineTo(x2+1, y2+1);
				mPath.lineTo(x+1, y+1);

				mPath.lineTo(x-1, y-1);

				canvas.drawPath(mPath, axisColor);
			} catch (Exception e){
				
			}
		}
		
		Path mPath3 = new Path();
		mPath3.moveTo((int)((oX+15)*scale+0.5f),(int)((omY+5)*scale+0.5f));
		mPath3.lineTo((int)((oX+35)*scale+0.5f),(int)((omY+5)*scale+0.5f));
		mPath3.lineTo((int)((oX+35)*scale+0.5f),(int)((omY+25)*scale+0.5f));
		mPath3.lineTo((int)((oX+15)*scale+0.5f),(int)((omY+25)*scale+0.5f));
		mPath3.lineTo((int)((oX+15)*scale+0.5f),(int)((omY+5)*scale+0.5f));
		canvas.drawPath(mPath3, axisColor);	
		
		canvas.drawText("Your " + quantity, (int)((oX+40)*scale+0.5f),(int)((omY+20)*scale+0.5f),  axisColor);
		
		// The second legend entry needs a weight series, at least one point and a stored non-zero
		// height.
		if (points2.length>0 && quantity.toLowerCase().trim().equals("weight") &&
			(!Preferences.get(context, "initialInches", "0").equals("0")  || !Preferences.get(context, "initialCentimeters", "0").equals("0") )){
			Path mPath3a = new Path();
			mPath3a.moveTo((int)((oX+15)*scale+0.5f),(int)((omY+35)*scale+0.5f));
			mPath3a.lineTo((int)((oX+35)*scale+0.5f),(int)((omY+35)*scale+0.5f));
			mPath3a.lineTo((int)((oX+35)*scale+0.5f),(int)((omY+55)*scale+0.5f));
			mPath3a.lineTo((int)((oX+15)*scale+0.5f),(int)((omY+55)*scale+0.5f));
			mPath3a.lineTo((int)((oX+15)*scale+0.5f),(int)((omY+35)*scale+0.5f));
			canvas.drawPath(mPath3a, defColor2);	
			
			canvas.drawText("Est. " + quantity + " Range", (int)((oX+40)*scale+0.5f),(int)((omY+50)*scale+0.5f),axisColor);
		}
		
		if (isTablet){
			canvas.drawText("Week Number", (int)((oX+135)*scale+0.5f),(int)((oY+54)*scale+0.5f), axisColor);
		} else {
			canvas.drawText("Week Number", (int)((oX+90)*scale+0.5f),(int)((oY+36)*scale+0.5f), axisColor);
		}
		
		// The path runs from bottom to top, so the axis title reads upward.
		Path p = new Path();
		if (isTablet){
			p.moveTo((int)((oX-45)*scale+0.5f),(int)((omY+282)*scale+0.5f));
			p.lineTo((int)((oX-45)*scale+0.5f),(int)((omY+52)*scale+0.5f));
		} else {
			p.moveTo((int)((oX-30)*scale+0.5f),(int)((omY+155)*scale+0.5f));
			p.lineTo((int)((oX-30)*scale+0.5f),(int)((omY+35)*scale+0.5f));
		}
		if(isTablet){
			canvas.drawTextOnPath(quantity+ " (" + units + ")", p, 0,4, axisColor);
		} else {
			if(isMini){
				canvas.drawTextOnPath(quantity+ " (" + units + ")", p, 0,0, axisColor);
			} else {
				canvas.drawTextOnPath(quantity+ " (" + units + ")", p, 0,2, axisColor);
			}
		}
		
		if (sampleData){
			if(isTablet){
				canvas.drawText("Sample data", (int)((oX+143)*scale+0.5f),(int)((omY-15)*scale+0.5f),axisColor);
			} else {
				if (isMini){
					canvas.drawText("Sample data", (int)((oX+73)*scale+0.5f),(int)((omY-7)*scale+0.5f),axisColor);
				} else {
					canvas.drawText("Sample data", (int)((oX+95)*scale+0.5f),(int)((omY-10)*scale+0.5f),axisColor);
				}
			}
		}
		
	}

	private void thickLineVertical(int sx,int sy,int ex,int ey, Paint p){
		canvas.drawLine(sx, sy, ex, ey, p);
		canvas.drawLine(sx+1, sy, ex+1, ey, p);
	}
	private void thickLineHorizontal(int sx,int sy,int ex,int ey, Paint p){
		canvas.drawLine(sx, sy, ex, ey, p);
		canvas.drawLine(sx, sy+1, ex, ey+1, p);
	}
	/**
	 * E.g. week 10, value 60, minY 50, hSpace 5, weekSpace 6, scale 2: x = 40 + 60 = 100 dp, y =
	 * 280 - 11 × 5 = 225 dp, giving pixels (200, 450); the +1 lifts each point one unit.
	 */
	private Point pointToCoords(Point p){
		Point r = new Point();
		r.x = oX+p.x*weekSpace;
		r.y = (int)(oY-((p.y-minY+1) * hSpace));
		
		r.x = (int)(r.x*scale+0.5f);
		r.y = (int)(r.y*scale+0.5f);
		return r;
	}
	
	public void setGraphType(int graphType) {
		this.graphType=graphType;
	}
	
	/**
	 * No redraw is requested here, so the caller must invalidate the view for new data to appear.
	 */
	public void setPoints(Point[] p){
		points = p;
		points2=p;
		initd();
	}
	
	/**
	 * After an empty setPoints this counts the six sample points.
	 */
	public int getPointsNr(){
		return points2.length;
	}
	
	}
