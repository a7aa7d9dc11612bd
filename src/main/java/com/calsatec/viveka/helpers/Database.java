package com.calsatec.viveka.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.calsatec.viveka.R;
import com.calsatec.viveka.pojo.EventDetail;

import java.util.ArrayList;
import java.util.List;

//NOTE: if the database version changes (i.e. if the structure DB changes), DB will be re-created.
public class Database extends SQLiteOpenHelper {
	// Database Version ( If DB not changed, do not change version number)
	private static final int DATABASE_VERSION = 2;
	// Database Name
	private static final String DATABASE_NAME = "vofv";
	protected Context context;

	// Events table name
	public static final String TABLE_EVENTS = "eventsTable";

	// Table Columns names
	public static final String KEY_ID = "event_id";
	public static final String KEY_DATE = "event_date";
	public static final String KEY_TITLE = "event_title";
	public static final String KEY_DESCRIPTION = "event_description";
	public static final String KEY_IMAGE = "event_image";

	/**
	 * The ID is a text primary key and dates are stored as text, so range queries compare them as
	 * strings.
	 */
	private static final String CREATE_TABLE_EVENTS = "CREATE TABLE " 
			+ TABLE_EVENTS + " ( " + KEY_ID + " VARCHAR PRIMARY KEY," 
			+ KEY_DATE + " VARCHAR," 
			+ KEY_TITLE + " VARCHAR," 
			+ KEY_DESCRIPTION + " VARCHAR," 
			+ KEY_IMAGE + " VARCHAR)";


	private static Database instance;
	private static SQLiteDatabase database;

	/**
	 * The first caller's context is kept; later calls return the same object whatever context they
	 * pass.
	 */
	public static Database getInstance(Context context) {
		if (instance == null)
			instance = new Database(context);
		return instance;
	}

	public Database(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v("DATABASE", "INSIDE ONCREATE");
		try {
			// Statements from the resource array run before the events table is created; if any
			// throws, the rest, including the events table, are skipped and only a toast reports
			// it.
			String[] sql_insert_stmts = context.getResources().getStringArray(
					R.array.sql_stmts);
			for (String s : sql_insert_stmts) {
				db.execSQL(s);
			}
			db.execSQL(CREATE_TABLE_EVENTS);

		} catch (Throwable t) {
			Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every listed table and rebuilds from onCreate, so all stored
		// events are lost.
		Log.v("DATABASE", "INSIDE ONUPGRADE");
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + "THOUGHTS");
		db.execSQL("DROP TABLE IF EXISTS " + "TOPICS");
		db.execSQL("DROP TABLE IF EXISTS " + "LANGUAGES");
		db.execSQL("DROP TABLE IF EXISTS " + "KVPAIRS");
		db.execSQL("DROP TABLE IF EXISTS " + "SCALARS");
		db.execSQL("DROP TABLE IF EXISTS " + "SPEECHES");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);

