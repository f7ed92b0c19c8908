/*
 * Stores flight progress records in one SQLite table, with one row per saved progress, keyed by an
 * autoincrement id and linked to a flight plan by plan id. Camera, transect and metadata values
 * are turned into text by DBParseHelper on write and parsed back on read, while the waypoint
 * column holds an integer. Reading a row also loads its flight plan through a new
 * FlightPlanDBHelper. Most methods open the database, run one statement and close it;
 * getAllFlightProgressAsCursor leaves it open so the caller can use the returned cursor.
 */
package com.pelbetix.inflightmobile.flightplanning.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.flightplanning.model.FlightProgress;
import com.pelbetix.inflightmobile.log.FlightLogger;

public class FlightProgressDBHelper extends SQLiteOpenHelper {
    public static String TAG = "FlightProgressDBHelper";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, and onUpgrade
     * handles an upgrade only from version 1.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "FlightProgress.db";
    public static final String TABLE_NAME = "flight_progress";

    public static final String KEY_ID = "_id";
    public static final String KEY_PLAN_ID = "planId";
    public static final String KEY_WAYPOINTS_COMPLETED = "waypointsComplete";
    public static final String KEY_CAMERA_MODEL = "cameraModel";
    public static final String KEY_TRANSECTS = "transects";
    public static final String KEY_METADATA = "metadata";


    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            KEY_PLAN_ID + " INTEGER, " +
            KEY_WAYPOINTS_COMPLETED + " INTEGER, " +
            KEY_CAMERA_MODEL + " TEXT, " +
            KEY_TRANSECTS + " TEXT, " +
            KEY_METADATA + " TEXT " +
            ");";

    /**
     * Uses the application instance as context, so FlightApp must already be set up before any
     * helper is built.
     */
    public FlightProgressDBHelper() {
        super(FlightApp.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        FlightLogger.w(
                FlightProgressDBHelper.class.getName(),
                "Upgrading progress database from version " + oldVersion + " to " + newVersion);

        // Only a database at version 1 gets a migration step; coming from any other old version,
        // the upgrade just logs and leaves the schema as it is.
        if (oldVersion == 1) {
            ProgressDBMigrationHelper.handleMigrationStepFromV1(db);
        }
    }

    public long addFlightProgress(FlightProgress flightProgress) {
        SQLiteDatabase dB = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PLAN_ID, flightProgress.getFlightPlanId());
        // The start waypoint goes into the waypoints-completed column, and getFlightProgress
        // passes that column back into the same constructor slot.
        values.put(KEY_WAYPOINTS_COMPLETED, flightProgress.getStartWaypoint());
        values.put(KEY_CAMERA_MODEL, DBParseHelper.encodeCameraProperties(flightProgress.getCamUsed()));
        values.put(KEY_TRANSECTS, DBParseHelper.encodeCoords(flightProgress.getTransects()));
        values.put(KEY_METADATA, DBParseHelper.encodeFlightMetadata(flightProgress.getMetadata()));

        // SQLite returns the new row id, or -1 when the insert fails; the caller receives either
        // value unchanged.
        long newId = dB.insert(TABLE_NAME, null, values);
        dB.close();

        return newId;
    }


