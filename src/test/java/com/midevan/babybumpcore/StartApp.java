package com.midevan.babybumpcore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.midevan.babybumpcore.activity.settings.NameDueDate2;
import com.midevan.community.activity.ForumsActivity;
import com.midevan.community.model.GlobalConfig;
import com.midevan.stubs.CommunityServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app here, under Robolectric, as a new user meets it: Loader (the launcher), first-run
 * setup filled in as a user would, the profile home with its popups, then a second launch and the
 * community forums, served by the community server stand-in on a free port. Prints each screen's
 * texts. Not a test (its name does not end in Test); run it with mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		CommunityServer server = new CommunityServer().start(0);
		GlobalConfig.URL = server.getBaseUrl() + "community/";
		GlobalConfig.accURL = server.getBaseUrl() + "babybump/service/";
		Intent setupIntent = launch();
		NameDueDate2 setup = Robolectric.buildActivity(NameDueDate2.class, setupIntent).setup().get();
		AppTestSupport.fillSetup(setup, "Anna", 100);
		print(setup);

		setup.findViewById(R.id.backToProfile).performClick();
		Main main = Robolectric.buildActivity(Main.class, shadowOf(setup).getNextStartedActivity()).setup().get();
		print(main);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println("  popup: " + ((TextView) dialog.findViewById(R.id.title)).getText());
		}

		DBManager.closeDB(main);
		System.out.println("== second launch");
		Intent next = launch();
		Main home = Robolectric.buildActivity(Main.class, next).setup().get();
		print(home);

		home.findViewById(R.id.communityButton).performClick();
		System.out.println("== community, from the stand-in server at " + server.getBaseUrl());
		ForumsActivity forums = Robolectric.buildActivity(ForumsActivity.class).setup().get();
		ListView list = forums.findViewById(android.R.id.list);
		for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			print(list.getAdapter().getView(i, null, list));
		}
		server.stop();
	}

	private static Intent launch() throws Exception {
		Loader loader = Robolectric.buildActivity(Loader.class).setup().get();
		print(loader);
		return AppTestSupport.awaitStarted(loader);
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE
				&& ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup && !(view instanceof DatePicker)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
