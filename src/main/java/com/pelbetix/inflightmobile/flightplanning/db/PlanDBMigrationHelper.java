/*
 * Upgrades the flight_plan table one schema version at a time, with each static step taking an
 * open SQLiteDatabase from version N to N+1. The steps either add columns with ALTER TABLE or
 * rebuild the table: they create tempFlightPlans, copy rows into it, drop flight_plan and rename
 * the copy. The v7 step is the only one that reads rows into Java. It runs two cursors, one for
 * grid rows and one for orbit rows, and passes each row to a per-type mapper that builds
 * ContentValues for the new layout. Each step assumes the columns left by the steps before it, so
 * callers must run them in ascending order with no gaps.
 */
package com.pelbetix.inflightmobile.flightplanning.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static SQL text and static step methods, so it keeps no state between calls; every
 * step works on whatever database handle it is given.
 */
public class PlanDBMigrationHelper {
    // Legacy keys in flight_plan before the v7 migration
    private static final String LEGACY_V7_KEY_ALT_DIFFERENCE = "altDifference";
    /**
     * Read in the v7 step and written to the new cameraPreset column, whose name drops the
     * trailing s.
     */
    private static final String LEGACY_V7_KEY_CAMERA_PRESETS = "cameraPresets";
    /**
     * Read only for orbit rows in the v7 step, where DBParseHelper.parseLocation turns its text
     * into the single LatLng of the orbit's coords.
     */
    private static final String LEGACY_V7_KEY_CENTROID = "centroid";
    /**
     * This column is created by the v5 step and copied by the v6 step, but the v7 step does not
     * read it, so its values do not reach the rebuilt table.
     */
    private static final String LEGACY_V7_KEY_CUSTOM_CAMERA_ID = "cameraId";
    private static final String LEGACY_V7_KEY_IS_FLIGHT_AREA_EXTENDED = "isFlightAreaExtended";
    private static final String LEGACY_V7_KEY_IS_HEADING_LOCK_ENABLED = "isHeadingLockEnabled";
    /**
     * The name of the location text column in every layout up to v7; the v7 step copies its value
     * into a column named location.
     */
    public static final String LEGACY_V7_KEY_LOCATION_NAME = "locationStr";
    /**
     * Like altDifference and cameraId, this column is carried through v6 and left out of the v8
     * layout.
     */
    private static final String LEGACY_V7_KEY_STRUCTURE_HEIGHT = "structureHeight";
    // Legacy values in flight_plan before the v7 migration
    private static final String LEGACY_V7_VALUE_SURVEYTYPE_SINGLEGRID = "Single_Grid_Survey";
    /**
     * The v7 step matches this text exactly against type to choose orbit rows; grid rows are
     * matched against the single-grid value above.
     */
    private static final String LEGACY_V7_VALUE_SURVEYTYPE_SINGLEORBIT = "Orbital_Survey";

