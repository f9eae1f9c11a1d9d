/*
 * Static data-access layer over one SQLite database holding journal days, kick sessions and kicks,
 * contractions, photos, tasks and categories, baby-name favorites and a preferences row. A shared
 * static connection is opened lazily by getDB, which tries the file name stored in preferences (or
 * a default) and then a fixed alternate file, recording whichever one opens.
 * initAndMigrateToLatestSchema must run first: it stores the Context that the private script
 * helpers and loadTask depend on, runs the seed script when no account row exists, then applies
 * each asset migration once, tracked in schema_migrations. Time columns are written through
 * DateUtils.toUtc and read back through DateUtils.fromUtc, and most methods catch and print their
 * exceptions, returning empty lists, null or default objects instead of throwing.
 */
package com.midevan.babybumpcore;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.midevan.babybumpcore.model.BabyNameFavorite;
import com.midevan.babybumpcore.model.Category;
import com.midevan.babybumpcore.model.Contraction;
import com.midevan.babybumpcore.model.Day;
import com.midevan.babybumpcore.model.Journal;
import com.midevan.babybumpcore.model.Kick;
import com.midevan.babybumpcore.model.KickSession;
import com.midevan.babybumpcore.model.Photo;
import com.midevan.babybumpcore.model.Prefs;
import com.midevan.babybumpcore.model.PregnancySummary;
import com.midevan.babybumpcore.model.Task;
import com.midevan.babybumpcore.util.DateUtils;
import com.midevan.babybumpcore.util.Preferences;
import com.midevan.community.model.GlobalConfig;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * All members are static, so the one open connection is shared by every caller in the process.
 */
public class DBManager {

	/**
	 * Set by DatabaseHelper.open and reset to null by DatabaseHelper.close, so null means no
	 * database is currently open.
	 */
	private static SQLiteDatabase db = null;
	/**
	 * The helper that opened db; reopenDB and closeDB close through it.
	 */
	private static DatabaseHelper dbHelper = null;
	/**
	 * Set only by initAndMigrateToLatestSchema; hasInitedDB, hasMigration, markHasMigration,
	 * execSQLFromFile and loadTask read it, so they depend on that call having run.
	 */
	private static Context context;
	
	// Opens the database in use, falling back to the alternate database file
	private static SQLiteDatabase getDB(Context ctx) {
		// Opening is attempted only while no connection exists; once db is set, each call just
		// returns it.
		if (db == null) {
			String dbName = getDBName(ctx);
			try {
				// open() writes the static db as a side effect, which is why db, not the returned
				// helper, is tested next.
				dbHelper = new DatabaseHelper(ctx, dbName).open();
				if (db != null) {
					// Remembers the file that opened so the next start and getDBName pick the same
					// one.
					Preferences.put(ctx,"dbinuse",dbName,false);
				}
			} catch (SQLException e) {
				Log.e("DBManager.getDB",
						"Could not open writable database: " + dbName, e);
			}
			
			// The first file failed (getWritableDatabase threw and db stayed null), so the fixed
			// alternate name is tried.
			if (db == null) {
				dbName = "babybumpalt.db";
				try {
					dbHelper = new DatabaseHelper(ctx, dbName).open();
					if (db != null) {
						Preferences.put(ctx,"dbinuse",dbName,false);
					}
				} catch (SQLException e) {
					Log.e("DBManager.getDB",
							"Could not open writable alternate database: " + dbName, e);
				}
			}
		}

		// Null when both files failed; callers use the result inside their own try blocks, so
		// their catch handlers run and they return their defaults.
		return db;
	}
	
	/**
	 * Returns the name stored under "dbinuse", or the default file name when nothing is stored
	 * yet, as on a first run.
	 */
	public static String getDBName(Context ctx) {

		String dbName = Preferences.get(ctx,"dbinuse");
		if (dbName == null || dbName.length() == 0) {
			dbName = "uitematmamad.db";
		}
		return dbName;
	}

	/**
	 * Closing through the helper clears db, so getDB reads the stored name again and opens afresh,
	 * which picks up a different file if the stored name has changed.
	 */
	public static void reopenDB(Context ctx) {


		if(dbHelper != null) {
			dbHelper.close();
		}
		getDB(ctx);
	}
	
