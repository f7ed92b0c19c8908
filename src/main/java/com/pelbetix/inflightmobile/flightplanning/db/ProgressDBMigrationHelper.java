package com.pelbetix.inflightmobile.flightplanning.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema steps for flight_progress. The v1 step runs only once, because ADD COLUMN fails if
 * metadata already exists.
 */
public class ProgressDBMigrationHelper {

    public static final String TABLE_ALTER_ADD_METADATA =
            "ALTER TABLE flight_progress ADD COLUMN metadata TEXT";

    /**
     * Handle database upgrade step from v1 to v2 by adding the metadata column.
     * @param database Database to be migrated.
     */
    protected static void handleMigrationStepFromV1(SQLiteDatabase database) {
        database.execSQL(TABLE_ALTER_ADD_METADATA);
    }

}