    /**
     * Every ALTER statement below runs exactly once. TABLE_ALTER_ADD_TRANSECT_ANGLE runs in the v2
     * step and the other twenty run in the v5 step. SQLite's ADD COLUMN gives the column default
     * to rows that already exist, so after this statement every old plan reads 'Auto Detect' as
     * its active camera.
     */
    public static final String TABLE_ALTER_ADD_ACTIVE_CAMERA = "ALTER TABLE flight_plan ADD COLUMN activeCamera TEXT DEFAULT 'Auto Detect'";
    private static final String TABLE_ALTER_ADD_ALT_DIFFERENCE = "ALTER TABLE flight_plan ADD COLUMN altDifference INTEGER";
    public static final String TABLE_ALTER_ADD_CAMERA_APERTURE = "ALTER TABLE flight_plan ADD COLUMN cameraAperture REAL DEFAULT 2.8";
    public static final String TABLE_ALTER_ADD_CAMERA_EXPOSURE = "ALTER TABLE flight_plan ADD COLUMN cameraExposure TEXT";
    public static final String TABLE_ALTER_ADD_CAMERA_GIMBAL_PITCH = "ALTER TABLE flight_plan ADD COLUMN gimbalPitch INTEGER DEFAULT 90";
    public static final String TABLE_ALTER_ADD_CAMERA_HEADING_LOCK = "ALTER TABLE flight_plan ADD COLUMN headingLock INTEGER DEFAULT 0";
    public static final String TABLE_ALTER_ADD_CAMERA_ISO = "ALTER TABLE flight_plan ADD COLUMN cameraIso INTEGER DEFAULT 200";
    public static final String TABLE_ALTER_ADD_CAMERA_MODE = "ALTER TABLE flight_plan ADD COLUMN cameraMode TEXT DEFAULT Auto";
    /**
     * After the v5 step, plans that already existed read -1 here. The v6 rebuild copies that
     * stored -1 even though the new default is 0, and the v7 step then carries -1 into
     * cameraPreset.
     */
    public static final String TABLE_ALTER_ADD_CAMERA_PRESET = "ALTER TABLE flight_plan ADD COLUMN cameraPresets INTEGER DEFAULT -1";
    public static final String TABLE_ALTER_ADD_CAMERA_SHUTTER = "ALTER TABLE flight_plan ADD COLUMN cameraShutter TEXT DEFAULT 1250";
    public static final String TABLE_ALTER_ADD_CAMERA_TEMPERATURE = "ALTER TABLE flight_plan ADD COLUMN cameraTemperature INTEGER DEFAULT 5000";
    public static final String TABLE_ALTER_ADD_CAMERA_WHITE_BALANCE = "ALTER TABLE flight_plan ADD COLUMN cameraWhiteBalance TEXT ";
    private static final String TABLE_ALTER_ADD_CENTROID = "ALTER TABLE flight_plan ADD COLUMN centroid TEXT";
    public static final String TABLE_ALTER_ADD_CUSTOM_CAMERA_ID = "ALTER TABLE flight_plan ADD COLUMN cameraId INTEGER DEFAULT 0";
    /**
     * The v7 step turns this into isExtended by testing getInt(...) == 1, so only a stored 1
     * becomes true.
     */
    public static final String TABLE_ALTER_ADD_IS_FLIGHT_AREA_EXTENDED = "ALTER TABLE flight_plan ADD COLUMN isFlightAreaExtended BOOLEAN DEFAULT FALSE";
    public static final String TABLE_ALTER_ADD_IS_HEADING_LOCK_ENABLED = "ALTER TABLE flight_plan ADD COLUMN isHeadingLockEnabled BOOLEAN DEFAULT FALSE";
    public static final String TABLE_ALTER_ADD_MISSION_SPEED = "ALTER TABLE flight_plan ADD COLUMN missionSpeed FLOAT DEFAULT 10.00";
    private static final String TABLE_ALTER_ADD_RADIUS = "ALTER TABLE flight_plan ADD COLUMN radius FLOAT";
    private static final String TABLE_ALTER_ADD_STRUCTURE_HEIGHT = "ALTER TABLE flight_plan ADD COLUMN structureHeight FLOAT";
    /**
     * Rows that existed before the v5 step take this default, and it is the same text the v7 step
     * selects for grids, so those older plans are migrated as grids.
     */
    private static final String TABLE_ALTER_ADD_SURVEY_TYPE = "ALTER TABLE flight_plan ADD COLUMN type TEXT DEFAULT Single_Grid_Survey";
    /**
     * Used by the v2 step, so after that step every existing plan reads a transect angle of 90.
     */
    public static final String TABLE_ALTER_ADD_TRANSECT_ANGLE = "ALTER TABLE flight_plan ADD COLUMN transectAngle INTEGER DEFAULT 90";

