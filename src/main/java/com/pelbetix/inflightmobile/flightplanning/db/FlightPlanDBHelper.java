/*
 * Stores flight plans as rows of one SQLite table and maps them to and from FlightPlan objects.
 * Scalar plan settings go into typed columns, while the boundary coordinates are kept as JSON text
 * through DBParseHelper. The insert, single read, update and delete methods each open the
 * database, do their work and close it again; the list query instead hands back an open cursor.
 * Schema changes are applied in onUpgrade by running every migration step from the stored version
 * up to the current one.
 */
package com.pelbetix.inflightmobile.flightplanning.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.log.FlightLogger;

public class FlightPlanDBHelper extends SQLiteOpenHelper {

    public static String TAG = "FlightPlanDBHelper";

    // Database Info
    public static final String DATABASE_NAME = "flightPlan.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs with their old
     * number, so each raise needs a matching case there; fresh installs get TABLE_CREATE directly
     * and skip every migration.
     */
    public static final int DATABASE_VERSION = 8;

    // Table Names
    protected static final String TABLE_NAME = "flight_plan";

    // Table columns
    public static final String KEY_ID = "_id";
    /**
     * Each name must match a column in TABLE_CREATE, and a column added later also needs a
     * migration step so upgraded databases get it too.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_COORDS = "coords";
    public static final String KEY_LOCATION_NAME = "location";
    public static final String KEY_SURVEY_TYPE = "type";

    protected static final String KEY_ALTITUDE = "alt";
    protected static final String KEY_TRANSECT_ANGLE = "transectAngle";
    protected static final String KEY_V_OVERLAP = "vOverlap";
    protected static final String KEY_H_OVERLAP = "hOverlap";
    protected static final String KEY_DRONE_TYPE = "droneType";
    protected static final String KEY_CAMERA_MODE = "cameraMode";
    protected static final String KEY_CAMERA_WHITE_BALANCE = "cameraWhiteBalance";
    protected static final String KEY_CAMERA_ISO = "cameraIso";
    protected static final String KEY_CAMERA_SHUTTER = "cameraShutter";
    protected static final String KEY_CAMERA_EXPOSURE = "cameraExposure";
    protected static final String KEY_CAMERA_TEMPERATURE = "cameraTemperature";
    protected static final String KEY_ACTIVE_CAMERA = "activeCamera";
    protected static final String KEY_MISSION_SPEED = "missionSpeed";
    protected static final String KEY_GIMBAL_PITCH = "gimbalPitch";
    protected static final String KEY_HEADING_LOCK = "headingLock";
    protected static final String KEY_IS_EXTENDED = "isExtended";
    protected static final String KEY_CAMERA_APERTURE = "cameraAperture";
    protected static final String KEY_CAMERA_PRESET = "cameraPreset";
    protected static final String KEY_RADIUS = "radius";
    protected static final String KEY_IS_HEADING_LOCKED = "isHeadingLocked";

    // Table Create Statements
    public static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    KEY_NAME + " TEXT, " +
                    KEY_ALTITUDE + " FLOAT, " +
                    KEY_TRANSECT_ANGLE + " FLOAT, " +
                    KEY_V_OVERLAP + " INTEGER, " +
                    KEY_H_OVERLAP + " INTEGER, " +
                    KEY_COORDS + " TEXT, " +
                    KEY_LOCATION_NAME + " TEXT, " +
                    KEY_ACTIVE_CAMERA + " TEXT, " +
                    KEY_CAMERA_MODE + " TEXT, " +
                    KEY_CAMERA_WHITE_BALANCE + " TEXT DEFAULT Auto, " +
                    KEY_CAMERA_ISO + " INTEGER, " +
                    KEY_CAMERA_SHUTTER + " TEXT, " +
                    KEY_CAMERA_EXPOSURE + " TEXT, " +
                    KEY_CAMERA_TEMPERATURE + " INTEGER DEFAULT 5000, " +
                    KEY_MISSION_SPEED + " FLOAT DEFAULT '10.00', " +
                    KEY_IS_EXTENDED + " BOOLEAN, " +
                    KEY_GIMBAL_PITCH + " INTEGER DEFAULT 90, " +
                    KEY_HEADING_LOCK + " INTEGER DEFAULT 0, " +
                    KEY_CAMERA_PRESET + " INTEGER DEFAULT 0, " +
                    KEY_CAMERA_APERTURE + " REAL DEFAULT 2.4, " +
                    KEY_SURVEY_TYPE + " INTEGER DEFAULT 100, " +
                    KEY_RADIUS + " FLOAT, " +
                    KEY_IS_HEADING_LOCKED + " BOOLEAN"
                    + ");";


    /**
     * The application instance serves as the context, so the helper can be built anywhere without
     * one being passed in; SQLiteOpenHelper only opens the file on the first getReadableDatabase
     * or getWritableDatabase call.
     */
    public FlightPlanDBHelper() {
        super(FlightApp.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Called when the database is created for the FIRST time.
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when no database file exists yet, and builds the table already in its current
        // layout, so none of the migration steps apply to it.
        db.execSQL(TABLE_CREATE);
    }

    // Called when the database needs to be upgraded.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        FlightLogger.w(FlightPlanDBHelper.class.getName(), "Upgrading database from version " + oldVersion
                + " to " + newVersion + ", which will destroy all old data");