	/**
	 * dbHelper is left set; the next getDB call sees db null and builds a new helper anyway.
	 */
	public static void closeDB(Context ctx) {
		if(dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * onCreate and onUpgrade do nothing: the schema comes from the asset scripts run by initDb and
	 * the migrations rather than from the helper's version handling.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * With the version fixed at 1, schema changes go through the schema_migrations scripts
		 * instead of onUpgrade.
		 */
		private static final int DATABASE_VERSION = 1;

		DatabaseHelper(Context context, String dbName) {
			super(context, dbName, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

		/**
		 * Stores the opened connection in the outer static db and returns this so getDB can keep
		 * the helper; getWritableDatabase throws when the file cannot be opened.
		 */
		public DatabaseHelper open() throws SQLException {
			db = this.getWritableDatabase();
			return this;
		}

		/**
		 * Clears the shared db even when it was already closed, so getDB reopens on its next call.
		 */
		@Override
		public void close() {
			if (db != null && db.isOpen()) {
				db.close();
			}
			db = null;
		}
	}







	/**
	 * Returns false only when no database file could be opened; a failed seed or migration is
	 * logged and the method still returns true.
	 */
	public static boolean initAndMigrateToLatestSchema(Context ctx, AssetManager am) {
		boolean ok = false;

		// Must be set before hasInitedDB and the migration helpers run, because they read the
		// static context.
		context = ctx;
		getDB(ctx);
		if (db == null) {
			return false;
		} else {
			// A new file has no accounts row with id 1, so the seed script runs on it; once that
			// row exists the seed is skipped.
			if (!hasInitedDB()) {
				initDb(ctx, am);
			}
			
			// Each migration runs only while its name is missing from schema_migrations; they are
			// checked in the order 1.1, 3.0, 3.1.
			if (!hasMigration("Version1.1")) {
				try {
					// execSQLFromFile logs and skips failing lines, so the migration is marked
					// done even when some statements fail; only a failure to open the asset skips
					// the mark and leaves it to run again.
					execSQLFromFile(am.open("babybump1.1.sql"));
	
					// Mark that we have migrated
					markHasMigration("Version1.1");
	
				} catch (Exception e) {// Catch exception if any
					Log.e("DBManager.migrateToLatestSchema",
							"Failure while running migration:Version1.1", e);
				}
			}

			if (!hasMigration("Version3.0")) {
				try {
					execSQLFromFile(am.open("babybump3.0.sql"));
	
					// Mark that we have migrated
					markHasMigration("Version3.0");
				} catch (Exception e) {// Catch exception if any
					Log.e("DBManager.migrateToLatestSchema",
							"Failure while running migration:Version3.0", e);
				}
			}

			if (!hasMigration("Version3.1")) {
				try {
					execSQLFromFile(am.open("babybump3.1.sql"));
	
					// Mark that we have migrated
					markHasMigration("Version3.1");
				} catch (Exception e) {// Catch exception if any
					Log.e("DBManager.migrateToLatestSchema",
							"Failure while running migration:Version3.0", e);
				}
			}

			ok = true;
		}

		return ok;
	}

	/**
	 * True only when exactly one accounts row has id 1; any exception, such as a missing accounts
	 * table on a new file, leaves it false.
	 */
	private static boolean hasInitedDB() {
		boolean hasBeenInitialized = false;

		try {
			String sql = "select * from accounts where id = 1";

			Cursor c = getDB(context).rawQuery(sql, null);
			hasBeenInitialized = (c.getCount() == 1);
			c.close();
		} catch (Exception e) {
			// Could occur if accounts table does not exist. Should that ever be
			// the case return false.
		}

		return hasBeenInitialized;
	}

	/**
	 * Only SQLiteException is caught, which covers a missing schema_migrations table on the first
	 * run; any other exception reaches the caller.
	 */
	private static boolean hasMigration(String migrationName) {
		boolean hasMigration = false;
		try {
			// The name is placed directly in the SQL text; callers pass fixed version strings.
			String sql = "select * from schema_migrations where version = '"
					+ migrationName + "'";

			Cursor c = getDB(context).rawQuery(sql, null);
			hasMigration = (c.getCount() > 0);
			c.close();
		} catch (SQLiteException e) {
			// Could occur if this is the first call here. This would occur when
			// the
			// table schema_migrations does not exist. In this case we should
			// return false.
		}

		return hasMigration;
	}

	/**
	 * Records a migration as applied; a failure is only logged, so the same migration would run
	 * again at the next start.
	 */
	private static void markHasMigration(String migrationName) {
		try {
			String sql = "insert into schema_migrations (version) values ('"
					+ migrationName + "');";

			getDB(context).execSQL(sql);

		} catch (Exception e) {// Catch exception if any
			Log.e("markHasMigration", e.getMessage(), e);
		}
	}

	/**
	 * Reads the stream one line at a time and runs each line as one statement, so every statement
	 * in a migration script must sit on a single line; a failing line is logged and the following
	 * lines still run.
	 */
	private static void execSQLFromFile(InputStream fstream) {
		Log.d("DBManager.execSQLFromFile", "Started");
		
		try {
			// Open the file
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			// Read File Line By Line
			while ((strLine = br.readLine()) != null) {
				// Execute each line
				try {
					getDB(context).execSQL(strLine);
				} catch (Exception e) {
					Log.e("DBManager,execSQLFromFile", e.getMessage(), e);
				}
			}
			// Close the input stream
			in.close();
		} catch (Exception e) {// Catch exception if any
			Log.e("DBManager.execSQLFromFile", "Error executing SQL", e);
		}

		Log.d("DBManager.execSQLFromFile", "Ended");
	}
	
	// Runs the initial database script
	public static void initDb(Context ctx, AssetManager am) {
		// A failure to open the seed asset is printed and ignored; nothing is recorded, so the
		// seed is tried again on later runs while no accounts row with id 1 exists.
		try {

			populateFromFile(ctx, am.open("babybump.sql"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Populates the database with statements from a SQL file
	private static void populateFromFile(Context ctx, InputStream fstream) {
		try {
			// Open the file
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;

			// Read File Line By Line
			while ((strLine = br.readLine()) != null) {
				// Execute each line
				try {

					// Uses the ctx passed in, not the static context.
					getDB(ctx).execSQL(strLine);

				} catch (Exception e) {
					// Unlike execSQLFromFile, the first failing statement stops the seed and the
					// remaining lines are never run; the stream is still closed below.
					break;
				}

			}
			// Close the input stream
			in.close();

		} catch (Exception e) {// Catch exception if any
			System.err.println("Error: " + e.getMessage());
		}
	}
	
	//==========================================
	// Journal Methods
	//==========================================
	public static void insertJournal(Context ctx, Journal journal) {
		// Writes the journal's own id instead of letting SQLite assign one; accountId is 0 here as
		// in every journal write in this class.
		try {
			String query = "";
			query += "INSERT INTO journals (id, accountId, journalDate, weight, weightUnits, waist, waistUnits, mood, energy, appetite, morningSickness, cravings, notes) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";			
			// Arguments follow the column order of the statement; journalDate is stored as given,
			// without toUtc, matching getAllJournals, which reads it back without fromUtc, so
			// values round-trip unchanged.
			String[] args = {
					
					journal.getId()+"", 
					
					"0", 
					
					journal.getJournalDate()+"", 
					// A day with no weight or waist is read back as 0: it is stored empty again.
					journal.getWeight() == 0 ? "" : journal.getWeight()+"", 
					journal.getWeightUnits(),
					journal.getWaist() == 0 ? "" : journal.getWaist()+"", 
					journal.getWaistUnits(),
					journal.getMood(),
					journal.getEnergy(),
					journal.getAppetite(),
					journal.getMorningSickness(),
					journal.getCravings(),
					journal.getNotes()
			};
			getDB(ctx).execSQL(query, args);
		} catch (Exception e) {
			GlobalConfig.printLoge("DBManager", e.getMessage(), e);
		}
	}
	
	/**
	 * Saves the on-screen form for jd's date: the INSERT is tried first and any failure is
	 * silently dropped, then the UPDATE writes the same values to every row with that journalDate,
	 * so the stored row holds the form whichever way the INSERT went.
	 */
	public static void addJournalDay(Context ctx, JournalDay jd) {
		// The row key is the toUtc value of the form's date as text; getJournalDay,
		// getJournalDayState and deleteJournalDay build the same key.
		String journalDate = DateUtils.toUtc(ctx, jd.curDate.getTime())+"";
		Log.d("DBManager", "Saving journal date:" + journalDate);
		
		try {
			String query = "";
			query += "INSERT INTO journals(accountId, journalDate, weight, weightUnits, waist, waistUnits, mood, energy, appetite, morningSickness, cravings, notes) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";			

			// Weight and waist go in as raw field text, so an empty field is stored as an empty
			// string, which getJournalDayState treats as no measurement.
			String[] args = {
					"0", 
					journalDate, 
					jd.weight.getText().toString(), 
					jd.weightUnits,
					jd.waist.getText().toString(), 
					jd.waistUnits, 
					jd.mood.getText().toString(),
					jd.energy.getText().toString(),
					jd.appetite.getText().toString(),
					jd.morningSickness.getText().toString(),
					jd.cravings.getText().toString(),
					jd.otherNotes.getText().toString()
			};


			getDB(ctx).execSQL(query, args);

		} catch (Exception e) {

		}
		try {
			String query = "";
			query += "UPDATE journals SET accountId=?,  weight=?, weightUnits=?, waist=?, waistUnits=?, mood=?, energy=?, appetite=?, morningSickness=?, cravings=?, notes=? WHERE journalDate=?";					
			String[] args = {
					"0", 

					jd.weight.getText().toString(), 
					jd.weightUnits,
					jd.waist.getText().toString(), 
					jd.waistUnits, 
					jd.mood.getText().toString(),
					jd.energy.getText().toString(),
					jd.appetite.getText().toString(),
					jd.morningSickness.getText().toString(),
					jd.cravings.getText().toString(),
					jd.otherNotes.getText().toString(),
					journalDate
			};
			getDB(ctx).execSQL(query, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 for no row or an all-empty row, 1 for measurements only, 2 for notes only and 3
	 * for both; for example a weight of "60" with every note column empty gives 1.
	 */
	public static int getJournalDayState(Context ctx, long journalDate) {
		int res = 0;
		try {
			String query = "";
			query += "SELECT * FROM journals WHERE journalDate = ?";
			String[] args = {DateUtils.toUtc(ctx, journalDate)+""};
			Cursor c = getDB(ctx).rawQuery(query,args);				

			if (c.getCount() > 0) {
				c.moveToFirst();

				boolean hasMeasurements = false;
				boolean hasNotes = false;

				// A null value in any checked column throws on length() before res is assigned,
				// and the catch then returns 0.
				if (c.getString(c.getColumnIndex("weight")).length()>0||
						c.getString(c.getColumnIndex("waist")).length()>0) {
					hasMeasurements = true;
				}

				if (c.getString(c.getColumnIndex("mood")).length()>0||
						c.getString(c.getColumnIndex("energy")).length()>0||
						c.getString(c.getColumnIndex("appetite")).length()>0||
						c.getString(c.getColumnIndex("morningSickness")).length()>0||
						c.getString(c.getColumnIndex("cravings")).length()>0||
						c.getString(c.getColumnIndex("notes")).length()>0){
					hasNotes = true;
				}

				// The later assignments override the earlier ones, so both flags together end at
				// 3.
				if (hasMeasurements) res = 1;
				if (hasNotes) res = 2;
				if (hasMeasurements && hasNotes) res = 3;
			}

			c.close();
		} catch (Exception e) {					
			e.printStackTrace();
		}

		return res;
	}
	
	/**
	 * The form is blanked and the unit tabs are set to kg and cm, then the row is deleted; blanking
	 * the notes saves through their text watcher, so the delete must come last.
	 */
	public static void deleteJournalDay(Context ctx, JournalDay jd) {
		try {
			String query = "";
			query += "DELETE FROM journals WHERE journalDate = ?";
			// The key is taken from jd.curDate before the form is changed, using the same toUtc
			// form as addJournalDay.
			String[] args = {DateUtils.toUtc(ctx, jd.curDate.getTime())+""};

			jd.weight.setText("");
			jd.waist.setText("");
			jd.mood.setText("");
			jd.energy.setText("");
			jd.appetite.setText("");
			jd.morningSickness.setText("");
			jd.cravings.setText("");
			jd.otherNotes.setText("");
			jd.weightLb.setBackgroundResource(R.drawable.tableftdefault);
			jd.weightKg.setBackgroundResource(R.drawable.tabrightselected);
			jd.waistIn.setBackgroundResource(R.drawable.tableftdefault);
			jd.waistCm.setBackgroundResource(R.drawable.tabrightselected);
			jd.weightUnits = "kg";
			jd.waistUnits = "cm";
			getDB(ctx).execSQL(query,args);
		} catch (Exception ef) {
			ef.printStackTrace();
		}
	}

	/**
	 * Fills jd's fields from the stored row for its date; with no row the form is left exactly as
	 * it was.
	 */
	public static void getJournalDay(Context ctx, JournalDay jd) {
		String journalDate = DateUtils.toUtc(ctx, jd.curDate.getTime())+"";
		
		Log.d("DBManager", "Loading Journal for Date:" + journalDate);
		
		try {
			String query = "";
			query += "SELECT * FROM journals WHERE journalDate = ?";
			String[] args = {DateUtils.toUtc(ctx, jd.curDate.getTime())+""};
			Cursor c = getDB(ctx).rawQuery(query,args);				

			if (c.getCount() > 0) { // has data
				c.moveToFirst();
				jd.mood.setText(c.getString(c.getColumnIndex("mood")));
				jd.energy.setText(c.getString(c.getColumnIndex("energy")));
				jd.appetite.setText(c.getString(c.getColumnIndex("appetite")));
				jd.morningSickness.setText(c.getString(c.getColumnIndex("morningSickness")));
				jd.cravings.setText(c.getString(c.getColumnIndex("cravings")));

				String weightUnits = c.getString(c.getColumnIndex("weightUnits"));
				String waistUnits = c.getString(c.getColumnIndex("waistUnits"));
				String weight = c.getString(c.getColumnIndex("weight"));
				String waist = c.getString(c.getColumnIndex("waist"));

				// Weight text is shown only when it parses to a positive number, so a stored "0"
				// or unparsable text leaves the field as it was; the unit tab is still set
				// whenever the unit and the weight text are both non-empty.
				if (weightUnits!=null&&weightUnits.length()>0&&weight.length()>0) {
					try {
						if (Float.parseFloat(weight)>0)	jd.weight.setText(weight);
					} catch (Exception e){};
					// Any unit other than "lb" or "kg" leaves jd.weightUnits and both tabs
					// unchanged.
					if (weightUnits.equals("lb")) {
						jd.weightUnits = "lb";
						jd.weightLb.setBackgroundResource(R.drawable.tableftselected);
						jd.weightKg.setBackgroundResource(R.drawable.tabrightdefault);
					}
					if (weightUnits.equals("kg")) {
						jd.weightUnits = "kg";
						jd.weightLb.setBackgroundResource(R.drawable.tableftdefault);
						jd.weightKg.setBackgroundResource(R.drawable.tabrightselected);
					}
				}

				// Same rule as for weight, with "in" and "cm" as the recognised units.
				if (waistUnits!=null&&waistUnits.length()>0&&waist.length()>0) {
					try {
						if (Float.parseFloat(waist)>0) jd.waist.setText(waist);
					} catch (Exception e){}
					if (waistUnits.equals("in")) { 	
						jd.waistUnits = "in";
						jd.waistIn.setBackgroundResource(R.drawable.tableftselected);
						jd.waistCm.setBackgroundResource(R.drawable.tabrightdefault);
					}
					if (waistUnits.equals("cm")) {
						jd.waistUnits = "cm";
						jd.waistIn.setBackgroundResource(R.drawable.tableftdefault);
						jd.waistCm.setBackgroundResource(R.drawable.tabrightselected);
					}
				}
				// The notes come last: their text watcher saves the form, which must be whole by then.
				jd.otherNotes.setText(c.getString(c.getColumnIndex("notes")));
				jd.scroller.scrollBy(0, 0);
			}

			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rows for which Journal.isEmpty() is true are left out; journalDate is returned as stored,
	 * with no fromUtc applied.
	 */
	public static List<Journal> getAllJournals(Context ctx) {
		List<Journal> res = new ArrayList<Journal>();
		try {
			String query = "";
			query = "SELECT * FROM journals";
			Cursor c = getDB(ctx).rawQuery(query, null);

			if (c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					Journal ses = new Journal();
					ses.setId(c.getInt(c.getColumnIndex("id")));
					ses.setJournalDate(c.getLong(c.getColumnIndex("journalDate")));
					ses.setMood(c.getString(c.getColumnIndex("mood")));
					ses.setEnergy(c.getString(c.getColumnIndex("energy")));
					ses.setAppetite(c.getString(c.getColumnIndex("appetite")));
					ses.setMorningSickness(c.getString(c.getColumnIndex("morningSickness")));
					ses.setCravings(c.getString(c.getColumnIndex("cravings")));
					ses.setNotes(c.getString(c.getColumnIndex("notes")));
					ses.setWeightUnits(c.getString(c.getColumnIndex("weightUnits")));
					ses.setWaistUnits(c.getString(c.getColumnIndex("waistUnits")));
					ses.setWeight(c.getDouble(c.getColumnIndex("weight")));
					ses.setWaist(c.getDouble(c.getColumnIndex("waist")));
					if (!ses.isEmpty()) {
						res.add(ses);
					}

					c.moveToNext();
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Returns one Day per journal row, ordered by date, carrying weight and waist with the day and
	 * week offset from the start date; rows before the start are dropped.
	 */
	public static ArrayList<Day> getJournalDays(Context ctx, Context preferencesContext) {
		ArrayList<Day> res = new ArrayList<Day>();
		try {
			String query = "";
			query += "SELECT * FROM journals order by journalDate";
			String[] args = {};
			Cursor c = getDB(ctx).rawQuery(query,args);
			
			// Read from preferencesContext, which can differ from the ctx used for the database.
			String selectedDate = Preferences.get(preferencesContext, "selecteddate");
			// The stored date is split on dashes and read as day, month, year; a null value or
			// fewer than three parts throws and the method returns an empty list.
			String[] items = selectedDate.split("-");

			
			GregorianCalendar calendar = new GregorianCalendar();
			// items[1] goes straight into Calendar's month field, which counts from 0. The time is
			// midnight, like the journal rows.
			calendar.set(Integer.parseInt(items[2]), Integer.parseInt(items[1]),
					Integer.parseInt(items[0]), 0, 0, 0);
			calendar.set(GregorianCalendar.MILLISECOND, 0);
			// Replaced below when the stored date is a due date, so offsets always count from the
			// last menstrual period.
			long ld = calendar.getTime().getTime(); // due date or LMP date
			if (Preferences.get(preferencesContext,"datetype").equals("duedate")) {
				PregnancySummary pregSummary = new PregnancySummary(ctx);
				ld = pregSummary.getLastMenstrualPeriod().getTime();
			}
			
			
			Log.d("days nr", c.getCount()+" ");
			
			
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					Day day = new Day();
					day.time = DateUtils.fromUtc(ctx, c.getLong(c.getColumnIndex("journalDate")));
					// For example a row 10 days after ld differs by 864,000,000 ms, giving day 10
					// and, after integer division, week 1.
					long difference = day.time-ld;
					// Whole days between the two midnights, rounded, since a daylight-saving change
					// makes one day an hour shorter or longer.
					day.day = (int)Math.round(difference/86400000.0);
					day.week = day.day/7;
					
					day.weight = c.getDouble(c.getColumnIndex("weight"));
					day.weightUnits = c.getString(c.getColumnIndex("weightUnits"));
					day.waist = c.getDouble(c.getColumnIndex("waist"));
					day.waistUnits = c.getString(c.getColumnIndex("waistUnits"));
					
					// Entries dated before the start date have a negative day and are skipped.
					if (day.day >=0) {
						res.add(day);
					}
					
					c.moveToNext();
				}
			}
			c.close();
		} catch (Exception e) {							
			e.printStackTrace();
		}
		
		Log.d("getJournalDays", res.size()+" ");
	
		return res;
	}

	/**
	 * True when any row exists for the date, even one whose fields are all empty; count(*) always
	 * yields one row, so the comparison with "0" decides.
	 */
	public static boolean journalDayHasValues(Context ctx, Date date) {
		boolean ret = false;
		try {
			String query = "";
			query += "SELECT count(*) FROM journals WHERE journalDate = ?";
			String[] args = {DateUtils.toUtc(ctx, date.getTime())+""};
			Cursor c = getDB(ctx).rawQuery(query,args);				


			if (c.getCount() > 0) {
				c.moveToFirst();
				if (c.getString(0).equals("0")) ret = false;
				else ret = true;					
			}
			c.close();
		} catch (Exception e) {					
			e.printStackTrace();			
		}
		return ret; 
	}
	
	/**
	 * Builds a plain-text report, newest date first: a date header for each row with at least one
	 * non-empty field, then one line per non-empty field.
	 */
	public static String getJournalEmail(Context ctx) {
		String ret = "Your Journal entries are below.\n";
		
		try {
			String query = "";
			query += "SELECT * FROM journals ORDER BY journalDate DESC";
			String[] args = {};
			Cursor c = getDB(ctx).rawQuery(query,args);

			if (c.getCount() > 0) {
				c.moveToFirst();
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");

				while (!c.isAfterLast()) {
					// fromUtc turns the stored key back into local time before it is formatted.
					Date date = new Date(DateUtils.fromUtc(ctx, c.getLong(c.getColumnIndex("journalDate"))));
					String weight = c.getString(c.getColumnIndex("weight"));
					String weightUnits = c.getString(c.getColumnIndex("weightUnits"));
					String waistUnits = c.getString(c.getColumnIndex("waistUnits"));
					String waist = c.getString(c.getColumnIndex("waist"));
					String mood = c.getString(c.getColumnIndex("mood"));
					String energy = c.getString(c.getColumnIndex("energy"));
					String appetite = c.getString(c.getColumnIndex("appetite"));
					String morningSickness = c.getString(c.getColumnIndex("morningSickness"));
					String cravings = c.getString(c.getColumnIndex("cravings"));
					String otherNotes = c.getString(c.getColumnIndex("notes"));

					// A null column throws on length() and ends the report at that row; the catch
					// is followed by the closing line, so earlier rows and the footer are still
					// returned.
					if (weight.length()>0 || waist.length()>0 || mood.length()>0 || energy.length()>0 || appetite.length()>0 || morningSickness.length()>0 || cravings.length()>0|| otherNotes.length()>0){
						ret += "\nJournal Date: "+sdf.format(date)+"\n";
					}
					if (weight.length()>0){
						ret += "Weight: "+weight+" "+weightUnits+"\n";
					}
					if (waist.length()>0){
						ret += "Waist: "+waist+" "+waistUnits+"\n";
					}
					if (mood.length()>0){
						ret += "Mood: "+mood+"\n";
					}
					if (energy.length()>0){
						ret += "Energy: "+energy+"\n";
					}
					if (appetite.length()>0){
						ret += "Appetite: "+appetite+"\n";
					}
					if (morningSickness.length()>0){
						ret += "Morning sickness: "+morningSickness+"\n";
					}
					if (cravings.length()>0){
						ret += "Cravings: "+cravings+"\n";
					}
					if (otherNotes.length()>0){
						ret += "Notes: "+otherNotes+"\n";
					}

					c.moveToNext();
				}
			}

			c.close();
		} catch (Exception e) {					
			e.printStackTrace();			
		}
		
		ret += "\n Created with BabyBump by alt12 Apps.";
		return ret;
	}

	//==========================================
	// KickSession Methods
	//==========================================
	public static int insertKickSession(Context ctx, KickSession ses) {
		// Always returns 0; unlike addKickSession it writes the caller's id and does not read the
		// row id back.
		int res = 0;
		String query = "";
		query += "INSERT INTO kickSessions(id, sessionDate, startTime, endTime, duration, numberOfKicks, notes) VALUES (?,?,?,?,?,?,?)";

		// All three times go through toUtc; getKickSessions reverses them with fromUtc.
		String[] args = {
				ses.id + "",
				DateUtils.toUtc(ctx, ses.date) + "",
				DateUtils.toUtc(ctx, ses.starTime) + "",
				DateUtils.toUtc(ctx, ses.endTime) + "",
				ses.duration + "",
				ses.numberOfKicks + "",
				ses.notes
		};
		try {
			getDB(ctx).execSQL(query, args);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Inserts without an id, then reads last_insert_rowid() to set ses.id and return it; returns 0
	 * when the insert fails.
	 */
	public static int addKickSession(Context ctx, KickSession ses) {
		int res = 0;
		String query = "";
		query += "INSERT INTO kickSessions(sessionDate, startTime, endTime, duration, numberOfKicks, notes) VALUES (?,?,?,?,?,?)";

		String[] args = {
				DateUtils.toUtc(ctx, ses.date) + "",
				DateUtils.toUtc(ctx, ses.starTime) + "",
				DateUtils.toUtc(ctx, ses.endTime) + "",
				ses.duration + "",
				ses.numberOfKicks + "",
				ses.notes
		};
		try {
			getDB(ctx).execSQL(query, args);

			// Must follow the INSERT on the same connection, since last_insert_rowid reports that
			// connection's most recent insert.
			Cursor c = getDB(ctx).rawQuery("SELECT last_insert_rowid() as lastID", new String[]{});
			if (c.getCount() > 0) { // has data
				c.moveToFirst(); 

				ses.id = c.getInt(0);
				res = c.getInt(0);
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}	

	/**
	 * Rewrites every column of the row whose id matches ses.id; an unknown id changes nothing.
	 */
	public static void updateKickSession(Context ctx, KickSession ses) {
		String query = "";
		query += "UPDATE kickSessions SET sessionDate=?, startTime=?, endTime=?, duration=?, numberOfKicks=?, notes=? WHERE id=?";


		String[] args = {
				DateUtils.toUtc(ctx, ses.date) + "",
				DateUtils.toUtc(ctx, ses.starTime) + "",
				DateUtils.toUtc(ctx, ses.endTime) + "",
				ses.duration + "",
				ses.numberOfKicks + "",
				ses.notes,
				ses.id + ""
		};

		try {
			getDB(ctx).execSQL(query, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks every session inactive by overwriting notes, the column getActiveKickSession tests for
	 * "active"; any text the notes held is replaced.
	 */
	public static void stopAllKickSessions(Context ctx) {
		String query = "";
		query += "UPDATE kickSessions SET notes=\"inactive\"";

		String[] args = {};

		try {
			getDB(ctx).execSQL(query, args);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same as stopAllKickSessions but limited to one id, which is written into the SQL as an int.
	 */
	public static void stopKickSession(Context ctx, int ksid) {
		String query = "";
		query += "UPDATE kickSessions SET notes=\"inactive\" WHERE id="+ksid;

		String[] args = {};

		try {
			getDB(ctx).execSQL(query, args);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keeps the caller's id; kickSessionTime is written as is, without toUtc, unlike kickTime.
	 */
	public static void insertKick(Context ctx, Kick kick) {
		String query = "";
		query += "INSERT INTO kicks (id,kickSessionId,kickTime,kickSessionTime) VALUES (?,?,?,?)";

		String[] args = {
				kick.id+"",
				kick.kickSessionId+"",
				DateUtils.toUtc(ctx, kick.kickTime)+"",
				kick.kickSessionTime+""
		};

		try {
			getDB(ctx).execSQL(query, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SQLite assigns the id, and it is not read back into kick, unlike addKickSession.
	 */
	public static void addKick(Context ctx, Kick kick) {
		String query = "";
		query += "INSERT INTO kicks(kickSessionId,kickTime,kickSessionTime) VALUES (?,?,?)";

		String[] args = {
				kick.kickSessionId+"",
				DateUtils.toUtc(ctx, kick.kickTime)+"",
				kick.kickSessionTime+""
		};

		try {
			getDB(ctx).execSQL(query, args);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns one session's kicks in id order; an unknown session id gives an empty list.
	 */
	public static ArrayList<Kick> getKicks(Context ctx, int kickSessionId) {
		ArrayList<Kick> res = new ArrayList<Kick>();

		try {
			String query = "";
			query += "SELECT * FROM kicks WHERE kickSessionId=? ORDER BY id";

			String[] args = {kickSessionId+""};

			Cursor c = getDB(ctx).rawQuery(query,args);

			if (c.getCount() > 0) { // has data
				c.moveToFirst(); 

				while (!c.isAfterLast()) {
					Kick ses = new Kick();

					ses.id = c.getInt(c.getColumnIndex("id"));
					ses.kickSessionId = c.getInt(c.getColumnIndex("kickSessionId"));
					ses.kickSessionTime = c.getInt(c.getColumnIndex("kickSessionTime"));
					ses.kickTime = DateUtils.fromUtc(ctx, c.getLong(c.getColumnIndex("kickTime")));

					res.add(ses);
					c.moveToNext();
				}

			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;		
	}

	/**
	 * Same mapping as getKicks, across every session.
	 */
	public static List<Kick> getAllKicks(Context ctx) {
		ArrayList<Kick> res = new ArrayList<Kick>();

		try {
			String query = "";
			query += "SELECT * FROM kicks ORDER BY id";

			Cursor c = getDB(ctx).rawQuery(query,new String[]{});

			if (c.getCount() > 0) { // has data
				c.moveToFirst(); 

				while (!c.isAfterLast()) {
					Kick ses = new Kick();

					ses.id = c.getInt(c.getColumnIndex("id"));
					ses.kickSessionId = c.getInt(c.getColumnIndex("kickSessionId"));
					ses.kickSessionTime = c.getInt(c.getColumnIndex("kickSessionTime"));
					ses.kickTime = DateUtils.fromUtc(ctx, c.getLong(c.getColumnIndex("kickTime")));

					res.add(ses);
					c.moveToNext();
				}

			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;		
	}

	/**
	 * Newest start first; each row's three time columns go back through fromUtc.
	 */
	public static ArrayList<KickSession> getKickSessions(Context ctx) {
		ArrayList<KickSession> res = new ArrayList<KickSession>();

		try {
			String query = "";
			query += "SELECT * FROM kickSessions ORDER BY startTime DESC";

			String[] args = {};

			Cursor c = getDB(ctx).rawQuery(query,args);

			if (c.getCount() > 0) { // has data
				c.moveToFirst(); 
				while (!c.isAfterLast()) {
					KickSession ses = new KickSession();							
					ses.date = DateUtils.fromUtc(ctx, c.getLong(c.getColumnIndex("sessionDate")));
					ses.duration = c.getInt(c.getColumnIndex("duration"));
					ses.endTime = DateUtils.fromUtc(ctx, c.getLong(c.getColumnIndex("endTime")));
					ses.id = c.getInt(c.getColumnIndex("id"));
					ses.numberOfKicks = c.getInt(c.getColumnIndex("numberOfKicks"));
					ses.starTime = DateUtils.fromUtc(ctx, c.getLong(c.getColumnIndex("startTime")));
					ses.notes = c.getString(c.getColumnIndex("notes"));
					res.add(ses);
					c.moveToNext();
				}
			}
			c.close();
		} catch (Exception e) {							
			e.printStackTrace();
		}

		return res;		
	}

	/**
	 * Returns null when the id is absent.
	 */
	public static KickSession getKickSession(Context ctx, int id) {
		KickSession res = null;

		try {
			String query = "";
			query += "SELECT * FROM kickSessions WHERE id=?";

			String[] args = {id+""};

			Cursor c = getDB(ctx).rawQuery(query,args);

			// Only the first matching row is read.
			if (c.getCount() > 0) { // has data
				c.moveToFirst(); 
				KickSession ses = new KickSession();							
				ses.date = DateUtils.fromUtc(ctx, c.getLong(c.getColumnIndex("sessionDate")));
				ses.duration = c.getInt(c.getColumnIndex("duration"));
				ses.endTime = DateUtils.fromUtc(ctx, c.getLong(c.getColumnIndex("endTime")));
				ses.id = c.getInt(c.getColumnIndex("id"));
				ses.numberOfKicks = c.getInt(c.getColumnIndex("numberOfKicks"));
				ses.starTime = DateUtils.fromUtc(ctx, c.getLong(c.getColumnIndex("startTime")));
				ses.notes = c.getString(c.getColumnIndex("notes"));
				res = ses;
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {							
			e.printStackTrace();
		}

		return res;		
	}

	/**
	 * Only the first row marked "active" is returned. Returns null when none is active.
	 */
	public static KickSession getActiveKickSession(Context ctx) {
		KickSession res = null;

		try {
			String query = "";
			query += "SELECT * FROM kickSessions WHERE notes=?";

			// A session counts as active while its notes hold "active"; stopKickSession and
			// stopAllKickSessions overwrite that with "inactive".
			String[] args = {"active"};

			Cursor c = getDB(ctx).rawQuery(query,args);

			if (c.getCount() > 0) { // has data
				c.moveToFirst(); 
				KickSession ses = new KickSession();							
				ses.date = DateUtils.fromUtc(ctx, c.getLong(c.getColumnIndex("sessionDate")));
				ses.duration = c.getInt(c.getColumnIndex("duration"));
				ses.endTime = DateUtils.fromUtc(ctx, c.getLong(c.getColumnIndex("endTime")));
				ses.id = c.getInt(c.getColumnIndex("id"));
				ses.numberOfKicks = c.getInt(c.getColumnIndex("numberOfKicks"));
				ses.starTime = DateUtils.fromUtc(ctx, c.getLong(c.getColumnIndex("startTime")));
				ses.notes = c.getString(c.getColumnIndex("notes"));
				res = ses;
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {							
			e.printStackTrace();
		}

		return res;		
	}

	/**
	 * Always returns null; the same id argument serves both deletes.
	 */
	public static KickSession deleteKickSession(Context ctx, int kickSessionId) {
		KickSession res = null;
		try {
			String query = "DELETE FROM kicks WHERE kickSessionId=?";

			String[] args = {kickSessionId+""};

			// Kicks go first; if this delete throws, the session row is kept too.
			getDB(ctx).execSQL(query,args);

			query = "DELETE FROM kickSessions WHERE id=?";

			getDB(ctx).execSQL(query,args);

		} catch (Exception e) {							
			e.printStackTrace();
		}

		return res;	
	}

	/**
	 * Kicks are deleted before sessions, in the same order as deleteKickSession.
	 */
	public static void deleteAllKickSessions(Context ctx) {
		try {
			String sql = "DELETE FROM kicks";
			getDB(ctx).execSQL(sql);
			sql = "DELETE FROM kickSessions";
			getDB(ctx).execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void deleteAllContractions(Context ctx) {
		try {
			String sql = "DELETE FROM contractions";
			getDB(ctx).execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void deleteAllFavoriteNames(Context ctx) {
		try {
			String sql = "DELETE FROM baby_name_favorites";
			getDB(ctx).execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteAllTasks(Context ctx) {
		try {
			String sql = "DELETE FROM tasks";
			getDB(ctx).execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes rows only; image files stay on disk, unlike deletePhoto, which also deletes the
	 * file.
	 */
	public static void deleteAllPhotos(Context ctx) {
		try {
			String sql = "DELETE FROM photos";
			getDB(ctx).execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteAllJournals(Context ctx) {
		try {
			String sql = "DELETE FROM journals";
			getDB(ctx).execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	


	//============================================================
	// Utility Methods for the tables related to Contractions
	//============================================================
	public static void deleteContraction(Context ctx, String conId) {
		// Each removed row's interval is carried into the following row: deleting a middle row
		// with interval 300 whose next row has 200 leaves that next row with 500; deleting the
		// earliest row sets the next one's interval to 0.
		try {
			String delquery = "DELETE FROM contractions WHERE id=?";
			String[] args = {""+conId};

			Contraction curCon = getContractionById(ctx, conId);
			Contraction firstCon = getFirstContraction(ctx);

			// Compared as text, so conId must match the id string getFirstContraction builds with
			// getLong.
			if (conId.equals(firstCon.id)) {
				getDB(ctx).execSQL(delquery, args);
				Contraction nextCon = getNextContractionById(ctx, conId);
				nextCon.interval = 0;
				// updateContraction matches rows on startTime, which getNextContractionById fills
				// in; it never sets id.
				updateContraction(ctx, nextCon);
			} else {
				// Here the next row is found and updated before the delete, while the current row
				// can still be looked up by id.
				Contraction nextCon = getNextContractionById(ctx, conId);
				Log.d("curr/next", conId+" / "+nextCon.id);
				nextCon.interval += curCon.interval;
				updateContraction(ctx, nextCon);	
				getDB(ctx).execSQL(delquery, args);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the caller's id; the three times go through toUtc.
	 */
	public static void insertContraction(Context ctx, Contraction con) {
		try {
			String q = "INSERT INTO contractions (id, contractionDate, startTime, endTime, duration, interval, intensity, notes) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
			String[] args = {con.id+"", DateUtils.toUtc(ctx, con.contractionDate)+"", DateUtils.toUtc(ctx, con.startTime)+"", 
					DateUtils.toUtc(ctx, con.endTime)+"", con.duration+"", con.interval+"", con.intensity, con.notes};
			getDB(ctx).execSQL(q,args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SQLite assigns the id; interval is stored exactly as the caller computed it.
	 */
	public static void addContraction(Context ctx, Contraction con) {
		try {
			String q = "INSERT INTO contractions (contractionDate, startTime, endTime, duration, interval, intensity, notes) VALUES (?, ?, ?, ?, ?, ?, ?)";
			String[] args = {DateUtils.toUtc(ctx, con.contractionDate)+"", DateUtils.toUtc(ctx, con.startTime)+"", 
					DateUtils.toUtc(ctx, con.endTime)+"",con.duration+"", con.interval+"", con.intensity, con.notes};
			getDB(ctx).execSQL(q,args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rows are matched by startTime converted with toUtc, not by id, so the object must carry the
	 * stored row's startTime, that column cannot be changed here, and every row sharing that
	 * startTime is updated.
	 */
	public static void updateContraction(Context ctx, Contraction con) {
		try {
			String q = "update contractions set contractionDate=?,  endTime=?, duration=?, interval=?, intensity=?, notes=? WHERE startTime=?";
			String[] args = {DateUtils.toUtc(ctx, con.contractionDate)+"",DateUtils.toUtc(ctx, con.endTime)+"", con.duration+"", con.interval+"", con.intensity, con.notes, DateUtils.toUtc(ctx, con.startTime)+""};
			getDB(ctx).execSQL(q,args);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Reads by column position, taking indexes 2 to 8 as contractionDate, startTime, endTime,
	 * duration, interval, intensity and notes, so a change in the table's column order changes
	 * what is read; id is not set, and an empty table returns the blank Contraction.
	 */
	public static Contraction getLastContraction(Context ctx) {
		Contraction con = new Contraction();
		try {
			// LIMIT 0,1 means offset 0 and one row: the latest startTime.
			String sql = "SELECT * FROM contractions ORDER BY startTime DESC LIMIT 0,1";
			Cursor c = getDB(ctx).rawQuery(sql, new String[]{});
			if (c.getCount() > 0) {
				c.moveToFirst();
				con.contractionDate = DateUtils.fromUtc(ctx, c.getLong(2));
				con.startTime = DateUtils.fromUtc(ctx, c.getLong(3));
				con.endTime = DateUtils.fromUtc(ctx, c.getLong(4));
				con.duration = c.getLong(5);
				con.interval = c.getLong(6);
				con.intensity = c.getString(7);
				con.notes = c.getString(8);
			}
			c.close();
		} catch (Exception e) {				
			e.printStackTrace();
		}
		return con;
	}

	/**
	 * Same positional mapping as getLastContraction but for the earliest startTime, and id is also
	 * read from column 0 as text, which deleteContraction compares against.
	 */
	public static Contraction getFirstContraction(Context ctx) {
		Contraction con = new Contraction();
		try {
			String sql = "SELECT * FROM contractions ORDER BY startTime ASC LIMIT 0,1";
			Cursor c = getDB(ctx).rawQuery(sql, new String[]{});
			if (c.getCount() > 0) {
				c.moveToFirst();
				con.contractionDate = DateUtils.fromUtc(ctx, c.getLong(2));
				con.startTime = DateUtils.fromUtc(ctx, c.getLong(3));
				con.endTime = DateUtils.fromUtc(ctx, c.getLong(4));
				con.duration = c.getLong(5);
				con.interval = c.getLong(6);
				con.intensity = c.getString(7);
				con.notes = c.getString(8);
				con.id = c.getLong(0)+"";
			}
			c.close();
		} catch (Exception e) {				
			e.printStackTrace();
		}
		return con;
	}

	/**
	 * Two steps: the row with the given id supplies its startTime, then the row with the next
	 * larger startTime is loaded into the same object; id is never set.
	 */
	public static Contraction getNextContractionById(Context ctx, String id) {
		Contraction con = new Contraction();
		try {
			String sql = "SELECT * FROM contractions WHERE id=?";
			Cursor c = getDB(ctx).rawQuery(sql, new String[]{id});
			if (c.getCount() > 0) {
				c.moveToFirst();
				con.contractionDate = DateUtils.fromUtc(ctx, c.getLong(2));
				con.startTime = DateUtils.fromUtc(ctx, c.getLong(3));
				con.endTime = DateUtils.fromUtc(ctx, c.getLong(4));
				con.duration = c.getLong(5);
				con.interval = c.getLong(6);
				con.intensity = c.getString(7);
				con.notes = c.getString(8);
			}
			c.close();
		} catch (Exception e) {				
			e.printStackTrace();
		}
		try {
			// Strictly greater, so a row sharing the same startTime is passed over; when no later
			// row exists the object keeps the given row's own values.
			String sql = "SELECT * FROM contractions WHERE startTime>"+DateUtils.toUtc(ctx, con.startTime)+" ORDER BY startTime ASC LIMIT 1";
			Cursor c = getDB(ctx).rawQuery(sql, new String[]{});
			if (c.getCount() > 0) {
				c.moveToFirst();
				con.contractionDate = DateUtils.fromUtc(ctx, c.getLong(2));
				con.startTime = DateUtils.fromUtc(ctx, c.getLong(3));
				con.endTime = DateUtils.fromUtc(ctx, c.getLong(4));
				con.duration = c.getLong(5);
				con.interval = c.getLong(6);
				con.intensity = c.getString(7);
				con.notes = c.getString(8);
			}
			c.close();
		} catch (Exception e) {				
			e.printStackTrace();
		}
		return con;
	}

	/**
	 * Same positional mapping for one id; id itself is not set, and an absent id returns a blank
	 * Contraction.
	 */
	public static Contraction getContractionById(Context ctx, String id) {
		Contraction con = new Contraction();
		try {
			String sql = "SELECT * FROM contractions WHERE id=?";
			Cursor c = getDB(ctx).rawQuery(sql, new String[]{id});
			if (c.getCount() > 0) {
				c.moveToFirst();
				con.contractionDate = DateUtils.fromUtc(ctx, c.getLong(2));
				con.startTime = DateUtils.fromUtc(ctx, c.getLong(3));
				con.endTime = DateUtils.fromUtc(ctx, c.getLong(4));
				con.duration = c.getLong(5);
				con.interval = c.getLong(6);
				con.intensity = c.getString(7);
				con.notes = c.getString(8);
			}
			c.close();
		} catch (Exception e) {				
			e.printStackTrace();
		}
		return con;
	}

	/**
	 * Keeps the caller's id; filename is appended to "", so a null filename is stored as the text
	 * "null".
	 */
	public static void insertPhoto(Context ctx, Photo ph) {
		try {
			String q = "INSERT INTO photos (id, photoDate, filename, weekNumber) VALUES (?, ?, ?, ?)";
			String[] args = {ph.id+"", DateUtils.toUtc(ctx, ph.photoDate)+"", ph.filename+"", ph.weekNumber+""};
			getDB(ctx).execSQL(q,args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SQLite assigns the id; photoDate goes through toUtc as in insertPhoto.
	 */
	public static void addPhoto(Context ctx, Photo ph) {
		try {
			String q = "INSERT INTO photos(photoDate, filename, weekNumber) VALUES (?, ?, ?)";
			String[] args = {DateUtils.toUtc(ctx, ph.photoDate)+"", ph.filename+"", ph.weekNumber+""};
			getDB(ctx).execSQL(q,args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every row with that filename, then the file at that path.
	 */
	public static void deletePhoto(Context ctx, Photo ph) {
		try {
			String q = "DELETE FROM photos WHERE filename=?";
			String[] args = {ph.filename+""};
			getDB(ctx).execSQL(q,args);
			File f = new File(ph.filename);
			// File.delete reports failure by returning false rather than throwing, and that result
			// is not checked.
			f.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matched by id; sets url and leaves filename unchanged.
	 */
	public static void updatePhoto(Context ctx, Photo ph) {
		try {
			String q = "UPDATE photos SET photoDate=?, url=?, weekNumber=? WHERE id=?";

			String[] args = {DateUtils.toUtc(ctx, ph.photoDate)+"", ph.url, ph.weekNumber+"", ph.id+""};
			Log.d("updating photo",ph.id+" ");
			Log.d("photoDate",new Date(ph.photoDate)+" ");
			Log.d("url",ph.url+" ");
			Log.d("weekNumber",ph.weekNumber+" ");
			getDB(ctx).execSQL(q,args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Photos are detached from the week by setting weekNumber to 0 rather than deleted, so a later
	 * lookup for week 0 matches all detached photos.
	 */
	public static void removePhotoFromBodyWeek(Context ctx, int weekNumber) {
		try {
			String q = "UPDATE photos SET weekNumber=0 WHERE weekNumber=?";
			String[] args = {weekNumber+""};
			getDB(ctx).execSQL(q,args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every photo, in no set order, with photoDate converted back through fromUtc.
	 */
	public static ArrayList<Photo> getPhotos(Context ctx) {
		ArrayList<Photo> res = new ArrayList<Photo>();

		try {
			String query = "";
			query += "SELECT * FROM photos";

			String[] args = {};

			Cursor c = getDB(ctx).rawQuery(query,args);

			if (c.getCount() > 0) { // has data
				c.moveToFirst(); 

				while (!c.isAfterLast()) {
					Photo ses = new Photo();

					ses.photoDate = DateUtils.fromUtc(ctx, c.getLong(c.getColumnIndex("photoDate")));
					ses.filename = c.getString(c.getColumnIndex("filename"));
					ses.weekNumber = c.getInt(c.getColumnIndex("weekNumber"));
					ses.id = c.getInt(c.getColumnIndex("id"));
					ses.url = c.getString(c.getColumnIndex("url"));
					res.add(ses);
					c.moveToNext();
				}

			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;		
	}

	/**
	 * Null when no row has the id.
	 */
	public static Photo getPhotoById(Context ctx, int id) {
		Photo res = null;

		try {
			String query = "";
			query += "SELECT * FROM photos WHERE id=?";

			String[] args = {id+""};

			Cursor c = getDB(ctx).rawQuery(query,args);

			if (c.getCount() > 0) { // has data
				c.moveToFirst();

				Photo ses = new Photo();

				ses.photoDate = DateUtils.fromUtc(ctx, c.getLong(c.getColumnIndex("photoDate")));
				ses.filename = c.getString(c.getColumnIndex("filename"));
				ses.weekNumber = c.getInt(c.getColumnIndex("weekNumber"));
				ses.id = c.getInt(c.getColumnIndex("id"));
				ses.url = c.getString(c.getColumnIndex("url"));
				res = ses;

			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;		
	}
	
	
	/**
	 * When several photos share a week only the first row is read; null when none.
	 */
	public static Photo getPhotoByWeekNumber(Context ctx, int weekNumber) {
		Photo res = null;

		try {
			String query = "";
			query += "SELECT * FROM photos WHERE weekNumber=?";

			String[] args = {weekNumber+""};

			Cursor c = getDB(ctx).rawQuery(query,args);

			if (c.getCount() > 0) { // has data
				c.moveToFirst(); 

				Photo ses = new Photo();

				ses.photoDate = DateUtils.fromUtc(ctx, c.getLong(c.getColumnIndex("photoDate")));
				ses.filename = c.getString(c.getColumnIndex("filename"));
				ses.weekNumber = c.getInt(c.getColumnIndex("weekNumber"));
				ses.id = c.getInt(c.getColumnIndex("id"));
				ses.url = c.getString(c.getColumnIndex("url"));
				res = ses;

			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;		
	}

	/**
	 * Returns an empty string, not null, when no photo has that week.
	 */
	public static String getPhotoPathByWeek(Context ctx, int weekNumber) {
		String res = "";
		try {
			String query = "";
			query += "SELECT filename FROM photos WHERE weekNumber=?";

			String[] args = {weekNumber+""};

			Cursor c = getDB(ctx).rawQuery(query,args);

			if (c.getCount() > 0) { // has data
				c.moveToFirst(); 
				res = c.getString(c.getColumnIndex("filename"));
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * avg() over an empty table is SQL NULL, so getString returns null here rather than the empty
	 * default; durations 40 and 60 give "50.0".
	 */
	public static String getContractionAvgDuration(Context ctx){
		String res = "";
		try {
			String query = "";
			query += "SELECT avg(duration) FROM contractions";

			String[] args = {};

			Cursor c = getDB(ctx).rawQuery(query,args);

			if (c.getCount() > 0) { // has data
				c.moveToFirst();										
				res = c.getString(0);										
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Zero intervals, such as the one deleteContraction gives the earliest row, are left out;
	 * getLong truncates the average, so 300 and 451 average 375.5 and give "375", and a NULL
	 * average with no qualifying rows reads as 0.
	 */
	public static String getContractionAvgInterval(Context ctx){
		String res = "";
		try {
			String query = "";
			query += "SELECT avg(interval) FROM contractions WHERE interval!=0";

			String[] args = {};

			Cursor c = getDB(ctx).rawQuery(query,args);

			if (c.getCount() > 0) { // has data
				c.moveToFirst();										
				res = c.getLong(0)+"";
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Newest contractionDate first; unlike the single-row readers, columns are looked up by name
	 * and id is filled in.
	 */
	public static ArrayList<Contraction> getContractions(Context ctx) {
		ArrayList<Contraction> res = new ArrayList<Contraction>();

		try {
			String query = "";
			query += "SELECT * FROM contractions ORDER BY contractionDate DESC";

			String[] args = {};

			Cursor c = getDB(ctx).rawQuery(query,args);

			if (c.getCount() > 0) { // has data
				c.moveToFirst(); 

				while (!c.isAfterLast()) {
					Contraction ses = new Contraction();

					ses.contractionDate = DateUtils.fromUtc(ctx, c.getLong(c.getColumnIndex("contractionDate")));
					ses.duration = c.getLong(c.getColumnIndex("duration"));
					ses.endTime = DateUtils.fromUtc(ctx, c.getLong(c.getColumnIndex("endTime")));
					ses.startTime = DateUtils.fromUtc(ctx, c.getLong(c.getColumnIndex("startTime")));
					ses.id = c.getString(c.getColumnIndex("id"));
					ses.intensity = c.getString(c.getColumnIndex("intensity"));
					ses.interval = c.getLong(c.getColumnIndex("interval"));
					ses.notes = c.getString(c.getColumnIndex("notes"));
					res.add(ses);
					c.moveToNext();
				}

			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;		
	}

	/**
	 * Uses the static context from initAndMigrateToLatestSchema rather than a parameter; null when
	 * no task has the id.
	 */
	public static Task loadTask(long id) {
		Task task = null;
		try {
			String query = "select * from tasks where id = "+id+";";
			Cursor c = getDB(context).rawQuery(query, null);
			if (c.getCount() > 0) { // has data
				c.moveToFirst();
				task = loadTaskFromCursor(c);					
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return task;
	}

	/**
	 * With closed true only tasks with status 1 are returned; with false every task of the type,
	 * whatever its status; both sort by category, then description descending.
	 */
	public static List<Task> loadTasksOfType(Context ctx, int taskType, boolean closed) {
		List<Task> tasks = new ArrayList<Task>();

		try {
			String query = "";
			if (closed)
			{
				query += "select * from tasks where status = 1 and taskType = ? order by category, description desc;";
			}
			else
			{
				query += "select * from tasks where taskType = ? order by category, description desc;";				
			}

			String[] args = {taskType+""};

			Cursor c = getDB(ctx).rawQuery(query,args);

			if (c.getCount() > 0) { // has data
				c.moveToFirst(); 

				while (!c.isAfterLast()) {
					Task task = loadTaskFromCursor(c);					
					tasks.add(task);

					c.moveToNext();
				}

			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tasks;
	}

	/**
	 * Maps the cursor's current row without moving it; the caller positions and closes the cursor.
	 */
	protected static Task loadTaskFromCursor(Cursor c) {
		Task task = new Task();

		task.setId(c.getLong(c.getColumnIndex("id")));
		task.setCategory(c.getString(c.getColumnIndex("category")));	
		task.setDescription(c.getString(c.getColumnIndex("description")));						

		task.setDueEndDate(c.getLong(c.getColumnIndex("dueEndDate")));					

		task.setDueStartDate(c.getLong(c.getColumnIndex("dueStartDate")));							

		task.setSortOrder(c.getInt(c.getColumnIndex("sortOrder")));
		task.setStatus(c.getInt(c.getColumnIndex("status")));
		task.setSubCategory(c.getString(c.getColumnIndex("subCategory")));					

		task.setTaskType(c.getInt(c.getColumnIndex("taskType")));									

		task.setWho(c.getString(c.getColumnIndex("who")));
		return task;
	}

	/**
	 * Categories for one task type in ascending sortOrder; an empty list when none match.
	 */
	public static List<Category> categoriesForTaskType(Context ctx, int taskType) {
		List<Category> categories = new ArrayList<Category>();

		try {
			String query = "select * from categories where taskType = ? order by sortOrder asc;";

			String[] args = {taskType+""};

			Cursor c = getDB(ctx).rawQuery(query,args);

			if (c.getCount() > 0) { // has data
				c.moveToFirst(); 

				while (!c.isAfterLast()) {
					Category category = new Category();

					category.setName(c.getString(c.getColumnIndex("name")));	
					category.setSortOrder(c.getInt(c.getColumnIndex("sortOrder")));	
					category.setTaskType(c.getInt(c.getColumnIndex("taskType")));	

					categories.add(category);

					c.moveToNext();
				}

			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return categories;
	}	

	/**
	 * Changes only status; status and id are numbers written straight into the SQL.
	 */
	public static void updateTaskStatus(Context ctx, Task task) {
		String query = "UPDATE TASKS set status = "+task.getStatus()+ " where id = "+task.getId();
		try {
			getDB(ctx).execSQL(query);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Category and description are bound as arguments; the id is written into the SQL.
	 */
	public static void updateTaskCategoryAndDescription(Context ctx, Task task) {
		String query = "UPDATE TASKS set category = ?, description = ? where id = "+task.getId();
		Object[] args = {task.getCategory(), task.getDescription()};
		try {
			getDB(ctx).execSQL(query, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An id of 0 means none yet, so SQLite assigns one and the task object is not updated with it;
	 * only category, description, status and taskType are written, and the other columns keep
	 * their defaults.
	 */
	public static void insertTask(Context ctx, Task task) {
		if (task.getId()!=0) {
			String query = "INSERT INTO TASKS (id, category, description, status, taskType) values (?, ?, ?, ?, ?);";
			String[] args = {task.getId()+"",task.getCategory(),task.getDescription(),task.getStatus()+"",task.getTaskType()+""};
			try {
				getDB(ctx).execSQL(query, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String query = "INSERT INTO TASKS (category, description, status, taskType) values (?, ?, ?, ?);";
			String[] args = {task.getCategory(),task.getDescription(),task.getStatus()+"",task.getTaskType()+""};
			try {
				getDB(ctx).execSQL(query, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Update an existing {@link Task}
	 */
	public static void updateTask(Context ctx, Task task) {
		// Arguments follow the placeholder order with id last for the WHERE clause; passing Object
		// values lets the numbers bind as numbers rather than text.
		String query = "UPDATE tasks SET category=?, description=?, dueEndDate=?, dueStartDate=?, sortOrder=?, status=?, subCategory=?, taskType=?, who=? WHERE id=?";
		Object[] args = {task.getCategory(), task.getDescription(), task.getDueEndDate(), task.getDueStartDate(), task.getSortOrder(), task.getStatus(), task.getSubCategory(), task.getTaskType(), task.getId()};
		try {
			getDB(ctx).execSQL(query, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//==========================================
	// Utility Methods for the Baby Name Favorites Table
	//==========================================

	public static void addBabyNameFavorite(Context ctx, BabyNameFavorite babyNameFavorite) {
		// The name is bound; gender and ordering are ints written into the SQL text.
		try {
			String sql = "INSERT INTO baby_name_favorites (name, gender, ordering) values (?, "+babyNameFavorite.getGender()+", "+babyNameFavorite.getOrdering()+");";
			getDB(ctx).execSQL(sql, new Object[]{babyNameFavorite.getName()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends after the current last favorite of that gender: orderings 1, 2, 3 give 4; with no
	 * favorites max() is NULL, which getInt reads as 0, so the first name gets 1.
	 */
	public static void addToEndOfFavorites(Context ctx, String name, int gender) {
		try {
			// Get the maximum ordering
			int maxOrdering = 0;
			Cursor c;
			String maxOrderingSql = "select max(ordering) as ordering_max from baby_name_favorites where gender = "+gender;
			
			c = getDB(ctx).rawQuery(maxOrderingSql, null);
			if (c.getCount() > 0) { // has data
				c.moveToFirst();
				maxOrdering = c.getInt(c.getColumnIndex("ordering_max"));
			}
			
			c.close();

			maxOrdering ++;

			String sql = "INSERT INTO baby_name_favorites (name, gender, ordering) values (?, "+gender+", "+maxOrdering+");";
			getDB(ctx).execSQL(sql, new Object[]{name});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Gender -1 selects every gender.
	 */
	public static List<BabyNameFavorite> loadFavoriteBabyNames(Context ctx) {
		return loadFavoriteBabyNamesForGender(ctx, -1);
	}
	
	/**
	 * Sorted by ordering ascending; -1 drops the gender filter.
	 */
	public static List<BabyNameFavorite> loadFavoriteBabyNamesForGender(Context ctx, int gender) {
		List<BabyNameFavorite> babyNameFavorites = new ArrayList<BabyNameFavorite>();

		try {
			String query = "";
			if (gender == -1)
			{
				query = "select * from baby_name_favorites order by ordering asc;";				
			}
			else
			{
				query = "select * from baby_name_favorites where gender = "+gender+" order by ordering asc;";
			}

			Cursor c = getDB(ctx).rawQuery(query, null);

			if (c.getCount() > 0) { // has data
				c.moveToFirst(); 

				while (!c.isAfterLast()) {
					BabyNameFavorite babyNameFavorite = new BabyNameFavorite();

					babyNameFavorite.setGender(c.getInt(c.getColumnIndex("gender")));
					babyNameFavorite.setName(c.getString(c.getColumnIndex("name")));	
					babyNameFavorite.setOrdering(c.getInt(c.getColumnIndex("ordering")));	

					babyNameFavorites.add(babyNameFavorite);

					c.moveToNext();
				}

			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return babyNameFavorites;
	}

	/**
	 * Removes rows matching all three of name, gender and ordering; an ordering that no longer
	 * matches the table deletes nothing.
	 */
	public static void deleteFavorite(Context ctx, BabyNameFavorite babyNameFavorite) {
		try {
			String sql = "DELETE FROM baby_name_favorites where name = ? and gender = " + babyNameFavorite.getGender()
				+ " and ordering = "+ babyNameFavorite.getOrdering() + ";";

			getDB(ctx).execSQL(sql, new Object[]{babyNameFavorite.getName()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The old name, gender and ordering identify the row; the new values replace all three.
	 */
	public static void updateFavoriteName(Context ctx, String name, int gender, int ordering, String oldName, int oldGender, int oldOrdering) {
		try {
			String sql = "UPDATE baby_name_favorites set name = ?, gender = "+gender +", ordering = "+ordering+" where name = ? and gender = "+oldGender +" and ordering = "+oldOrdering+";";
			getDB(ctx).execSQL(sql, new Object[]{name, oldName});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces every favorite of a gender with the list in its order, renumbering from 1 and
	 * writing each new ordering back into the object; a null or empty list changes nothing, so
	 * this cannot clear a gender.
	 */
	public static void resaveFavoritesForGender(Context ctx, int gender, List<BabyNameFavorite> favorites) {

		try {
			if (favorites != null && favorites.size() > 0)
			{
				String sql = "DELETE FROM baby_name_favorites where gender = " + gender + ";";
				getDB(ctx).execSQL(sql);
				
				int count = 1;
				for (BabyNameFavorite favorite : favorites)
				{
					favorite.setOrdering(count++);
					String sql1 = "INSERT INTO baby_name_favorites (name, gender, ordering) values (?," + favorite.getGender()+","+favorite.getOrdering()+");";
					getDB(ctx).execSQL(sql1, new Object[]{favorite.getName()});						
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	//============================================================
	// Utility Methods for the Preferences Table
	//============================================================
	public static Prefs loadPrefs(Context ctx) {
		// Reads the single preferences row with id 1; null when that row is absent or reading
		// fails.
		Prefs prefs = null;

		try {
			String query = "select * from preferences where id = 1";

			Cursor c = getDB(ctx).rawQuery(query, null);

			if (c.getCount() > 0) {
				c.moveToFirst();

				prefs = new Prefs();
				prefs.setApplicationDataName(c.getString(c.getColumnIndex("applicationDataName")));
				prefs.setAutoBackups(c.getInt(c.getColumnIndex("autoBackups")));
				prefs.setBabyGender(c.getString(c.getColumnIndex("babyGender")));
				prefs.setBabyName(c.getString(c.getColumnIndex("babyName")));
				prefs.setCommunityLockPortrait(c.getInt(c.getColumnIndex("communityLockPortrait")));
				prefs.setCommunityReverseReplies(c.getInt(c.getColumnIndex("communityReverseReplies")));					
				prefs.setDefaultWeekFormat(c.getInt(c.getColumnIndex("defaultWeekFormat")));
				prefs.setDueDate(c.getLong(c.getColumnIndex("dueDate")));
				prefs.setDueDateString(c.getString(c.getColumnIndex("dueDateString")));
				prefs.setDueDateType(c.getString(c.getColumnIndex("dueDateType")));
				prefs.setHeightCentimeters(c.getDouble(c.getColumnIndex("heightCentimeters")));
				prefs.setHeightFeet(c.getDouble(c.getColumnIndex("heightFeet")));
				prefs.setHeightInches(c.getDouble(c.getColumnIndex("heightInches")));
				prefs.setHideBabyNameOnProfile(c.getInt(c.getColumnIndex("hideBabyNameOnProfile")));
				prefs.setLengthUnits(c.getString(c.getColumnIndex("lengthUnits")));
				prefs.setMothersName(c.getString(c.getColumnIndex("mothersName")));					
				prefs.setNotPregnant(c.getInt(c.getColumnIndex("notPregnant")));
				prefs.setNumberOfChildren(c.getInt(c.getColumnIndex("numberOfChildren")));
				prefs.setNumContractionsToAverage(c.getInt(c.getColumnIndex("numContractionsToAverage")));
				prefs.setPassword(c.getString(c.getColumnIndex("password")));
				prefs.setPrePregnancyWeight(c.getDouble(c.getColumnIndex("prePregnancyWeight")));
				prefs.setPrePregnancyWeightUnits(c.getString(c.getColumnIndex("prePregnancyWeightUnits")));
				prefs.setProfilePhoto(c.getString(c.getColumnIndex("profilePhoto")));
				prefs.setRequirePassword(c.getInt(c.getColumnIndex("requirePassword")));
				prefs.setShowCalendarWeekNumber(c.getInt(c.getColumnIndex("showCalendarWeekNumber")));
				prefs.setTheme(c.getString(c.getColumnIndex("theme")));
				prefs.setVibrateKicks(c.getInt(c.getColumnIndex("vibrateKicks")));
				prefs.setWeeksAndDaysFormat(c.getInt(c.getColumnIndex("weeksAndDaysFormat")));
				prefs.setWeightUnits(c.getString(c.getColumnIndex("weightUnits")));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return prefs;
	}

	/**
	 * Updates every row of preferences in one statement with no WHERE clause: numeric fields are
	 * concatenated into the SQL and text fields are bound in placeholder order.
	 */
	public static void updatePrefs(Context ctx, Prefs prefs) {
		try {
			StringBuffer sql = new StringBuffer();
			// Text values are bound as arguments in the order of their placeholders
			List<Object> args = new ArrayList<Object>();
			sql.append("UPDATE preferences set ");
			String appDataName = prefs.getApplicationDataName();
			if (appDataName != null && appDataName.equals("null")) {}
			sql.append("applicationDataName = ?, ");
			// String.valueOf turns a null name into the text "null", unlike the fields below that
			// are blanked first.
			args.add(String.valueOf(prefs.getApplicationDataName()));
			sql.append("autoBackups = "+ prefs.getAutoBackups() +", ");
			String babyGender = prefs.getBabyGender();
			// Null and the literal "null" both become empty text, so loadPrefs later reads back ""
			// rather than "null".
			if (babyGender == null || babyGender.equals("null")) babyGender = "";
			sql.append("babyGender = ?, ") ;
			args.add(babyGender);
			String babyName = prefs.getBabyName();
			if (babyName == null || babyName.equals("null")) babyName = "";
			sql.append("babyName = ?, ");
			args.add(babyName);
			sql.append("communityLockPortrait = "+ prefs.getCommunityLockPortrait() +", ");
			sql.append("communityReverseReplies = "+ prefs.getCommunityReverseReplies() +", ");
			sql.append("defaultWeekFormat = "+ prefs.getDefaultWeekFormat() +", ");
			sql.append("dueDate = "+ prefs.getDueDate() +", ");
			sql.append("dueDateString = ?, ");
			args.add(String.valueOf(prefs.getDueDateString()));
			sql.append("dueDateType = ?, ");
			args.add(String.valueOf(prefs.getDueDateType()));
			sql.append("heightCentimeters = "+ prefs.getHeightCentimeters() +", ");
			sql.append("heightFeet = "+ prefs.getHeightFeet() +", ");
			sql.append("heightInches = "+ prefs.getHeightInches() +", ");
			sql.append("hideBabyNameOnProfile = "+ prefs.getHideBabyNameOnProfile() +", ");
			String lengthUnits = prefs.getLengthUnits();
			if (lengthUnits == null || lengthUnits.equals("null")) lengthUnits = "";
			sql.append("lengthUnits = ?, ");
			args.add(lengthUnits);
			String mothersName = prefs.getMothersName();
			if (mothersName == null || mothersName.equals("null")) mothersName = "";
			sql.append("mothersName = ?, ");
			args.add(mothersName);
			sql.append("notPregnant = "+ prefs.getNotPregnant() +", ");
			sql.append("numberOfChildren = "+ prefs.getNumberOfChildren() +", ");
			sql.append("numContractionsToAverage = "+ prefs.getNumContractionsToAverage() +", ");
			String password = prefs.getPassword();
			if (password == null || password.equals("null")) password = "";					
			sql.append("password = ?, ");
			args.add(password);
			sql.append("prePregnancyWeight = "+ prefs.getPrePregnancyWeight() +", ");
			String prePregnancyWeightUnits = prefs.getPrePregnancyWeightUnits();
			if (prePregnancyWeightUnits == null || prePregnancyWeightUnits.equals("null")) prePregnancyWeightUnits = "";
			sql.append("prePregnancyWeightUnits = ?, ");
			args.add(prePregnancyWeightUnits);
			String profilePhoto = prefs.getProfilePhoto();
			if (profilePhoto != null && profilePhoto.equals("null")) {}
			sql.append("profilePhoto = ?, ");
			args.add(String.valueOf(prefs.getProfilePhoto()));
			sql.append("requirePassword = "+ prefs.getRequirePassword() +", ");
			sql.append("showCalendarWeekNumber = "+ prefs.getShowCalendarWeekNumber() +", ");
			sql.append("theme = ?, ");
			args.add(String.valueOf(prefs.getTheme()));
			sql.append("vibrateKicks = "+ prefs.getVibrateKicks() +", ");
			sql.append("weeksAndDaysFormat = "+ prefs.getWeeksAndDaysFormat() +", ");
			sql.append("weightUnits = ?");
			args.add(String.valueOf(prefs.getWeightUnits()));

			// args.toArray keeps the order in which placeholders were appended, so a new text
			// column needs its "?" and its args.add at the same point in the sequence.
			getDB(ctx).execSQL(sql.toString(), args.toArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