    /**
     * Handle database upgrade step from v2 to v3 by adding the transectAngle column.
     * @param database Database to be migrated.
     */
    protected static void handleMigrationStepFromV2(SQLiteDatabase database) {
        // This throws an SQLException if flight_plan already has a transectAngle column, so the
        // step must run only on a v2 database.
        database.execSQL(TABLE_ALTER_ADD_TRANSECT_ANGLE);
    }

    /**
     * Handle database upgrade step from v3 to v4 by rebuilding the flight_plan table.
     * @param database Database to be migrated.
     */
    protected static void handleMigrationStepFromV3(SQLiteDatabase database) {
        // The rebuild keeps only the nine listed columns. Any other column in the old flight_plan
        // is dropped along with the old table.
        database.execSQL("CREATE TABLE tempFlightPlans (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "alt FLOAT, " +
                "transectAngle INTEGER, " +
                "vOverlap INTEGER, " +
                "hOverlap INTEGER, " +
                "droneType TEXT, " +
                "coords TEXT, " +
                LEGACY_V7_KEY_LOCATION_NAME + " TEXT );");
        // The explicit column lists match columns by name, so the column order in flight_plan
        // does not matter.
        database.execSQL("INSERT INTO tempFlightPlans" +
                "(_id,name,alt,transectAngle,vOverlap,hOverlap,droneType,coords," +
                LEGACY_V7_KEY_LOCATION_NAME + ") SELECT" +
                " _id,name,alt,transectAngle,vOverlap,hOverlap,droneType,coords," +
                LEGACY_V7_KEY_LOCATION_NAME + " FROM flight_plan;");
        // The old table has to be dropped before the rename, because renaming onto a name that is
        // still in use fails.
        database.execSQL("DROP TABLE IF EXISTS flight_plan;");
        // After the rename the copied rows keep their original _id values, because _id is copied
        // explicitly rather than regenerated.
        database.execSQL("ALTER TABLE tempFlightPlans" +
                " RENAME TO flight_plan;");
    }

    /**
     * Handle database upgrade step from v4 to v5 by deleting column droneType.
     * @param database Database to be migrated.
     */
    protected static void handleMigrationStepFromV4(SQLiteDatabase database) {
        // This is the same layout as the v3 rebuild without droneType. Because the copy below
        // never selects droneType, its stored values are discarded.
        database.execSQL("CREATE TABLE tempFlightPlans (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "alt FLOAT, " +
                "transectAngle INTEGER, " +
                "vOverlap INTEGER, " +
                "hOverlap INTEGER, " +
                "coords TEXT, " +
                LEGACY_V7_KEY_LOCATION_NAME + " TEXT );");
        // The old table must still have every selected column, including locationStr. Otherwise
        // the SELECT fails and tempFlightPlans is left behind.
        database.execSQL("INSERT INTO tempFlightPlans" +
                "(_id" +
                ",name" +
                ",alt" +
                ",transectAngle" +
                ",vOverlap" +
                ",hOverlap" +
                ",coords" +
                "," + LEGACY_V7_KEY_LOCATION_NAME +
                ") SELECT _id" +
                ",name" +
                ",alt" +
                ",transectAngle" +
                ",vOverlap" +
                ",hOverlap" +
                ",coords" +
                "," + LEGACY_V7_KEY_LOCATION_NAME +
                " FROM flight_plan;");
        // The drop-then-rename order is the same as in the v3 step and is needed for the same
        // reason.
        database.execSQL("DROP TABLE IF EXISTS flight_plan;");
        database.execSQL("ALTER TABLE tempFlightPlans" +
                " RENAME TO flight_plan;");

    }

