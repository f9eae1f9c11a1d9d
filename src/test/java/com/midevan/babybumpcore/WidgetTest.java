/*
 * Tests that the home-screen widgets show the mother's details and refresh when the app's update
 * broadcast is sent. The first test creates one WidgetGirl through the shadow AppWidgetManager and
 * renders the RemoteViews it built. The second changes the saved name, sends the broadcast and
 * renders every registered widget receiver that built views.
 */
package com.midevan.babybumpcore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midevan.babybumpcore.model.PregnancySummary;
import com.midevan.babybumpcore.util.Preferences;
import com.midevan.babybumpcore.util.ViewUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

import java.text.SimpleDateFormat;

public class WidgetTest extends AppTestSupport {
	@Before
	public void setUp() {
		mother(app, 45);
	}

	/**
	 * Applies the widget's RemoteViews to a throwaway FrameLayout so the test can read real
	 * TextViews from them.
	 */
	private View render(WidgetBase widget) {
		return widget.remoteViews.apply(app, new FrameLayout(app));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void widgetUpdateFillsNameWeekDaysLeftAndDueDateAndTapOpensMain() {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int id = shadowOf(manager).createWidget(WidgetGirl.class, R.layout.widgetgirl);
		View v = render((WidgetBase) shadowOf(manager).getAppWidgetProviderFor(id));
		assertEquals("Anna", text(v, R.id.name));
		assertEquals("Week 6, 1st Tri", text(v, R.id.weektri));
		assertEquals("235 more days!", text(v, R.id.daysleft));
		// The expected due date is formatted from PregnancySummary with the same pattern the
		// widget text is compared against, so no date is hard-coded.
		String due = new SimpleDateFormat("MMM dd, yyyy").format(new PregnancySummary(app).getDueDate());
		assertEquals(due, text(v, R.id.due_date));
		// Tapping the widget background must start Main.
		v.findViewById(R.id.widget_background).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Main.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void updateBroadcastReachesEachProviderAndRebuildsIt() {
		Preferences.put(app, "mothersname", "Beth");
		ViewUtils.sendUpdateWidgetBroadcast(app);
		// The broadcast is delivered through the main looper; idling it lets each receiver handle
		// the broadcast before the checks run.
		shadowOf(Looper.getMainLooper()).idle();
		// The first recorded broadcast must be limited to the app's own package.
		assertEquals(app.getPackageName(), shadowOf(app).getBroadcastIntents().get(0).getPackage());
		int rebuilt = 0;
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			BroadcastReceiver r = w.getBroadcastReceiver();
			// Only WidgetBase receivers that have built their views are counted, and exactly three
			// must show the new name.
			if (r instanceof WidgetBase && ((WidgetBase) r).remoteViews != null) {
				assertEquals("Beth", text(render((WidgetBase) r), R.id.name));
				rebuilt++;
			}
		}
		assertEquals(3, rebuilt);
	}
}