    public FlightProgress getFlightProgress(long flightProgressId) {
        SQLiteDatabase dB = this.getReadableDatabase();

        Cursor cursor = dB.query(TABLE_NAME,
                new String[]{KEY_ID, KEY_PLAN_ID, KEY_WAYPOINTS_COMPLETED, KEY_CAMERA_MODEL, KEY_TRANSECTS, KEY_METADATA},
                KEY_ID + "=?", new String[]{String.valueOf(flightProgressId)},
                null, null, null, null);

        if (cursor == null)
            return null;
        // No row has this id, so the cursor and database are released and null is returned.
        if (!cursor.moveToFirst()) {
            cursor.close();
            dB.close();
            return null;
        }

        // Integer columns are read as strings and then parsed back to int.
        int planId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PLAN_ID)));
        // The linked plan is loaded by a separate helper, so the progress holds whatever that
        // helper returns for this plan id.
        FlightPlanDBHelper fpHelper = new FlightPlanDBHelper();
        FlightPlan fp = fpHelper.getFlightPlan(planId);

        FlightProgress mFlightProgress = new FlightProgress(
                Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_ID))),
                fp,
                Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_WAYPOINTS_COMPLETED))),
                DBParseHelper.parseCameraProperties(cursor.getString(cursor.getColumnIndex(KEY_CAMERA_MODEL))),
                DBParseHelper.parseCoords(cursor.getString(cursor.getColumnIndex(KEY_TRANSECTS))),
                DBParseHelper.parseFlightMetaData(cursor.getString(cursor.getColumnIndex(KEY_METADATA))));

        cursor.close();
        dB.close();

        return mFlightProgress;
    }


    public Cursor getAllFlightProgressAsCursor() {
        SQLiteDatabase dB = this.getReadableDatabase();

        // The metadata column is not selected, so rows from this cursor carry no metadata, and
        // they are ordered newest id first.
        Cursor cursor = dB.query(TABLE_NAME,
                new String[]{KEY_ID, KEY_PLAN_ID, KEY_WAYPOINTS_COMPLETED, KEY_CAMERA_MODEL, KEY_TRANSECTS},
                null, null,
                null, null, KEY_ID + " DESC");

        // Moves the cursor onto the first row so callers can read it at once; the database stays
        // open because the cursor still depends on it.
        if (cursor != null) {
            cursor.moveToFirst();
        }

        FlightLogger.i(TAG, "Cursor length: " + cursor.getCount());
        return cursor;
    }

    public Boolean doesFlightProgressExistForPlanId(int flightPlanId)
    {
        SQLiteDatabase dB = getReadableDatabase();

        Cursor cursor = dB.rawQuery("SELECT * FROM " + TABLE_NAME +
                " WHERE " + KEY_PLAN_ID + " =?", new String[] { String.valueOf(flightPlanId)});

        // moveToFirst is true only when at least one row matches, which answers the question
        // without reading any column.
        boolean gotData = cursor.moveToFirst();
        cursor.close();

        dB.close();
        return gotData;
    }

    public int updateFlightProgress(FlightProgress flightProgress) {
        SQLiteDatabase dB = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The id is written into the row as well, but it equals the where-clause id, so the row's
        // key does not change.
        values.put(KEY_ID, flightProgress.getId());
        values.put(KEY_PLAN_ID, flightProgress.getFlightPlanId());
        values.put(KEY_WAYPOINTS_COMPLETED, flightProgress.getStartWaypoint());
        values.put(KEY_CAMERA_MODEL, DBParseHelper.encodeCameraProperties(flightProgress.getCamUsed()));
        values.put(KEY_TRANSECTS, DBParseHelper.encodeCoords(flightProgress.getTransects()));
        values.put(KEY_METADATA, DBParseHelper.encodeFlightMetadata(flightProgress.getMetadata()));

        // Returns the number of rows changed: 1 when a row with this id exists, 0 when none does.
        int rowCount = dB.update(TABLE_NAME, values, KEY_ID + "=?", new String[]{String.valueOf(flightProgress.getId())});
        dB.close();

        return rowCount;
    }

    public void deleteFlightProgress(int flightProgressId) {
        SQLiteDatabase dB = this.getWritableDatabase();

        dB.delete(TABLE_NAME, KEY_ID + " = ?", new String[]{String.valueOf(flightProgressId)});
        dB.close();
    }

    /**
     * Removes every progress row linked to this plan, whatever its own id.
     */
    public void deleteFlightProgressForPlanId(int planId) {
        SQLiteDatabase dB = this.getWritableDatabase();

        dB.delete(TABLE_NAME, KEY_PLAN_ID + " = ?", new String[]{String.valueOf(planId)});
        dB.close();
    }

    /**
     * Delegates by id, so only the object's id decides which row is removed.
     */
    public void deleteFlightProgress(FlightProgress mFlightProgress) {
        deleteFlightProgress(mFlightProgress.getId());
    }
}