    /**
     * Handle database upgrade step from v5 to v6 by adding new columns.
     * @param database Database to be migrated.
     */
    protected static void handleMigrationStepFromV5(SQLiteDatabase database) {
        // Each ALTER appends one column, so this order fixes the physical column order. Later
        // rebuilds name their columns explicitly, so that order has no effect on them.
        database.execSQL(TABLE_ALTER_ADD_SURVEY_TYPE);
        database.execSQL(TABLE_ALTER_ADD_CENTROID);
        database.execSQL(TABLE_ALTER_ADD_RADIUS);
        database.execSQL(TABLE_ALTER_ADD_STRUCTURE_HEIGHT);
        database.execSQL(TABLE_ALTER_ADD_ALT_DIFFERENCE);
        database.execSQL(TABLE_ALTER_ADD_ACTIVE_CAMERA);
        database.execSQL(TABLE_ALTER_ADD_CAMERA_MODE);
        database.execSQL(TABLE_ALTER_ADD_CAMERA_WHITE_BALANCE);
        database.execSQL(TABLE_ALTER_ADD_CAMERA_ISO);
        database.execSQL(TABLE_ALTER_ADD_CAMERA_SHUTTER);
        database.execSQL(TABLE_ALTER_ADD_CAMERA_EXPOSURE);
        database.execSQL(TABLE_ALTER_ADD_CAMERA_TEMPERATURE);
        database.execSQL(TABLE_ALTER_ADD_MISSION_SPEED);
        database.execSQL(TABLE_ALTER_ADD_IS_FLIGHT_AREA_EXTENDED);
        database.execSQL(TABLE_ALTER_ADD_CUSTOM_CAMERA_ID);
        database.execSQL(TABLE_ALTER_ADD_CAMERA_PRESET);
        database.execSQL(TABLE_ALTER_ADD_CAMERA_GIMBAL_PITCH);
        database.execSQL(TABLE_ALTER_ADD_CAMERA_HEADING_LOCK);
        database.execSQL(TABLE_ALTER_ADD_CAMERA_APERTURE);
        database.execSQL(TABLE_ALTER_ADD_IS_HEADING_LOCK_ENABLED);
    }

