/*
 * Tests the baby-name screens end to end: the hub, quick and advanced search, origins, popularity,
 * the detail page, and the favorites list with its edit screen and email. Each test builds real
 * activities and clicks their views, takes the intent a screen started through next, and feeds
 * that intent into the next activity, so extras are checked as they pass from screen to screen.
 * List contents are read by asking each ListView's adapter for its row views, and favorites are
 * also read back from storage through BabyNameUtils to check what was saved, not only what is
 * shown. In these tests gender 0 holds boy names and 1 girl names.
 */
package com.midevan.babybumpcore.activity.babynames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midevan.babybumpcore.AppTestSupport;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.model.BabyNameFavorite;
import com.midevan.babybumpcore.util.BabyNameUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BabyNamesTest extends AppTestSupport {
	/**
	 * Runs the activity through its full setup lifecycle with the given intent and returns it,
	 * ready to be clicked.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * An instance method because it needs app from the support class; the intent carries no
	 * extras.
	 */
	private <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app, cls));
	}

	/** The text of view textId in every row of the screen's list. */
	private static List<String> rows(Activity activity, int textId) {
		// Each row view is built fresh from the adapter with no recycled view, so rows that would
		// be off-screen are read too, in adapter order.
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/**
	 * performItemClick fires the list's item-click listener without laying the list out; the
	 * position is passed as the row id as well.
	 */
	private static void clickRow(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * The cast to AlertDialog makes shadowOf return a ShadowAlertDialog, so items, title and
	 * message can be read; it fails if the latest dialog is some other kind.
	 */
	private static ShadowAlertDialog latestDialog() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
	}

	/**
	 * Reads the stored favorites for one gender straight from BabyNameUtils, in stored order.
	 */
	private List<String> favorites(int gender) {
		List<String> names = new ArrayList<String>();
		for (BabyNameFavorite f : BabyNameUtils.loadFavoriteBabyNamesForGender(app, gender)) {
			names.add(f.getName());
		}
		return names;
	}

	@Test
	public void quickSearchListsNamesEndingWithThePhrase() {
		BabyNamesActivity hub = start(BabyNamesActivity.class);
		((EditText) hub.findViewById(R.id.quick_search_edittext)).setText("IA");
		hub.findViewById(R.id.quick_search_button).performClick();
		Intent intent = next(hub, BabyNamesSearchResultsActivity.class);
		// The phrase reaches the results screen as the byPhrase extra exactly as typed, upper case
		// included.
		assertEquals("IA", intent.getStringExtra("byPhrase"));

		BabyNamesSearchResultsActivity results = start(BabyNamesSearchResultsActivity.class, intent);
		assertEquals(app.getString(R.string.search_results), text(results, R.id.title));
		// The upper-case "IA" matches lower-case endings, and the four names come back in
		// alphabetical order.
		assertEquals(Arrays.asList("Amelia", "Mia", "Olivia", "Sophia"), rows(results, R.id.baby_name_textview));
		// The origin column carries an "Origin: " prefix; row 3 is Sophia.
		assertEquals("Origin: Greek", rows(results, R.id.origin).get(3));

		// Row 2 is Olivia, and its name goes on to the detail screen as the babyName extra.
		clickRow(results, 2);
		assertEquals("Olivia", next(results, BabyNamesDetailActivity.class).getStringExtra("babyName"));
	}

	@Test
	public void emptyQuickSearchShowsAlertAndStartsNothing() {
		BabyNamesActivity hub = start(BabyNamesActivity.class);
		// With the field left empty the button starts no screen and shows the error message in a
		// dialog instead.
		hub.findViewById(R.id.quick_search_button).performClick();
		assertNull(shadowOf(hub).getNextStartedActivity());
		assertEquals(app.getString(R.string.quick_search_error_message), latestDialog().getMessage().toString());
	}

	@Test
	public void hubButtonsOpenTheirScreens() {
		BabyNamesActivity hub = start(BabyNamesActivity.class);
		// Each click is checked with next before the following one, so every started intent is
		// matched to the button that sent it.
		hub.findViewById(R.id.advanced_search_button).performClick();
		next(hub, BabyNamesAdvancedSearchActivity.class);
		hub.findViewById(R.id.origins_button).performClick();
		next(hub, BabyNamesOriginsActivity.class);
		hub.findViewById(R.id.popularity_button).performClick();
		next(hub, BabyNamesPopularityActivity.class);
		hub.findViewById(R.id.favorites_button).performClick();
		next(hub, BabyNamesFavoritesActivity.class);
	}

	@Test
	public void advancedSearchMatchesAllCriteria() {
		BabyNamesAdvancedSearchActivity search = start(BabyNamesAdvancedSearchActivity.class);
		// Before a choice is made the origin button shows the choose_origin prompt.
		assertEquals(app.getString(R.string.choose_origin), text(search, R.id.choose_origin_button));
		search.findViewById(R.id.female_button).performClick();
		((EditText) search.findViewById(R.id.starts_with_edittext)).setText("E");
		((EditText) search.findViewById(R.id.ends_with_edittext)).setText("a");
		((EditText) search.findViewById(R.id.meaning_edittext)).setText("whole");
		// The origin picker is a list dialog; choosing item 1, German, writes that name onto the
		// button.
		search.findViewById(R.id.choose_origin_button).performClick();
		ShadowAlertDialog origins = latestDialog();
		assertEquals("German", origins.getItems()[1].toString());
		origins.clickOnItem(1);
		assertEquals("German", text(search, R.id.choose_origin_button));
		search.findViewById(R.id.get_names_button).performClick();

		Intent intent = next(search, BabyNamesSearchResultsActivity.class);
		// The female button sent gender 1.
		assertEquals(1, intent.getIntExtra("advSearchGender", -1));
		assertEquals("German", intent.getStringExtra("advSearchOrigin"));
		// Emma is the only name that is female, starts with E, ends with a, matches the meaning
		// search for "whole" and is German.
		assertEquals(Arrays.asList("Emma"), rows(start(BabyNamesSearchResultsActivity.class, intent), R.id.baby_name_textview));
	}

	@Test
	public void advancedSearchWithoutOriginSendsNoOriginFilter() {
		BabyNamesAdvancedSearchActivity search = start(BabyNamesAdvancedSearchActivity.class);
		((EditText) search.findViewById(R.id.starts_with_edittext)).setText("  ");
		((EditText) search.findViewById(R.id.ends_with_edittext)).setText("n");
		search.findViewById(R.id.get_names_button).performClick();
		Intent intent = next(search, BabyNamesSearchResultsActivity.class);
		// With no origin picked the extra is left out altogether.
		assertFalse(intent.hasExtra("advSearchOrigin"));
		assertFalse(intent.hasExtra("advSearchStartsWith"));
		// Only the ends-with filter applies, so names of both genders ending in n come back,
		// sorted by name.
		assertEquals(Arrays.asList("Aaron", "Benjamin", "Brian", "Ethan", "Kevin", "Mason", "Owen"),
				rows(start(BabyNamesSearchResultsActivity.class, intent), R.id.baby_name_textview));
	}

	@Test
	public void originListsOnlyNamesOfThatOrigin() {
		BabyNamesOriginsActivity origins = start(BabyNamesOriginsActivity.class);
		assertEquals(app.getString(R.string.origins), text(origins, R.id.title));
		List<String> all = rows(origins, R.id.origin);
		// Each origin is listed once, in alphabetical order.
		assertEquals(Arrays.asList("English", "German", "Greek", "Hebrew", "Irish", "Latin", "Welsh"), all);

		// indexOf finds the Welsh row, so the click does not depend on a fixed position.
		clickRow(origins, all.indexOf("Welsh"));
		Intent intent = next(origins, BabyNamesSearchResultsActivity.class);
		assertEquals("Welsh", intent.getStringExtra("origin"));
		BabyNamesSearchResultsActivity results = start(BabyNamesSearchResultsActivity.class, intent);
		// Only Welsh names are listed, of both genders.
		assertEquals(Arrays.asList("Owen", "Rhiannon"), rows(results, R.id.baby_name_textview));
	}

	@Test
	public void popularityByRankAndByName() {
		BabyNamesPopularityActivity popularity = start(BabyNamesPopularityActivity.class);
		List<String> byRank = rows(popularity, R.id.baby_name_textview);
		// The screen opens on boy names ordered by rank, shown as "rank. name".
		assertEquals("1. Noah", byRank.get(0));
		assertEquals("2. Oliver", byRank.get(1));
		assertEquals("(" + app.getString(R.string.births) + ": 19800)", rows(popularity, R.id.births_textview).get(0));

		// After sorting by name the number shown is the row position rather than the rank, so
		// Alexander is shown as 1.
		popularity.findViewById(R.id.alpha_button).performClick();
		assertEquals("1. Alexander", rows(popularity, R.id.baby_name_textview).get(0));
		popularity.findViewById(R.id.female_button).performClick();
		assertEquals("1. Amelia", rows(popularity, R.id.baby_name_textview).get(0));
		// Back to rank order with the girls' list still selected, so Olivia heads it.
		popularity.findViewById(R.id.popularity_button).performClick();
		assertEquals("1. Olivia", rows(popularity, R.id.baby_name_textview).get(0));

		clickRow(popularity, 1);
		Intent intent = next(popularity, BabyNamesDetailActivity.class);
		assertEquals("Emma", intent.getStringExtra("babyName"));
		// Row 1 of the girls' rank list is Emma; the default of 2 in getIntExtra makes a missing
		// gender extra fail the check.
		assertEquals(1, intent.getIntExtra("gender", 2));
	}

	@Test
	public void detailShowsNameAndAddsItToTheEndOfFavorites() {
		// Grace is stored first, so the new name must land after her.
		BabyNameUtils.addToEndOfFavorites(app, "Grace", 1);
		// The name is given in lower case, yet the record is found and shown with its stored
		// spelling.
		Intent detailIntent = new Intent(app, BabyNamesDetailActivity.class).putExtra("babyName", "olivia");
		BabyNamesDetailActivity detail = start(BabyNamesDetailActivity.class, detailIntent);
		assertEquals("Olivia", text(detail, R.id.baby_name_textview));
		assertEquals("Origin: Latin", text(detail, R.id.origin_textview));
		assertEquals("Meaning: Olive tree", text(detail, R.id.meaning_textview));
		assertEquals("Gender: Female", text(detail, R.id.gender_textview));

		detail.findViewById(R.id.add_to_favorites_button).performClick();
		// The favorites screen is built from the intent the detail screen sent, and the new name
		// is in the list once that screen is set up.
		ActivityController<BabyNamesFavoritesActivity> c = Robolectric.buildActivity(BabyNamesFavoritesActivity.class, next(detail, BabyNamesFavoritesActivity.class)).setup();
		assertEquals(Arrays.asList("Grace", "Olivia"), rows(c.get(), R.id.name));
		// A rotation adds the name no second time.
		c.recreate();
		assertEquals(Arrays.asList("Grace", "Olivia"), rows(c.get(), R.id.name));
		// Storage holds just the two names, both with gender 1.
		assertEquals(Arrays.asList("Grace", "Olivia"), favorites(1));
	}

	@Test
	public void detailOfUnknownNameShowsUnknown() {
		// A name that is not in the data is shown as given, with Unknown for origin, meaning and
		// gender.
		Intent intent = new Intent(app, BabyNamesDetailActivity.class).putExtra("babyName", "Zebulon");
		BabyNamesDetailActivity detail = start(BabyNamesDetailActivity.class, intent);
		assertEquals("Zebulon", text(detail, R.id.baby_name_textview));
		assertEquals("Origin: Unknown", text(detail, R.id.origin_textview));
		assertEquals("Meaning: Unknown", text(detail, R.id.meaning_textview));
		assertEquals("Gender: Unknown", text(detail, R.id.gender_textview));
	}

	@Test
	public void movingTheSecondFavoriteUpSwapsTheOrder() {
		// Each favorites screen built with a newFavoriteName extra adds that name to the end of
		// the boy list; the first screen is built only to do its add.
		start(BabyNamesFavoritesActivity.class, new Intent(app, BabyNamesFavoritesActivity.class).putExtra("newFavoriteName", "Noah"));
		BabyNamesFavoritesActivity favorites = start(BabyNamesFavoritesActivity.class,
				new Intent(app, BabyNamesFavoritesActivity.class).putExtra("newFavoriteName", "Leo"));
		assertEquals(Arrays.asList("Noah", "Leo"), rows(favorites, R.id.name));

		// Tapping a row opens a three-item options dialog whose third item is move up here; for
		// the top row it reads move down instead.
		clickRow(favorites, 1);
		ShadowAlertDialog options = latestDialog();
		assertEquals(3, options.getItems().length);
		assertEquals(app.getString(R.string.move_up), options.getItems()[2].toString());
		options.clickOnItem(2);
		// The swap shows in the list and is saved in the same order.
		assertEquals(Arrays.asList("Leo", "Noah"), rows(favorites, R.id.name));
		assertEquals(Arrays.asList("Leo", "Noah"), favorites(0));

		clickRow(favorites, 0);
		assertEquals(app.getString(R.string.move_down), latestDialog().getItems()[2].toString());
		// Item 1 removes the tapped row, Leo, so only Noah stays stored.
		latestDialog().clickOnItem(1);
		assertEquals(Arrays.asList("Noah"), favorites(0));
	}

	@Test
	public void favoritesAddAndEditOpenTheEditScreen() {
		BabyNameUtils.addToEndOfFavorites(app, "Ava", 1);
		BabyNamesFavoritesActivity favorites = start(BabyNamesFavoritesActivity.class);
		// The female button switches to the girl list, so Ava is row 0 and the add intent carries
		// gender 1.
		favorites.findViewById(R.id.female_button).performClick();
		favorites.findViewById(R.id.add_button).performClick();
		Intent add = next(favorites, BabyNamesEditFavoriteActivity.class);
		assertEquals(1, add.getIntExtra("gender", 0));
		// An add sends no name extra; without it the edit screen opens with the add_name title, as
		// the empty-name test shows.
		assertFalse(add.hasExtra("name"));

		clickRow(favorites, 0);
		latestDialog().clickOnItem(0);
		// Item 0 opens the edit screen with the name and its ordering, which is 1 for the first
		// stored favorite.
		Intent edit = next(favorites, BabyNamesEditFavoriteActivity.class);
		assertEquals("Ava", edit.getStringExtra("name"));
		assertEquals(1, edit.getIntExtra("ordering", 0));
	}

	@Test
	public void editFavoriteRenamesAndChangesGender() {
		BabyNameUtils.addToEndOfFavorites(app, "Ava", 1);
		Intent intent = new Intent(app, BabyNamesEditFavoriteActivity.class)
				.putExtra("name", "Ava").putExtra("gender", 1).putExtra("ordering", 1);
		BabyNamesEditFavoriteActivity edit = start(BabyNamesEditFavoriteActivity.class, intent);
		assertEquals(app.getString(R.string.edit_name), text(edit, R.id.title));
		assertEquals("Ava", text(edit, R.id.name_edittext));
		((EditText) edit.findViewById(R.id.name_edittext)).setText(" Adam ");
		edit.findViewById(R.id.male_button).performClick();
		edit.findViewById(R.id.save_button).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(Arrays.asList("Adam"), favorites(0));
		assertTrue(favorites(1).isEmpty());
	}

	@Test
	public void editFavoriteWithEmptyNameShowsError() {
		BabyNamesEditFavoriteActivity add = start(BabyNamesEditFavoriteActivity.class,
				new Intent(app, BabyNamesEditFavoriteActivity.class).putExtra("gender", 0));
		assertEquals(app.getString(R.string.add_name), text(add, R.id.title));
		((EditText) add.findViewById(R.id.name_edittext)).setText("   ");
		add.findViewById(R.id.save_button).performClick();
		assertFalse(add.isFinishing());
		assertEquals(app.getString(R.string.name_required), latestDialog().getTitle().toString());
		assertEquals(app.getString(R.string.name_cannot_be_empty), latestDialog().getMessage().toString());
		assertTrue(favorites(0).isEmpty());
	}

	@Test
	public void emailListsBoyThenGirlFavorites() {
		// One boy and one girl name, so the order of the two sections in the email can be checked.
		BabyNameUtils.addToEndOfFavorites(app, "Owen", 0);
		BabyNameUtils.addToEndOfFavorites(app, "Zoe", 1);
		BabyNamesFavoritesActivity favorites = start(BabyNamesFavoritesActivity.class);
		favorites.findViewById(R.id.email_button).performClick();
		// The email is sent through a chooser that wraps an ACTION_SEND intent in EXTRA_INTENT.
		Intent chooser = shadowOf(favorites).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/html", send.getType());
		assertEquals(app.getString(R.string.my_favorite_baby_names), send.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// The body is passed as the assertion message so a failure prints the whole HTML text.
		assertTrue(body, body.indexOf("Boy Names") < body.indexOf("Owen"));
		assertTrue(body, body.indexOf("Owen") < body.indexOf("Girl Names"));
		assertTrue(body, body.indexOf("Girl Names") < body.indexOf("Zoe"));
	}
}