        // Migration steps fall through so every step from oldVersion onward is applied
        switch (oldVersion) {
            // Worked example: an old version of 4 enters at case 4 and runs the V4, V5, V6 and V7
            // steps in that order, ending at the current version 8. Versions 1 and 2 both start at
            // the V2 step, and the break after V7 ends the chain. An oldVersion matching no case
            // runs nothing.
            case 1:
            case 2:
                PlanDBMigrationHelper.handleMigrationStepFromV2(db);
            case 3:
                PlanDBMigrationHelper.handleMigrationStepFromV3(db);
            case 4:
                PlanDBMigrationHelper.handleMigrationStepFromV4(db);
            case 5:
                PlanDBMigrationHelper.handleMigrationStepFromV5(db);
            case 6:
                PlanDBMigrationHelper.handleMigrationStepFromV6(db);
            case 7:
                PlanDBMigrationHelper.handleMigrationStepFromV7(db);
                break;
        }
    }

    // Insert
    public long addFlightPlan(FlightPlan plan) {
        // getWritableDatabase may create or upgrade the database first, so onCreate or onUpgrade
        // can run inside this call.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        // The plan's id is never written, so any id it carries, such as the -1 set by
        // duplicateFlightPlan, has no effect on the new row.
        values.put(KEY_NAME, plan.getParams().getName());
        values.put(KEY_ALTITUDE, plan.getParams().getAlt());
        values.put(KEY_RADIUS, plan.getParams().getRadius());
        values.put(KEY_TRANSECT_ANGLE, plan.getParams().getTransectAngle());
        values.put(KEY_V_OVERLAP, plan.getParams().getvOverlap());
        values.put(KEY_H_OVERLAP, plan.getParams().gethOverlap());
        // The whole coordinate list becomes one JSON text value, read back with
        // DBParseHelper.parseCoords in getFlightPlan.
        values.put(KEY_COORDS, DBParseHelper.encodeCoords(plan.getCoords()));
        values.put(KEY_LOCATION_NAME, plan.getLocation());
        values.put(KEY_ACTIVE_CAMERA, plan.getParams().getActiveCamera());
        values.put(KEY_CAMERA_MODE, plan.getParams().getCameraMode());
        values.put(KEY_CAMERA_WHITE_BALANCE, plan.getParams().getCameraWhiteBalance());
        values.put(KEY_CAMERA_ISO, plan.getParams().getCameraIso());
        values.put(KEY_CAMERA_SHUTTER, plan.getParams().getCameraShutter());
        values.put(KEY_CAMERA_EXPOSURE, plan.getParams().getCameraExposure());
        values.put(KEY_CAMERA_TEMPERATURE, plan.getParams().getCameraTemperature());
        values.put(KEY_MISSION_SPEED, plan.getParams().getMissionSpeed());
        // SQLite stores booleans as 1 or 0, which is why the reads compare these columns with 1.
        values.put(KEY_IS_EXTENDED, plan.getParams().isExtended());
        values.put(KEY_GIMBAL_PITCH, plan.getParams().getGimbalPitch());
        values.put(KEY_HEADING_LOCK, plan.getParams().getHeadingLock());
        values.put(KEY_SURVEY_TYPE, plan.getType());
        values.put(KEY_CAMERA_APERTURE, plan.getParams().getCameraAperture());
        values.put(KEY_CAMERA_PRESET, plan.getParams().getCameraPreset());
        values.put(KEY_IS_HEADING_LOCKED, plan.getParams().isHeadingLocked());

        // Notice how you don't need to specify the primary key. SQLite will create this automatically
        long id = db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
        // This is the new row id, or -1 when the insert fails, as SQLiteDatabase.insert reports
        // it.
        return id;
    }

    // Query
    public  FlightPlan getFlightPlan(long id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Selects the single row with the matching id, passed as a bound argument. Columns are
        // later looked up by name with getColumnIndex, so their order in this list does not
        // matter.
        Cursor cursor = db.query(TABLE_NAME,new String[] {
                        KEY_ID,
                        KEY_NAME,
                        KEY_ALTITUDE,
                        KEY_TRANSECT_ANGLE,
                        KEY_V_OVERLAP,
                        KEY_H_OVERLAP,
                        KEY_COORDS,
                        KEY_SURVEY_TYPE,
                        KEY_RADIUS,
                        KEY_LOCATION_NAME,
                        KEY_ACTIVE_CAMERA,
                        KEY_CAMERA_MODE,
                        KEY_CAMERA_WHITE_BALANCE,
                        KEY_CAMERA_ISO,
                        KEY_CAMERA_SHUTTER,
                        KEY_CAMERA_EXPOSURE,
                        KEY_CAMERA_TEMPERATURE,
                        KEY_MISSION_SPEED,
                        KEY_IS_EXTENDED,
                        KEY_CAMERA_APERTURE,
                        KEY_GIMBAL_PITCH,
                        KEY_HEADING_LOCK,
                        KEY_IS_HEADING_LOCKED,
                        KEY_CAMERA_PRESET
                }, KEY_ID + "=?",
                new String[] { String.valueOf(id)}, null, null, null, null);
        // moveToFirst places the cursor on the matching row; with no match it stays before the
        // first row and the first read below throws.
        if (cursor != null)
            cursor.moveToFirst();

        // plan stays null unless every column is read and parsed; any failure, such as a missing
        // row or a null altitude, is caught and logged and null is returned, which
        // duplicateFlightPlan checks for.
        FlightPlan plan = null;
        try {
            // Altitude is read as text and parsed to a double, while the other numbers are read
            // directly with getInt, getDouble or getFloat.
            FlightPlanParams params = new FlightPlanParams(
                    cursor.getString(cursor.getColumnIndex(KEY_NAME)),
                    Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_ALTITUDE))),
                    cursor.getInt(cursor.getColumnIndex(KEY_TRANSECT_ANGLE)),
                    cursor.getInt(cursor.getColumnIndex(KEY_V_OVERLAP)),
                    cursor.getInt(cursor.getColumnIndex(KEY_H_OVERLAP)) );
            params.setActiveCamera(cursor.getString(cursor.getColumnIndex(KEY_ACTIVE_CAMERA)));
            params.setCameraMode(cursor.getString(cursor.getColumnIndex(KEY_CAMERA_MODE)));
            params.setCameraWhiteBalance(cursor.getString(cursor.getColumnIndex(KEY_CAMERA_WHITE_BALANCE)));
            params.setCameraIso(cursor.getInt(cursor.getColumnIndex(KEY_CAMERA_ISO)));
            params.setCameraShutter(cursor.getString(cursor.getColumnIndex(KEY_CAMERA_SHUTTER)));
            params.setCameraAperture(cursor.getDouble(cursor.getColumnIndex(KEY_CAMERA_APERTURE)));

            params.setCameraExposure(cursor.getString(cursor.getColumnIndex(KEY_CAMERA_EXPOSURE)));
            params.setCameraTemperature(cursor.getInt(cursor.getColumnIndex(KEY_CAMERA_TEMPERATURE)));
            params.setMissionSpeed(cursor.getFloat(cursor.getColumnIndex(KEY_MISSION_SPEED)));
            // A null column reads as 0 through getInt, so a missing flag becomes false.
            params.setExtended(cursor.getInt(cursor.getColumnIndex(KEY_IS_EXTENDED)) == 1);

            params.setGimbalPitch(cursor.getInt(cursor.getColumnIndex(KEY_GIMBAL_PITCH)));
            params.setHeadingLock(cursor.getInt(cursor.getColumnIndex(KEY_HEADING_LOCK)));
            params.setCameraPreset(cursor.getInt(cursor.getColumnIndex(KEY_CAMERA_PRESET)));
            params.setRadius(cursor.getDouble(cursor.getColumnIndex(KEY_RADIUS)));

            params.setHeadingLocked((cursor.getInt(cursor.getColumnIndex(KEY_IS_HEADING_LOCKED)) == 1) ? true : false);
            plan = new FlightPlan(cursor.getInt(cursor.getColumnIndex(KEY_ID)),
                    DBParseHelper.parseCoords(cursor.getString(cursor.getColumnIndex(KEY_COORDS))),
                    cursor.getString(cursor.getColumnIndex(KEY_LOCATION_NAME)),
                    params, cursor.getInt(cursor.getColumnIndex(KEY_SURVEY_TYPE)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cursor and database are closed on both the success and failure paths, since the
        // catch block does not return early.
        cursor.close();
        db.close();
        return plan;
    }


    // Query
    public Cursor getAllFlightPlansAsCursor() {
        SQLiteDatabase db = this.getReadableDatabase();

        // No selection is given, so every row comes back, ordered by id descending so the most
        // recently inserted plan comes first.
        Cursor cursor = db.query(TABLE_NAME, new String[] {
                        KEY_ID,
                        KEY_NAME,
                        KEY_ALTITUDE,
                        KEY_TRANSECT_ANGLE,
                        KEY_V_OVERLAP,
                        KEY_H_OVERLAP,
                        KEY_COORDS,
                        KEY_LOCATION_NAME,
                        KEY_SURVEY_TYPE,
                        KEY_ACTIVE_CAMERA,
                        KEY_CAMERA_MODE,
                        KEY_CAMERA_WHITE_BALANCE,
                        KEY_CAMERA_ISO,
                        KEY_CAMERA_SHUTTER,
                        KEY_CAMERA_EXPOSURE,
                        KEY_CAMERA_TEMPERATURE,
                        KEY_MISSION_SPEED,
                        KEY_IS_EXTENDED,
                        KEY_CAMERA_APERTURE,
                        KEY_CAMERA_PRESET,
                        KEY_GIMBAL_PITCH,
                        KEY_HEADING_LOCK,
                        KEY_IS_HEADING_LOCKED
                }, null,null,null,null, KEY_ID + " DESC");

        // The cursor sits on its first row when returned; with an empty table it stays before the
        // first row and getCount is 0.
        if (cursor != null)
            cursor.moveToFirst();
        FlightLogger.i(TAG, "Cursor length: " + cursor.getCount());
        // The database is left open because the caller still reads from this cursor; the caller
        // owns the cursor and must close it.
        return cursor;
    }

    // Update
    public int updateFlightPlan(FlightPlan plan) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The id is written back with its own value; the row to change is picked by the where
        // clause below, so plan.getId() must name an existing row.
        values.put(KEY_ID, plan.getId());
        values.put(KEY_NAME, plan.getParams().getName());
        values.put(KEY_ALTITUDE, plan.getParams().getAlt());
        values.put(KEY_TRANSECT_ANGLE, plan.getParams().getTransectAngle());
        values.put(KEY_V_OVERLAP, plan.getParams().getvOverlap());
        values.put(KEY_H_OVERLAP, plan.getParams().gethOverlap());
        values.put(KEY_COORDS, DBParseHelper.encodeCoords(plan.getCoords()));
        values.put(KEY_LOCATION_NAME, plan.getLocation());
        values.put(KEY_ACTIVE_CAMERA, plan.getParams().getActiveCamera());
        values.put(KEY_CAMERA_MODE, plan.getParams().getCameraMode());
        values.put(KEY_CAMERA_WHITE_BALANCE, plan.getParams().getCameraWhiteBalance());
        values.put(KEY_CAMERA_ISO, plan.getParams().getCameraIso());
        values.put(KEY_CAMERA_SHUTTER, plan.getParams().getCameraShutter());
        values.put(KEY_CAMERA_EXPOSURE, plan.getParams().getCameraExposure());
        values.put(KEY_CAMERA_TEMPERATURE, plan.getParams().getCameraTemperature());
        values.put(KEY_MISSION_SPEED, plan.getParams().getMissionSpeed());
        values.put(KEY_IS_EXTENDED, plan.getParams().isExtended());
        values.put(KEY_GIMBAL_PITCH, plan.getParams().getGimbalPitch());
        values.put(KEY_IS_HEADING_LOCKED, plan.getParams().isHeadingLocked());
        values.put(KEY_HEADING_LOCK, plan.getParams().getHeadingLock());
        values.put(KEY_CAMERA_APERTURE, plan.getParams().getCameraAperture());
        values.put(KEY_CAMERA_PRESET, plan.getParams().getCameraPreset());
        values.put(KEY_RADIUS, plan.getParams().getRadius());
        values.put(KEY_SURVEY_TYPE, plan.getType());

        // updating row
        int row = db.update(TABLE_NAME, values, KEY_ID + "=?",
                new String[] { String.valueOf(plan.getId()) });
        db.close();

        // Gives the plan's id when at least one row changed and -1 when no row had that id, rather
        // than the count from update.
        return (row > 0) ? plan.getId() : -1;
    }

    // Delete
    public void deleteFlightPlan(int flightPlanID) {
        SQLiteDatabase db = getWritableDatabase();
        // An id with no row removes nothing and raises no error.
        db.delete(TABLE_NAME, KEY_ID + " = ?",
                new String[] {
                        String.valueOf(flightPlanID)});
        db.close();
    }

    // Delete
    public void deleteFlightPlan(FlightPlan plan) {
        // Only the plan's id is used; its other fields are not compared with the stored row.
        deleteFlightPlan(plan.getId());
    }

    // Duplicate
    public void duplicateFlightPlan(int flightPlanId) {
        // The copy is read from the database, so it holds the stored values of that row.
        FlightPlan plan =  getFlightPlan(flightPlanId);
        if (plan != null) {
            // Just make sure we dont update the existing id
            plan.setId(-1);

            // The duplicate's name is the stored name with the suffix string resource appended, so
            // it can be told apart from the original.
            String name = plan.getParams().getName()
                    + FlightApp.getInstance().getString(R.string.suffix_flight_plan_duplicate);
            plan.getParams().setName(name);
            // addFlightPlan ignores the id, so the copy gets a new row id from SQLite and the
            // original row is untouched; that new id is not returned.
            addFlightPlan(plan);
        } else {
            // A missing or unreadable plan only logs an error, and the caller gets no signal that
            // nothing was copied.
            Log.e(FlightPlanDBHelper.TAG, "No flight plan to duplicate; doing nothing.");
        }

    }
}
