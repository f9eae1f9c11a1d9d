/*
 * Tests the birth screens: the hub with its video and two checklists, the checklist of categories
 * and tasks, and the screen that adds or edits a task. taskType 0 selects the birth plan and 1 the
 * newborn essentials, as the hub's intents show. Lists are read through their adapters, where a
 * Category item is a header row and a Task item a task row. After an item is saved the test pauses
 * and resumes the list controller before reading the list again.
 */
package com.midevan.babybumpcore.activity.birth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.midevan.babybumpcore.AppTestSupport;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.model.Category;
import com.midevan.babybumpcore.model.Task;
import com.midevan.babybumpcore.view.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class BirthTest extends AppTestSupport {
	/**
	 * Returns the controller rather than the activity so a test can pause and resume the list
	 * later.
	 */
	private ActivityController<BirthListActivity> list(int taskType) {
		return Robolectric.buildActivity(BirthListActivity.class,
				new Intent(app, BirthListActivity.class).putExtra("taskType", taskType)).setup();
	}

	private static View row(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		return list.getAdapter().getView(position, null, list);
	}

	/** Each row of the checklist: "# Category" for headers, the description for tasks. */
	private static List<String> rows(Activity activity) {
		// Reads adapter items rather than row views, so the class of each item decides how it is
		// written out; any item that is not a Category is cast to Task.
		ListAdapter adapter = ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			texts.add(item instanceof Category ? "# " + ((Category) item).getName() : ((Task) item).getDescription());
		}
		return texts;
	}

	private static BirthTaskDetailActivity detail(Intent intent) {
		return Robolectric.buildActivity(BirthTaskDetailActivity.class, intent).setup().get();
	}

	@Test
	public void birthHubOpensVideoAndBothChecklists() {
		BirthActivity hub = Robolectric.buildActivity(BirthActivity.class).setup().get();
		hub.findViewById(R.id.birth_video_imageview).performClick();
		Intent video = next(hub, VideoPlayerActivity.class);
		String url = video.getStringExtra("url");
		// The video URL must end with the vaginal birth video file, and the player is then built
		// from the same intent.
		assertTrue(url.endsWith("/vaginal_birth_video.m4v"));
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, video).setup().get();
		// The player's first content child must be a VideoView set to play that same URL.
		View content = ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf((VideoView) content).getVideoURIString());

		hub.findViewById(R.id.birth_plan_button).performClick();
		assertEquals(0, next(hub, BirthListActivity.class).getIntExtra("taskType", -1));
		hub.findViewById(R.id.newborn_essentials_button).performClick();
		assertEquals(1, next(hub, BirthListActivity.class).getIntExtra("taskType", -1));
	}

	@Test
	public void newInstallShowsBothChecklistsFilled() {
		BirthListActivity plan = list(0).get();
		assertEquals(app.getString(R.string.birth_plan), text(plan, R.id.title));
		List<String> planRows = rows(plan);
		// The list opens with the Labor header followed by its first task.
		assertEquals("# Labor", planRows.get(0));
		assertEquals("Dim the lights in the room", planRows.get(1));
		assertTrue(planRows.contains("# After Delivery"));
		// Header rows show their text in category_name and task rows in task_text.
		assertEquals("Labor", ((TextView) row(plan, 0).findViewById(R.id.category_name)).getText().toString());
		assertEquals("Dim the lights in the room", ((TextView) row(plan, 1).findViewById(R.id.task_text)).getText().toString());

		BirthListActivity essentials = list(1).get();
		assertEquals(app.getString(R.string.newborn_essentials), text(essentials, R.id.title));
		List<String> essentialRows = rows(essentials);
		assertEquals("# Clothing", essentialRows.get(0));
		assertTrue(essentialRows.contains("# Travel"));
		// The essentials list has no Labor header, so each list type shows its own categories.
		assertFalse(essentialRows.contains("# Labor"));
	}

	@Test
	public void tickedTaskIsTheOnlyOneShownAsChecked() {
		BirthListActivity plan = list(0).get();
		// Row 2 is the second task under Labor; after ticking it, the checked-only view holds just
		// that task and its header.
		CheckBox box = (CheckBox) row(plan, 2).findViewById(R.id.task_checkbox);
		box.performClick();
		plan.findViewById(R.id.checked_tasks_button).performClick();
		List<String> checked = rows(plan);
		assertEquals(2, checked.size());
		assertEquals("# Labor", checked.get(0));
		assertEquals("Play my own music", checked.get(1));
		// In the checked view that task is row 1, and its box stays ticked.
		assertTrue(((CheckBox) row(plan, 1).findViewById(R.id.task_checkbox)).isChecked());

		plan.findViewById(R.id.all_tasks_button).performClick();
		// The all-tasks button brings back the full list.
		assertTrue(rows(plan).size() > 2);
	}

	@Test
	public void addedItemShowsUnderItsCategory() {
		ActivityController<BirthListActivity> controller = list(1);
		BirthListActivity essentials = controller.get();
		essentials.findViewById(R.id.add_task_button).performClick();
		BirthTaskDetailActivity add = detail(next(essentials, BirthTaskDetailActivity.class));
		assertEquals(app.getString(R.string.add_item), text(add, R.id.title));
		((EditText) add.findViewById(R.id.description_edit_text)).setText("Swaddle blankets");
		add.findViewById(R.id.choose_category_button).performClick();
		ShadowAlertDialog categories = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
		// Item 4 of the category picker is Sleeping.
		assertEquals("Sleeping", categories.getItems()[4].toString());
		categories.clickOnItem(4);
		add.findViewById(R.id.save_button).performClick();
		assertTrue(add.isFinishing());

		// The list is paused and resumed before it is read again, and the new item must then sit
		// right after the Sleeping header.
		controller.pause().resume();
		List<String> rows = rows(essentials);
		assertEquals("Swaddle blankets", rows.get(rows.indexOf("# Sleeping") + 1));
	}

	@Test
	public void savingWithoutDescriptionOrCategoryShowsError() {
		// The screen is built straight from an intent with taskId 0 and taskType 0, and no
		// category is chosen before saving.
		Intent intent = new Intent(app, BirthTaskDetailActivity.class).putExtra("taskId", 0).putExtra("taskType", 0);
		BirthTaskDetailActivity add = detail(intent);
		((EditText) add.findViewById(R.id.description_edit_text)).setText("Bring snacks");
		add.findViewById(R.id.save_button).performClick();
		assertFalse(add.isFinishing());
		ShadowAlertDialog error = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
		assertEquals(app.getString(R.string.cannot_save_item), error.getTitle().toString());
		assertEquals(app.getString(R.string.category_description_required), error.getMessage().toString());

		((EditText) add.findViewById(R.id.description_edit_text)).setText("");
		((TextView) add.findViewById(R.id.choose_category_button)).setText("Labor");
		add.findViewById(R.id.save_button).performClick();
		assertFalse(add.isFinishing());
	}

	@Test
	public void editingAnItemChangesItsText() {
		ActivityController<BirthListActivity> controller = list(0);
		BirthListActivity plan = controller.get();
		// Tapping a task row opens the edit screen with its description and category filled in.
		row(plan, 1).performClick();
		Intent intent = next(plan, BirthTaskDetailActivity.class);
		BirthTaskDetailActivity edit = detail(intent);
		assertEquals(app.getString(R.string.edit_item), text(edit, R.id.title));
		assertEquals("Dim the lights in the room", text(edit, R.id.description_edit_text));
		assertEquals("Labor", text(edit, R.id.choose_category_button));
		((EditText) edit.findViewById(R.id.description_edit_text)).setText("Keep the lights low");
		edit.findViewById(R.id.save_button).performClick();
		assertTrue(edit.isFinishing());

		// After pause and resume the list shows the new text in place of the old one.
		controller.pause().resume();
		List<String> rows = rows(plan);
		assertTrue(rows.contains("Keep the lights low"));
		assertFalse(rows.contains("Dim the lights in the room"));
	}

	@Test
	public void emailListsCategoriesAndTicks() {
		BirthListActivity plan = list(0).get();
		((CheckBox) row(plan, 1).findViewById(R.id.task_checkbox)).performClick();
		plan.findViewById(R.id.email_tasks_button).performClick();
		Intent chooser = shadowOf(plan).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/html", send.getType());
		assertEquals(app.getString(R.string.birth_plan), send.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("Labor"));
		// Ticked tasks appear in the email with a check mark and a non-breaking space before their
		// text; the unticked task must not carry the mark.
		assertTrue(body, body.contains("\u2714\u00a0Dim the lights in the room"));
		assertFalse(body, body.contains("\u2714\u00a0Play my own music"));
	}
}
