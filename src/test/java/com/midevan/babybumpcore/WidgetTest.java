package com.midevan.babybumpcore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midevan.babybumpcore.model.PregnancySummary;
import com.midevan.babybumpcore.util.Preferences;
import com.midevan.babybumpcore.util.ViewUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private Context ctx;

	@Before
	public void setUp() {
		ctx = ProfileFixture.setUp();
		ProfileFixture.mother(ctx, 45);
	}

	@After
	public void tearDown() {
		ProfileFixture.tearDown();
	}

	private View render(WidgetBase widget) {
		return widget.remoteViews.apply(ctx, new FrameLayout(ctx));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void widgetUpdateFillsNameWeekDaysLeftAndDueDateAndTapOpensMain() {
		AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
		int id = shadowOf(manager).createWidget(WidgetGirl.class, R.layout.widgetgirl);
		View v = render((WidgetBase) shadowOf(manager).getAppWidgetProviderFor(id));
		assertEquals("Anna", text(v, R.id.name));
		assertEquals("Week 6, 1st Tri", text(v, R.id.weektri));
		assertEquals("235 more days!", text(v, R.id.daysleft));
		String due = new SimpleDateFormat("MMM dd, yyyy").format(new PregnancySummary(ctx).getDueDate());
		assertEquals(due, text(v, R.id.due_date));
		v.findViewById(R.id.widget_background).performClick();
		Intent started = shadowOf((Application) ctx).getNextStartedActivity();
		assertEquals(Main.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void updateBroadcastReachesEachProviderAndRebuildsIt() {
		Preferences.put(ctx, "mothersname", "Beth");
		ViewUtils.sendUpdateWidgetBroadcast(ctx);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ctx.getPackageName(), shadowOf((Application) ctx).getBroadcastIntents().get(0).getPackage());
		int rebuilt = 0;
		for (ShadowApplication.Wrapper w : shadowOf((Application) ctx).getRegisteredReceivers()) {
			BroadcastReceiver r = w.getBroadcastReceiver();
			if (r instanceof WidgetBase && ((WidgetBase) r).remoteViews != null) {
				assertEquals("Beth", text(render((WidgetBase) r), R.id.name));
				rebuilt++;
			}
		}
		assertEquals(3, rebuilt);
	}
}