		// Create new table
		onCreate(db);
	}
	
	/**
	 * 
	 * INSERT THE EVENTS LIST INTO LOCAL DATABASE
	 * 
	 */
	public long insertEventList(List<EventDetail> details) {


		// Counts the new rows; a failed insert (-1) and updated rows add nothing, and any
		// exception resets it to 0.
		long status = 0;
		try {
			// Goes through the shared instance; the static field must be set here because isExists
			// and deleteEvent read it.
			database = instance.getWritableDatabase();

			// Commits only if no exception escapes the loop; a failure inside updateEventList
			// rolls back the batch.
			database.beginTransaction();

			for (EventDetail data : details) {

				

				if (!isExists(data.getId())) {

					ContentValues cv = new ContentValues();
					cv.put(KEY_ID, data.getId());
					cv.put(KEY_DATE, data.getEventDate());
					cv.put(KEY_TITLE, data.getEventTitle());
					cv.put(KEY_DESCRIPTION, data.getEventDescription());
					cv.put(KEY_IMAGE, data.getImage());
					if (database.insert(TABLE_EVENTS, null, cv) != -1)
						status++;
				} else {
					updateEventList(data);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			status = 0;
		} finally {
			database.endTransaction();
			database.close();
		}
		return status;
	}
	
	/**
	 * 
	 * UPDATE THE EVENT IN LOCAL DATABASE, OR DELETE IT IF DISABLED
	 * 
	 */
	private void updateEventList(EventDetail data){
		try{
		// the database stays open for the enclosing insert transaction
		database = instance.getWritableDatabase();
		// An enabled flag of "0" removes an existing event instead of updating it; a null flag
		// updates it, as a new event is inserted whatever its flag.
		if(!"0".equals(data.getEventEnabled())){
			ContentValues cv = new ContentValues();
			cv.put(KEY_DATE, data.getEventDate());
			cv.put(KEY_TITLE, data.getEventTitle());
			cv.put(KEY_DESCRIPTION, data.getEventDescription());
			cv.put(KEY_IMAGE, data.getImage());

			database.update(TABLE_EVENTS, cv, KEY_ID + "=?", new String[] { String.valueOf(data.getId()) });
		}
		else {
			deleteEvent(data.getId());
		}
		} catch ( Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 
	 * CHECK IF EVENT ID EXISTS OR NOT IN THE LOCAL DATABASE
	 * 
	 */
	private boolean isExists(String id) {
		String sql = "SELECT " + KEY_TITLE + " FROM " + TABLE_EVENTS
				+ " WHERE " + KEY_ID + "=?";
		// Any matching row counts as existing; the selected column only makes the query valid.
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(id) });
		if (cursor != null) {
			boolean exists = cursor.getCount() > 0;
			cursor.close();
			return exists;
		}
		return false;
	}
	/**
	 * 
	 * GET ALL EVENTS FROM LOCAL DATABASE
	 * 
	 */
	public List<EventDetail> getAllEvents() {

		List<EventDetail> event_list = new ArrayList<EventDetail>();

		// Select All Query

		String selectQuery = "SELECT  * FROM " + TABLE_EVENTS;

		// Opens the database itself, as insertEventList may have closed the static connection.
		database = getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			// looping through all rows and adding to list

			database.beginTransaction();

			while (cursor.moveToNext()) {
				EventDetail event = new EventDetail();

				event.setId(getDataFromCursor(cursor, KEY_ID));

				event.setEventDate(getDataFromCursor(cursor, KEY_DATE));
				event.setEventTitle(getDataFromCursor(cursor, KEY_TITLE));
				event.setEventDescription(getDataFromCursor(cursor, KEY_DESCRIPTION));
				event.setImage(getDataFromCursor(cursor, KEY_IMAGE));
				event_list.add(event);
			}
			database.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			database.endTransaction();
		}

		// return event list
		return event_list;
	}
	

	
	/**
	 * 
	 * DELETE THE EVENT BY ID FROM LOCAL DATABASE
	 * 
	 */
	public boolean deleteEvent(String eventId) {
		// Takes an event ID; true when at least one row was removed.
		return database.delete(TABLE_EVENTS, KEY_ID + "=?", new String[] { String.valueOf(eventId) }) > 0;
	}
	
	public List<EventDetail> getEvents(String current_date,String future_date) {

		List<EventDetail> event_list = new ArrayList<EventDetail>();

		// Select events within the date range
		database = getWritableDatabase();

		String selectQuery = "SELECT  * FROM " + TABLE_EVENTS+" where "+KEY_DATE +" >= ? and "+KEY_DATE +" <= ?";

		Cursor cursor = database.rawQuery(selectQuery,
				new String[] { String.valueOf(current_date), String.valueOf(future_date) });

		try {
			// looping through all rows and adding to list

			database.beginTransaction();

			while (cursor.moveToNext()) {
				EventDetail event = new EventDetail();

				event.setId(getDataFromCursor(cursor, KEY_ID));

				event.setEventDate(getDataFromCursor(cursor, KEY_DATE));
				event.setEventTitle(getDataFromCursor(cursor, KEY_TITLE));
				event.setEventDescription(getDataFromCursor(cursor, KEY_DESCRIPTION));
				event.setImage(getDataFromCursor(cursor, KEY_IMAGE));
				event_list.add(event);
			}
			database.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			database.endTransaction();
		}

		// return search list
		return event_list;
	}
	/**
	 * 
	 * GET THE DATA FROM THE CURSOR
	 */
	private String getDataFromCursor(Cursor cursor, String columnName) {
		// Throws IllegalArgumentException if the column is missing from the query result.
		return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
	}}