    /**
     * Handle database upgrade step from v6 to v7 by rebuilding the flight_plan table with new
     * column defaults.
     * @param database Database to be migrated.
     */
    protected static void handleMigrationStepFromV6(SQLiteDatabase database) {
        // The rebuild changes several defaults: cameraPresets becomes 0 instead of -1,
        // cameraAperture becomes 2.4 instead of 2.8, and activeCamera, cameraMode and cameraIso
        // lose theirs. Copied rows keep their stored values, because every column apart from
        // cameraWhiteBalance is named in the INSERT; the new defaults affect only later inserts.
        database.execSQL("CREATE TABLE tempFlightPlans (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "alt FLOAT, " +
                "transectAngle INTEGER, " +
                "vOverlap INTEGER, " +
                "hOverlap INTEGER, " +
                "coords TEXT, " +
                LEGACY_V7_KEY_LOCATION_NAME + " TEXT," +
                "activeCamera TEXT," +
                "cameraMode" + " TEXT ," +
                "cameraWhiteBalance" + " TEXT DEFAULT Auto, " +
                "cameraIso" + " INTEGER, " +
                "cameraShutter TEXT, " +
                "cameraExposure TEXT, " +
                "cameraTemperature" + " INTEGER DEFAULT 5000, " +
                "missionSpeed FLOAT DEFAULT '10.00'," +
                LEGACY_V7_KEY_IS_FLIGHT_AREA_EXTENDED + " BOOLEAN ," +
                "gimbalPitch INTEGER DEFAULT 90 ," +
                "headingLock INTEGER DEFAULT 0 ," +
                "cameraId" + " INTEGER ," +
                "cameraPresets" + " INTEGER DEFAULT 0 ," +
                "cameraAperture" + " REAL DEFAULT 2.4 ," +
                "type TEXT DEFAULT Single_Grid_Survey ," +
                "centroid TEXT, " +
                "radius FLOAT, " +
                LEGACY_V7_KEY_STRUCTURE_HEIGHT + " FLOAT ," +
                LEGACY_V7_KEY_IS_HEADING_LOCK_ENABLED + " BOOLEAN ," +
                LEGACY_V7_KEY_ALT_DIFFERENCE + " INTEGER);");
        // cameraWhiteBalance is not in this list, so every copied row first takes the new default
        // of Auto; the next statement restores stored values.
        database.execSQL("INSERT INTO tempFlightPlans (" +
                "_id, "
                + "name, "
                + "alt, "
                + "transectAngle, "
                + "vOverlap, "
                + "hOverlap, "
                + "coords, "
                + LEGACY_V7_KEY_LOCATION_NAME + ", "
                + "activeCamera, " +
                "cameraMode" + ", "
                + "cameraIso, "
                + "cameraShutter, "
                + "cameraExposure, "
                + "cameraTemperature" + ", "
                + "missionSpeed, "
                + LEGACY_V7_KEY_IS_FLIGHT_AREA_EXTENDED + ", "
                + "gimbalPitch, "
                + "headingLock, "
                + "cameraId" + ", "
                + "cameraPresets" + ", "
                + "cameraAperture" + ", "
                + "type, "
                + "centroid, "
                + "radius, "
                + LEGACY_V7_KEY_STRUCTURE_HEIGHT + ", "
                + LEGACY_V7_KEY_IS_HEADING_LOCK_ENABLED + ", "
                + LEGACY_V7_KEY_ALT_DIFFERENCE + ") SELECT "
                + "_id, "
                + "name, "
                + "alt, "
                + "transectAngle, "
                + "vOverlap, "
                + "hOverlap, "
                + "coords, "
                + LEGACY_V7_KEY_LOCATION_NAME + ", "
                + "activeCamera, "
                + "cameraMode" + ", "
                + "cameraIso, "
                + "cameraShutter, "
                + "cameraExposure, "
                + "cameraTemperature" + ", "
                + "missionSpeed, "
                + LEGACY_V7_KEY_IS_FLIGHT_AREA_EXTENDED + ", "
                + "gimbalPitch, "
                + "headingLock, "
                + "cameraId" + ", "
                + "cameraPresets" + ", "
                + "cameraAperture" + ", "
                + "type, "
                + "centroid, "
                + "radius, "
                + LEGACY_V7_KEY_STRUCTURE_HEIGHT + ", "
                + LEGACY_V7_KEY_IS_HEADING_LOCK_ENABLED + ", "
                + LEGACY_V7_KEY_ALT_DIFFERENCE + " FROM flight_plan;");
        // The correlated subquery copies each row's old value by matching _id. Rows whose old
        // value is NULL are skipped by the IN filter, so they keep Auto. For example, a plan with
        // _id 4 and a NULL white balance ends with Auto, while _id 5 with a stored value gets that
        // value back.
        database.execSQL("UPDATE tempFlightPlans SET " +
                "cameraWhiteBalance = (SELECT cameraWhiteBalance FROM flight_plan" +
                " WHERE flight_plan._id = tempFlightPlans._id) WHERE _id IN (SELECT _id FROM " +
                "flight_plan WHERE cameraWhiteBalance"
                + " IS NOT NULL);");
        // This drop must come after the UPDATE, since the UPDATE still reads white balance from
        // the old flight_plan.
        database.execSQL("DROP TABLE IF EXISTS flight_plan;");
        database.execSQL("ALTER TABLE tempFlightPlans" +
                " RENAME TO flight_plan;");
    }

