/*
 * Gives the app static access to baby-name data. Favorites are passed straight through to
 * DBManager, while names, origins and rankings come from a bundled SQLite file. On first use, that
 * file is copied from the assets into the app's databases folder, opened and cached in a static
 * field. Each query method binds its arguments, walks the cursor row by row and maps the rows into
 * model objects. Every exception is caught and printed, so on failure a list method returns what
 * it collected before the error, often an empty list, and the exact-name lookup returns null.
 */
package com.midevan.babybumpcore.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.midevan.babybumpcore.DBManager;
import com.midevan.babybumpcore.model.BabyName;
import com.midevan.babybumpcore.model.BabyNameFavorite;
import com.midevan.babybumpcore.model.BabyNameRanking;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BabyNameUtils {

	/**
	 * Shared by all query methods; it stays null until getDB opens it successfully, so a failed
	 * open is retried on the next call.
	 */
	private static SQLiteDatabase db;
	private static DatabaseHelper dbHelper = null;
	/**
	 * The same name is used for the asset that is copied and for the file in the databases folder.
	 */
	private static String DB_NAME = "babynames.jpg";
	
	/*  Favorites */
	public static void deleteFavorite(Context context, BabyNameFavorite favorite) {
		// Favorites go through DBManager, never through the bundled database opened by getDB.
		DBManager.deleteFavorite(context, favorite);
	}
	
	public static void addToEndOfFavorites(Context context, String name, int gender) {
		DBManager.addToEndOfFavorites(context, name, gender);
	}
	
	public static void updateFavoriteName(Context context, String newName, int newGender,
			int newOrdering, String oldName, int oldGender, int oldOrdering) {
		DBManager.updateFavoriteName(context, newName, newGender, newOrdering, oldName, oldGender, oldOrdering);
	}
	
	public static List<BabyNameFavorite> loadFavoriteBabyNamesForGender(Context context, int gender) {
		return DBManager.loadFavoriteBabyNamesForGender(context, gender);
	}
	
	public static void resaveFavoritesForGender(Context context, int gender, List<BabyNameFavorite> favorites) {
		DBManager.resaveFavoritesForGender(context, gender, favorites);
	}

	/* Baby Names */
	public static BabyName getBabyNameByExactName(Context context, String name) {
		BabyName babyName = null;
		try {
			// lower() on both sides makes the match case-insensitive; only the first matching row
			// is returned, and null is returned when no row matches.
			String sql = "select * from baby_names where lower(name) = lower(?);";
			String[] sqlArgs = { name };
			Cursor c = getDB(context).rawQuery(sql, sqlArgs);
			if (c.getCount() > 0) {
				c.moveToFirst();
				babyName = loadBabyNameFromCursor(c);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return babyName;
	}
	
	public static List<String> loadOrigins(Context context) {
		List<String> origins = new ArrayList<String>();
		try {
			// distinct collapses repeated origins, so each origin appears once and in alphabetical
			// order.
			String sql = "select distinct origin from baby_name_origins order by origin;";
			Cursor c = getDB(context).rawQuery(sql, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					origins.add(c.getString(c.getColumnIndex("origin")));
					c.moveToNext();
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return origins;
	}
	
	public static List<BabyName> searchBabyNamesByName(Context context, String searchTerm) {
		List<BabyName> babyNames = new ArrayList<BabyName>();
		try {
			String sql = "select * from baby_names where name like ? order by name;";
			// With the wildcard only in front, this matches names that end with the term; for
			// example, "ann" finds "Joann".
			String[] sqlArgs = { "%" + searchTerm };
			Cursor c = getDB(context).rawQuery(sql, sqlArgs);
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					BabyName babyName = loadBabyNameFromCursor(c);
					babyNames.add(babyName);
					c.moveToNext();
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return babyNames;
	}
	
	public static List<BabyName> searchBabyNamesByOrigin(Context context, String origin) {
		List<BabyName> babyNames = new ArrayList<BabyName>();
		try {
			String sql = "select * from baby_names where origin = ? order by name;";
			String[] sqlArgs = { origin };
			Cursor c = getDB(context).rawQuery(sql, sqlArgs);
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					BabyName babyName = loadBabyNameFromCursor(c);
					babyNames.add(babyName);
					c.moveToNext();
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return babyNames;
	}
	
	// A gender of -1 matches both genders
	public static List<BabyName> searchBabyNamesAdvancedSearch(Context context, int gender, String origin, String startsWith, String endsWith, String meaning) {
		List<BabyName> babyNames = new ArrayList<BabyName>();
		try {
			String sql = "select * from baby_names where ";
			StringBuffer where = new StringBuffer();
			List<String> sqlArgs = new ArrayList<String>();
			
			// Gender is appended as an int literal, while every text filter below is bound as a ?
			// argument in the same order as its placeholder.
			if (gender != -1) {
				where.append("gender = " + gender);
			}
			
			if (origin != null && origin.length() > 0) {
				if (where.length() > 0) where.append(" and ");
				where.append("origin = ?");
				sqlArgs.add(origin);
			}
			
			// When both ends are given they share one pattern; for example, start "Al" and end "a"
			// give "Al%a".
			if (startsWith != null && startsWith.length() > 0 && endsWith != null && endsWith.length() > 0) {
				if (where.length() > 0) where.append(" and ");
				where.append("name like ?");
				sqlArgs.add(startsWith + "%" + endsWith);
			} else if (startsWith != null && startsWith.length() > 0) {
				if (where.length() > 0) where.append(" and ");
				where.append("name like ?");
				sqlArgs.add(startsWith + "%");
			} else if (endsWith != null && endsWith.length() > 0) {
				if (where.length() > 0) where.append(" and ");
				where.append("name like ?");
				sqlArgs.add("%" + endsWith);
			}
			
			if (meaning != null && meaning.length() > 0) {
				if (where.length() > 0) where.append(" and ");
				where.append("meaning like ?");
				// Wildcards on both sides match the word anywhere in the meaning.
				sqlArgs.add("%" + meaning + "%");
			}
			
			sql += where + " order by name;";
			
			Cursor c = getDB(context).rawQuery(sql, sqlArgs.toArray(new String[0]));
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					BabyName babyName = loadBabyNameFromCursor(c);
					babyNames.add(babyName);
					c.moveToNext();
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return babyNames;
	}
	
	/* Baby Name Rankings */
	public static List<BabyNameRanking> loadBabyNameRankings(Context context, String region, int gender, String orderBy) {
		List<BabyNameRanking> babyNameRankings = new ArrayList<BabyNameRanking>();
		try {
			String sql = "select * from baby_name_rankings where region = ? and gender = ?";
			
			// Only the exact value "name" sorts alphabetically; null or any other value sorts by
			// ranking.
			if (orderBy != null && orderBy.equals("name"))
				sql += " order by name ASC;";
			else
				sql += " order by ranking ASC;";
			
			// rawQuery takes only string arguments, so the int gender is converted to text before
			// it is bound.
			String[] sqlArgs = { region, gender+"" };
			Cursor c = getDB(context).rawQuery(sql, sqlArgs);
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					BabyNameRanking babyNameRanking = new BabyNameRanking();
					babyNameRanking.setGender(c.getInt(c.getColumnIndex("gender")));
					babyNameRanking.setName(c.getString(c.getColumnIndex("name")));
					babyNameRanking.setNumOccurrences(c.getInt(c.getColumnIndex("numOccurrences")));
					babyNameRanking.setRanking(c.getInt(c.getColumnIndex("ranking")));
					babyNameRanking.setRegion(c.getString(c.getColumnIndex("region")));
					babyNameRankings.add(babyNameRanking);
					c.moveToNext();
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return babyNameRankings;
	}
	
	/* Utils */
	protected static BabyName loadBabyNameFromCursor(Cursor c) {
		BabyName babyName = new BabyName();
		babyName.setGender(c.getInt(c.getColumnIndex("gender")));
		babyName.setMeaning(c.getString(c.getColumnIndex("meaning")));
		
		String babyNameString = c.getString(c.getColumnIndex("name"));
		// Names are normalized to an initial capital, so "aDAM" becomes "Adam"; names of one
		// character, and null, are left unchanged.
		if (babyNameString != null && babyNameString.length() > 1) {
			String firstLetter = babyNameString.substring(0,1);
			String remainder   = babyNameString.substring(1);
			babyNameString = firstLetter.toUpperCase()+remainder.toLowerCase();
		}
		babyName.setName(babyNameString);
		
		babyName.setOrigin(c.getString(c.getColumnIndex("origin")));
		return babyName;
	}
	
	/* Database Management */
	private static SQLiteDatabase getDB(Context context) {
		// The database is opened lazily: the helper is built, the asset is copied if needed, and
		// openDataBase stores the handle in db.
		if (BabyNameUtils.db == null) {
			try {
				BabyNameUtils.dbHelper = new BabyNameUtils.DatabaseHelper(context);
				BabyNameUtils.dbHelper.createDataBase();
				BabyNameUtils.dbHelper.openDataBase();
			} catch (IOException e) {
				Log.e("BabyNameUtils.getDB", "Could not get database", e);
			} catch (android.database.SQLException sqle) {
				Log.e("BabyNameUtils.getDB", "Could not get database", sqle);
			}
		}
		
		// This is null if opening failed; the callers' catch blocks then turn the failing query
		// into an empty or null result.
		return BabyNameUtils.db;
	}
	
	/**
	 * Used only for its context and path handling; the database is never created through onCreate,
	 * because createDataBase copies the file in place first.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		private Context myContext;
		
		/**
		 * Constructor
		 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
		 */
		public DatabaseHelper(Context context) {

			super(context, DB_NAME, null, 1);
			this.myContext = context;
		}	

		/**
		 * Copies the bundled database from the assets if it doesn't exist yet.
		 * */
		public void createDataBase() throws IOException {
			// A file counts as present if it opens read-only; only then is the copy skipped.
			boolean dbExist = checkDataBase();
			if(!dbExist){
				try {
			        copyDataBase();
			    } catch (IOException e) {
			        Log.e("BabyNameUtils.createDataBase", e.getMessage(), e);
			        // The copy failure is rethrown as an Error, which passes through the
			        // IOException and SQLException handlers in getDB.
			        throw new Error("Error copying database");
			    }
			}	        
		}
		

	    private String getDbPath(){
	    	// The app's databases folder, created if missing. The same file is written by
	    	// copyDataBase and read by openDataBase.
	    	java.io.File dbFile = myContext.getDatabasePath(DB_NAME);
	    	// mkdirs creates the databases folder so the FileOutputStream in copyDataBase can
	    	// create the file on a fresh install.
	    	dbFile.getParentFile().mkdirs();
	    	return dbFile.getPath();
	    }

	    /**
	     * Check if the database already exist to avoid re-copying the file each time you open the application.
	     * @return true if it exists, false if it doesn't
	     */
	    private boolean checkDataBase(){
	        SQLiteDatabase checkDB = null;
	        try{
	            String myPath = getDbPath();
	            // Opening fails with SQLiteException when the file is missing; that leaves checkDB
	            // null and triggers the copy.
	            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
	        } catch(SQLiteException e){
	            //database does't exist yet.
	        }
	        if(checkDB != null){
	            checkDB.close();
	        }
	        
	        return checkDB != null ? true : false;
	    }

	    /**
	     * Copies your database from your local assets-folder to the database path
	     * in the system folder, from where it can be accessed and handled.
	     * This is done by transfering bytestream.
	     * */
	    private void copyDataBase() throws IOException{
	        //Open your local db as the input stream
	        InputStream myInput = myContext.getAssets().open(DB_NAME);
	        // Path to the db file
	        String outFileName = getDbPath();
	        
	        //Open the db file as the output stream
	        OutputStream myOutput = new FileOutputStream(outFileName);
	        //transfer bytes from the inputfile to the outputfile
	        byte[] buffer = new byte[1024];
	        int length;
	        // read returns -1 at the end of the stream, which ends the loop; each chunk writes
	        // only the bytes actually read.
	        while ((length = myInput.read(buffer))>0){
	            myOutput.write(buffer, 0, length);
	        }
	        //Close the streams
	        myOutput.flush();
	        myOutput.close();
	        myInput.close();
	    }

	    public void openDataBase() throws SQLException{
	        //Open the database
	        String myPath = getDbPath();
	        try {
	       		// The file is opened read-only first, falling back to read-write if that throws.
	       		BabyNameUtils.db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
	       	} catch(Exception e) {
	       		BabyNameUtils.db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	       	}
	    }

	    @Override
		public synchronized void close() {
		    if(BabyNameUtils.db != null)
		    	BabyNameUtils.db.close();
		    super.close();
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
	
	}
	
}
