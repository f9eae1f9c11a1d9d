/*
 * Home-screen widget provider that shows the mother's name, the week and trimester, the days
 * remaining and the due date. On each update and on each received broadcast it builds a
 * RemoteViews from getLayoutId, names the provider from getProviderClass, and then
 * updateWidgetView fills and pushes the views. That order matters because the setters and the push
 * both use remoteViews and thisWidget. Subclasses choose the layout and the provider.
 */
package com.midevan.babybumpcore;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.midevan.babybumpcore.model.PregnancySummary;
import com.midevan.babybumpcore.util.Preferences;

/**
 * Base widget provider. Subclasses supply the layout and their own class; the base getProviderClass
 * returns null, so the subclass override is what makes thisWidget name the real provider.
 */
public class WidgetBase extends AppWidgetProvider {
	
	/**
	 * Set in onUpdate and onReceive before updateWidgetView, which pushes to every widget of this
	 * component.
	 */
	protected ComponentName thisWidget;
	protected RemoteViews remoteViews; 	
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		try {
			// Views are rebuilt from the layout each time, so nothing set by an earlier pass
			// carries over.
			remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());

			thisWidget = new ComponentName(context, getProviderClass());

			// Update the widget view
			updateWidgetView(context);

		} catch (Exception e) {
			// Any failure while building or pushing is only logged.
			Log.e("WidgetBase.onUpdate", e.getMessage(), e);
		}
	}
	
	protected int getLayoutId() {
		return R.layout.widgetunisex;
	}
	
	protected Class getProviderClass() {
		return null;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		// super.onReceive passes update broadcasts on to onUpdate; this body then refreshes the
		// widget for every broadcast, whatever its action.
		super.onReceive(context, intent);

		try {

			remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());

			thisWidget = new ComponentName(context, getProviderClass());

			// Update the widget view
			updateWidgetView(context);

		} catch (Exception e) {
			Log.e("WidgetBase.onReceive", e.getMessage(), e);
		}
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

		super.onDeleted(context, appWidgetIds);

	}
	
	/**
	 * The setters write into remoteViews, so they only work after it has been built.
	 */
	protected void setWeektri(String text) {
		this.remoteViews.setTextViewText(R.id.weektri, text);
	}
	
	protected void setDaysleft(String text) {
		this.remoteViews.setTextViewText(R.id.daysleft, text);
	}

	protected void setDuedate(String text) {
		this.remoteViews.setTextViewText(R.id.due_date, text);
	}	
	
	protected void updateWidgetView(Context context) {

		// Set labels
		this.remoteViews.setTextViewText(R.id.name, Preferences.get(context, "mothersname"));

		// Get pregnancy info
		PregnancySummary pregSummary = new PregnancySummary(context);

		// Set dates
		String triText = pregSummary.shortTrimesterText(pregSummary.getTrimester());
		setWeektri(pregSummary.defaultWeekText() + ", " + triText);
		setDaysleft(pregSummary.daysRemainingText());		
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat ("MMM dd, yyyy");
		setDuedate(sdf.format(pregSummary.getDueDate()));

		// Set click actions
		Intent babybumpIntent = new Intent(context, Main.class); 
		// Tapping the widget background opens Main through this PendingIntent, with request code 0
		// and no flags.
		PendingIntent babybumpPendingIntent = PendingIntent.getActivity(context, 0, babybumpIntent, 0); 
		remoteViews.setOnClickPendingIntent(R.id.widget_background, babybumpPendingIntent);
		
		// Update the widget view
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Replaces the views of all instances of thisWidget's provider at once, not only those of
		// given ids.
		appWidgetManager.updateAppWidget(thisWidget, this.remoteViews);
		
	}	
	
}