    /**
     * Handle database upgrade step from v7 to v8 by migrating Grids and Orbits into a single
     * table layout.
     * @param database Database to be migrated.
     */
    protected static void handleMigrationStepFromV7(SQLiteDatabase database) {
        // Create single table for both types.
        database.execSQL("CREATE TABLE tempFlightPlans (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "alt FLOAT, " +
                "transectAngle FLOAT, " +
                "vOverlap INTEGER, " +
                "hOverlap INTEGER, " +
                "coords TEXT, " +
                "location TEXT, " +
                "activeCamera TEXT, " +
                "cameraMode TEXT, " +
                "cameraWhiteBalance TEXT DEFAULT Auto, " +
                "cameraIso INTEGER, " +
                "cameraShutter TEXT, " +
                "cameraExposure TEXT, " +
                "cameraTemperature INTEGER DEFAULT 5000, " +
                "missionSpeed FLOAT DEFAULT '10.00', " +
                "isExtended BOOLEAN, " +
                "gimbalPitch INTEGER DEFAULT 90, " +
                "headingLock INTEGER DEFAULT 0, " +
                "cameraPreset INTEGER DEFAULT 0, " +
                "cameraAperture REAL DEFAULT 2.4, " +
                "type INTEGER DEFAULT 100, " +
                "radius FLOAT, " +
                "isHeadingLocked BOOLEAN);");

        // The query selects rows whose type is the single-grid text and projects every legacy
        // column the grid mapper reads. A column missing from this list makes getColumnIndex
        // return -1 in the mapper.
        Cursor cursor = database.query(
                "flight_plan",
                new String[] {
                        "_id",
                        "name",
                        "alt",
                        "transectAngle",
                        "vOverlap",
                        "hOverlap",
                        "coords",
                        "type",
                        "radius",
                        LEGACY_V7_KEY_LOCATION_NAME,
                        "activeCamera",
                        "cameraMode",
                        "cameraWhiteBalance",
                        "cameraIso",
                        "cameraShutter",
                        "cameraExposure",
                        "cameraTemperature",
                        "missionSpeed",
                        LEGACY_V7_KEY_IS_FLIGHT_AREA_EXTENDED,
                        "cameraAperture",
                        "gimbalPitch",
                        LEGACY_V7_KEY_IS_HEADING_LOCK_ENABLED,
                        "headingLock",
                        LEGACY_V7_KEY_CAMERA_PRESETS,
                        LEGACY_V7_KEY_CENTROID
                },
                "type=?",
                new String[] { LEGACY_V7_VALUE_SURVEYTYPE_SINGLEGRID },
                null, null, null, null);
        // The finally block closes the cursor even if a mapper throws partway through the rows.
        try {
            // moveToNext is false on an empty result, so a database with no grids skips straight
            // to the orbit query.
            while (cursor.moveToNext()) {
                // Each call inserts one row into tempFlightPlans while the cursor still reads from
                // flight_plan, so the two tables never conflict.
                migrateGridFromV7(database, "tempFlightPlans", cursor);
            }
        }
        finally {
            cursor.close();
        }

        // This query is the same as the grid query except for the type argument. Only rows whose
        // type is one of these two texts are copied into the new table.
        cursor = database.query(
                "flight_plan",
                new String[] {
                        "_id",
                        "name",
                        "alt",
                        "transectAngle",
                        "vOverlap",
                        "hOverlap",
                        "coords",
                        "type",
                        "radius",
                        LEGACY_V7_KEY_LOCATION_NAME,
                        "activeCamera",
                        "cameraMode",
                        "cameraWhiteBalance",
                        "cameraIso",
                        "cameraShutter",
                        "cameraExposure",
                        "cameraTemperature",
                        "missionSpeed",
                        LEGACY_V7_KEY_IS_FLIGHT_AREA_EXTENDED,
                        "cameraAperture",
                        "gimbalPitch",
                        LEGACY_V7_KEY_IS_HEADING_LOCK_ENABLED,
                        "headingLock",
                        LEGACY_V7_KEY_CAMERA_PRESETS,
                        LEGACY_V7_KEY_CENTROID
                },
                "type=?",
                new String[] { LEGACY_V7_VALUE_SURVEYTYPE_SINGLEORBIT },
                null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                migrateOrbitFromV7(database, "tempFlightPlans", cursor);
            }
        }
        finally {
            cursor.close();
        }

