/*
 * Defines the PLAYERS table schema as constants: the table name, one string per column and the
 * CREATE TABLE statement built from them. PlayerDbHelper runs that statement to create or recreate
 * the table, and DatabaseUtil uses the column constants in its inserts, queries and updates, so
 * renaming a constant's value changes the SQL in every one of those places.
 */
package phil.balk.sql;

import android.provider.BaseColumns;

public class PlayerContract {

    /**
     * Implementing BaseColumns supplies the _ID column, which the CREATE statement makes an
     * autoincrementing integer primary key.
     */
    public static final class PlayerEntry implements BaseColumns {

        public static final String TABLE_NAME = "PLAYERS";

        public static final String COLUMN_NAME = "NAME";

        public static final String COLUMN_BBREF_ID = "BB_REF_ID";

        public static final String COLUMN_ESPN_ID = "ESPN_ID";

        public static final String COLUMN_TEAM_LONG = "TEAM";

        public static final String COLUMN_TEAM_SHORT = "TEAM_ABBREV";

        public static final String COLUMN_THROW_HAND = "THROW";

        public static final String COLUMN_BAT_HAND = "BAT";

        public static final String COLUMN_POSITION = "POSITION";

        /**
         * Nullable and never set by the CSV import under any other name; updateRow uses it as the
         * key that selects the rows to change.
         */
        public static final String COLUMN_MLB_ID = "MLB_ID";

        public static final String COLUMN_IMAGE = "IMAGE";

        /**
         * The constant is named ACTIVE but the column is INACTIVE. The import leaves it null,
         * updateRow writes it, and getBatterPlayerArrayList filters on the value "ACTIVE".
         */
        public static final String COLUMN_ACTIVE = "INACTIVE";


        /**
         * The SQL query needed to build the player table.
         */
        public static final String SQL_CREATE_PLAYER_TABLE =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        PlayerEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        PlayerEntry.COLUMN_NAME + " TEXT NOT NULL, " +
                        PlayerEntry.COLUMN_BBREF_ID + " TEXT NOT NULL, " +
                        PlayerEntry.COLUMN_TEAM_LONG + " TEXT NOT NULL, " +
                        PlayerEntry.COLUMN_TEAM_SHORT + " TEXT NOT NULL, " +
                        PlayerEntry.COLUMN_ESPN_ID + " TEXT NOT NULL, " +
                        PlayerEntry.COLUMN_THROW_HAND + " TEXT NOT NULL, " +
                        PlayerEntry.COLUMN_BAT_HAND + " TEXT NOT NULL, " +
                        PlayerEntry.COLUMN_POSITION + " TEXT NOT NULL," +
                        PlayerEntry.COLUMN_MLB_ID + " TEXT," +
                        PlayerEntry.COLUMN_IMAGE + " TEXT," +
                        PlayerEntry.COLUMN_ACTIVE + " TEXT); ";

    }

}
