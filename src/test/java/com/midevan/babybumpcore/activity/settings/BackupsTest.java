/*
 * Exercises the backup screens opened from the Settings backups chooser. Item 0 leads to the file
 * backup screen with its backup and restore buttons, and item 1 leads to the backup settings
 * screen. Each file button asks for confirmation; confirm clicks through it and returns the result
 * dialog, whose message or title shows the outcome. All tests share one backup file under external
 * storage as well as the app's database and preferences, so a test that needs no backup deletes
 * that file first.
 */
package com.midevan.babybumpcore.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.midevan.babybumpcore.AppTestSupport;
import com.midevan.babybumpcore.DBManager;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.model.Journal;
import com.midevan.babybumpcore.util.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

public class BackupsTest extends AppTestSupport {
	/** Settings' backups entry, then the chooser's item. */
	private <T extends android.app.Activity> T openBackups(int item, Class<T> screen) {
		// The chooser item index picks the screen: 0 gives BackupsSDCardActivity and 1 gives
		// BackupsActivity, as the tests pair them.
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(R.id.goToBackups).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return Robolectric.buildActivity(screen, next(settings, screen)).setup().get();
	}

	/** Presses the button, confirms with "Yes", and returns the dialog that follows. */
	private static AlertDialog confirm(BackupsSDCardActivity screen, int buttonId) {
		screen.findViewById(buttonId).performClick();
		// After the OK click the result dialog has replaced the confirmation as the latest dialog,
		// which is why the same lookup is read a second time.
		clickOk(ShadowAlertDialog.getLatestAlertDialog());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private List<Journal> journals() {
		return DBManager.getAllJournals(app);
	}

	@Test
	public void backupThenChangeThenRestoreBringsTheDataBack() {
		Journal journal = new Journal();
		journal.setJournalDate(1330000000000L);
		journal.setNotes("before the backup");
		// One journal and one preference are stored first, so the restore can be checked against
		// both after they change.
		DBManager.insertJournal(app, journal);
		Preferences.put(app, "mothersname", "Anna");

		BackupsSDCardActivity screen = openBackups(0, BackupsSDCardActivity.class);
		assertEquals(app.getString(R.string.backup_success_message), message(confirm(screen, R.id.backup_button)));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "babybump/babybump.backup").length() > 0);

		// The data is changed after the backup, so the asserts below can only pass if the restore
		// reads the file back.
		DBManager.deleteAllJournals(app);
		Preferences.put(app, "mothersname", "Beth");
		assertTrue(journals().isEmpty());

		AlertDialog done = confirm(screen, R.id.restore_button);
		assertEquals(app.getString(R.string.restore_success_message), message(done));
		assertEquals(1, journals().size());
		assertEquals("before the backup", journals().get(0).getNotes());
		assertEquals("Anna", Preferences.get(app, "mothersname"));
		// settings never set stay unset, so their defaults still apply
		assertEquals("lb", Preferences.get(app, "weightUnits", "lb"));
		assertEquals("on", Preferences.get(app, "autoBackups", "on"));
		// The restore ends by sending a widget update broadcast, and the last broadcast in the
		// list is taken to be that one.
		Intent widgets = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.midevan.babybump.UPDATE_WIDGET_ACTION", widgets.getAction());

		// Dismissing the success dialog finishes the backup screen.
		clickOk(done);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void restoreWithNoBackupSaysSoAndKeepsTheData() {
		// The file is deleted first so that a backup left by another test cannot make the restore
		// succeed.
		new File(Environment.getExternalStorageDirectory(), "babybump/babybump.backup").delete();
		Preferences.put(app, "mothersname", "Anna");
		BackupsSDCardActivity screen = openBackups(0, BackupsSDCardActivity.class);
		AlertDialog error = confirm(screen, R.id.restore_button);
		assertEquals(app.getString(R.string.restore_error_title), shadowOf(error).getTitle().toString());
		assertEquals(app.getString(R.string.restore_file_does_not_exist), message(error));
		assertEquals("Anna", Preferences.get(app, "mothersname"));
	}

	@Test
	public void restoreFromABackupThatCannotBeReadKeepsTheData() {
		File backup = new File(Environment.getExternalStorageDirectory(), "babybump/babybump.backup");
		backup.delete();
		assertTrue(backup.mkdirs()); // copying a folder fails
		Journal journal = new Journal();
		journal.setNotes("kept");
		DBManager.insertJournal(app, journal);
		BackupsSDCardActivity screen = openBackups(0, BackupsSDCardActivity.class);
		// The failed copy shows the error title, and the journal stored before the restore is
		// still there.
		assertEquals(app.getString(R.string.restore_error_title), shadowOf(confirm(screen, R.id.restore_button)).getTitle().toString());
		assertEquals("kept", journals().get(0).getNotes());
	}

	@Test
	public void cancelLeavesTheBackupUnwritten() {
		new File(Environment.getExternalStorageDirectory(), "babybump/babybump.backup").delete();
		BackupsSDCardActivity screen = openBackups(0, BackupsSDCardActivity.class);
		screen.findViewById(R.id.backup_button).performClick();
		// The negative button cancels the confirmation. Idling the main looper then runs any
		// posted work before the file is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(Environment.getExternalStorageDirectory(), "babybump/babybump.backup").exists());
	}

	@Test
	public void backupSettingsShowTheNameAndTheAutoBackupTabsWriteThePref() {
		BackupsActivity screen = openBackups(1, BackupsActivity.class);
		// With nothing configured, the screen shows a default profile name and no date for the
		// last backup.
		assertEquals("Main Profile", ((TextView) screen.findViewById(R.id.backupNameEditText)).getText().toString());
		assertEquals("Last Backup: Never", ((TextView) screen.findViewById(R.id.lastBackupTextView)).getText().toString());
		screen.findViewById(R.id.autoBackupsOffButton).performClick();
		assertEquals("off", Preferences.get(app, "autoBackups"));
		screen.findViewById(R.id.autoBackupsOnButton).performClick();
		assertEquals("on", Preferences.get(app, "autoBackups"));
		// No assertion follows; the click only has to finish without throwing.
		screen.findViewById(R.id.backupNowButton).performClick();
	}
}