        // Replace the original table with the new one.
        database.execSQL("DROP TABLE IF EXISTS flight_plan;");
        // The new flight_plan keeps the original _id values. Because grid rows and orbit rows are
        // inserted with explicit ids, the order of the two loops does not change any id.
        database.execSQL("ALTER TABLE tempFlightPlans" +
                " RENAME TO flight_plan;");
    }

    /**
     * The mapper copies one grid row from the v7 layout into the v8 layout. It renames columns,
     * converts the flag columns to booleans and sets type to the grid code. It does not put
     * radius, so radius is NULL for migrated grids.
     */
    private static void migrateGridFromV7(
            SQLiteDatabase db,
            String tableName,
            Cursor cursor) {
        ContentValues cv = new ContentValues();

        // The _id is passed explicitly, so the row keeps its id. That matters wherever _id
        // identifies a plan after the upgrade.
        cv.put("_id",
                cursor.getInt(cursor.getColumnIndex("_id")));
        cv.put("name",
                cursor.getString(cursor.getColumnIndex("name")));
        cv.put("alt",
                cursor.getFloat(cursor.getColumnIndex("alt")));
        // The legacy column was INTEGER and the new one is FLOAT. A stored 90 is read as int 90
        // and written as 90.0f.
        cv.put("transectAngle",
                (float) cursor.getInt(cursor.getColumnIndex("transectAngle")));
        cv.put("vOverlap",
                cursor.getInt(cursor.getColumnIndex("vOverlap")));
        cv.put("hOverlap",
                cursor.getInt(cursor.getColumnIndex("hOverlap")));
        cv.put("coords",
                cursor.getString(cursor.getColumnIndex("coords")));
        // The value comes from the legacy locationStr column and goes into the renamed location
        // column.
        cv.put("location",
                cursor.getString(cursor.getColumnIndex(LEGACY_V7_KEY_LOCATION_NAME)));
        cv.put("activeCamera",
                cursor.getString(cursor.getColumnIndex("activeCamera")));
        cv.put("cameraMode",
                cursor.getString(cursor.getColumnIndex("cameraMode")));
        cv.put("cameraWhiteBalance",
                cursor.getString(cursor.getColumnIndex("cameraWhiteBalance")));
        cv.put("cameraIso",
                cursor.getInt(cursor.getColumnIndex("cameraIso")));
        cv.put("cameraShutter",
                cursor.getString(cursor.getColumnIndex("cameraShutter")));
        // getDouble keeps the REAL value as stored. For example, an aperture of 2.8 is written
        // back as 2.8.
        cv.put("cameraAperture",
                cursor.getDouble(cursor.getColumnIndex("cameraAperture")));
        cv.put("cameraExposure",
                cursor.getString(cursor.getColumnIndex("cameraExposure")));
        cv.put("cameraTemperature",
                cursor.getInt(cursor.getColumnIndex("cameraTemperature")));
        cv.put("missionSpeed",
                cursor.getFloat(cursor.getColumnIndex("missionSpeed")));
        // The comparison with 1 means a stored 1 gives true and any other number, such as 0 or 2,
        // gives false.
        cv.put("isExtended",
                cursor.getInt(cursor.getColumnIndex(LEGACY_V7_KEY_IS_FLIGHT_AREA_EXTENDED)) == 1);
        cv.put("gimbalPitch",
                cursor.getInt(cursor.getColumnIndex("gimbalPitch")));
        cv.put("isHeadingLocked",
                cursor.getInt(cursor.getColumnIndex(LEGACY_V7_KEY_IS_HEADING_LOCK_ENABLED)) == 1);
        cv.put("headingLock",
                cursor.getInt(cursor.getColumnIndex("headingLock")));
        // cameraPresets (plural) is copied into cameraPreset (singular), and a stored -1 stays -1.
        cv.put("cameraPreset",
                cursor.getInt(cursor.getColumnIndex(LEGACY_V7_KEY_CAMERA_PRESETS)));
        // Plan type code for grids
        cv.put("type", 100);

        // The row is written to the table named by tableName, which the v7 step always passes as
        // tempFlightPlans.
        db.insert(tableName, null, cv);
    }

    /**
     * The mapper copies one orbit row into the v8 layout. It does not read the legacy coords or
     * transectAngle. Instead it rebuilds coords from the stored centroid, copies radius, and sets
     * type to the orbit code 200.
     */
    private static void migrateOrbitFromV7(
            SQLiteDatabase db,
            String tableName,
            Cursor cursor) {

        // Orbits store their centroid as the single coordinate
        LatLng centroid = DBParseHelper.parseLocation(
                cursor.getString(cursor.getColumnIndex(LEGACY_V7_KEY_CENTROID)));
        // The list always holds exactly one entry, the parsed centroid. After migration, an
        // orbit's centre is therefore the only coordinate in coords.
        List<LatLng> coords = new ArrayList<>();
        coords.add(centroid);

        ContentValues cv = new ContentValues();

        cv.put("_id",
                cursor.getInt(cursor.getColumnIndex("_id")));
        cv.put("name",
                cursor.getString(cursor.getColumnIndex("name")));
        cv.put("alt",
                cursor.getFloat(cursor.getColumnIndex("alt")));
        cv.put("vOverlap",
                cursor.getInt(cursor.getColumnIndex("vOverlap")));
        cv.put("hOverlap",
                cursor.getInt(cursor.getColumnIndex("hOverlap")));
        // DBParseHelper.encodeCoords turns the one-element list into the coords text of the new
        // row, so any coords text stored before for the orbit is replaced.
        cv.put("coords",
                DBParseHelper.encodeCoords(coords));
        // Only orbit rows write radius. Grid rows leave it NULL in the new table.
        cv.put("radius",
                cursor.getFloat(cursor.getColumnIndex("radius")));
        cv.put("location",
                cursor.getString(cursor.getColumnIndex(LEGACY_V7_KEY_LOCATION_NAME)));
        cv.put("activeCamera",
                cursor.getString(cursor.getColumnIndex("activeCamera")));
        cv.put("cameraMode",
                cursor.getString(cursor.getColumnIndex("cameraMode")));
        cv.put("cameraWhiteBalance",
                cursor.getString(cursor.getColumnIndex("cameraWhiteBalance")));
        cv.put("cameraIso",
                cursor.getInt(cursor.getColumnIndex("cameraIso")));
        cv.put("cameraShutter",
                cursor.getString(cursor.getColumnIndex("cameraShutter")));
        cv.put("cameraAperture",
                cursor.getDouble(cursor.getColumnIndex("cameraAperture")));
        cv.put("cameraExposure",
                cursor.getString(cursor.getColumnIndex("cameraExposure")));
        cv.put("cameraTemperature",
                cursor.getInt(cursor.getColumnIndex("cameraTemperature")));
        cv.put("missionSpeed",
                cursor.getFloat(cursor.getColumnIndex("missionSpeed")));
        cv.put("isExtended",
                cursor.getInt(cursor.getColumnIndex(LEGACY_V7_KEY_IS_FLIGHT_AREA_EXTENDED)) == 1);
        cv.put("gimbalPitch",
                cursor.getInt(cursor.getColumnIndex("gimbalPitch")));
        cv.put("isHeadingLocked",
                cursor.getInt(cursor.getColumnIndex(LEGACY_V7_KEY_IS_HEADING_LOCK_ENABLED)) == 1);
        cv.put("headingLock",
                cursor.getInt(cursor.getColumnIndex("headingLock")));
        cv.put("cameraPreset",
                cursor.getInt(cursor.getColumnIndex(LEGACY_V7_KEY_CAMERA_PRESETS)));
        // Plan type code for orbits
        cv.put("type", 200);

        // Orbit rows are inserted after all grid rows into the same temporary table, each under
        // the _id it had before.
        db.insert(tableName, null, cv);
    }
}
