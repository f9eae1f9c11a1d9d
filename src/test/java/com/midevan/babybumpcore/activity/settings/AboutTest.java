/*
 * Drives the About screen reached from Settings and checks where each of its buttons leads. The
 * two page buttons start activities whose WebView loads a bundled HTML asset, the email button
 * starts a chooser, and two buttons open popups. loaded builds the started screen from the intent
 * that next returns and reads the last URL its WebView loaded. popupTitle asserts that the newest
 * dialog is showing and reads its title.
 */
package com.midevan.babybumpcore.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.midevan.babybumpcore.AppTestSupport;
import com.midevan.babybumpcore.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AboutTest extends AppTestSupport {
	private static String loaded(Class<? extends android.app.Activity> screen, Intent intent) {
		// setup runs the lifecycle through resume, so the screen's creation code has already
		// loaded its page before the URL is read.
		android.app.Activity a = Robolectric.buildActivity(screen, intent).setup().get();
		return shadowOf((WebView) a.findViewById(R.id.wv)).getLastLoadedUrl();
	}

	private static String popupTitle() {
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		return ((TextView) popup.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void aboutShowsTheVersionAndEachButtonOpensItsPage() throws Exception {
		About about = fromSettings(R.id.goToAbout, About.class);
		assertEquals("v3.1 by Example Apps, LLC",
				((TextView) about.findViewById(R.id.version_number_text_view)).getText().toString());

		about.findViewById(R.id.goToFAQ).performClick();
		String faq = loaded(FAQ.class, next(about, FAQ.class));
		assertEquals("file:///android_asset/html/faq.html", faq);
		about.findViewById(R.id.goToSite).performClick();
		String site = loaded(Site.class, next(about, Site.class));
		assertEquals("file:///android_asset/html/site.html", site);
		// open throws if an asset is missing, so opening and closing both files shows that the
		// URLs checked above name pages that exist.
		app.getAssets().open("html/faq.html").close();
		app.getAssets().open("html/site.html").close();

		about.findViewById(R.id.goToSendEmail).performClick();
		// The email button starts a chooser rather than the send intent itself, so the send intent
		// has to be read from the chooser's EXTRA_INTENT extra.
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("message/rfc822", email.getType());
		assertEquals("support@company.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		about.findViewById(R.id.goToDisclaimer).performClick();
		// Each popup replaces the latest dialog, so a title must be read right after its own
		// click. Note that the disclaimer button's popup is titled Terms of Use.
		assertEquals("Terms of Use", popupTitle());
		about.findViewById(R.id.goToVersionHistory).performClick();
		assertEquals("Version History", popupTitle());
	}

	@Test
	public void disclaimerShowsItsPage() {
		// The Disclaimer activity can also be built on its own, and then it shows its own title.
		Disclaimer disclaimer = Robolectric.buildActivity(Disclaimer.class).setup().get();
		assertEquals("Disclaimer", ((TextView) disclaimer.findViewById(R.id.title)).getText().toString());
	}
}
