/*
 * Loads player rows from a bundled CSV into the PLAYERS table and reads them back for lookup by
 * name, keyword search and batter lists, plus a per-player update of two columns. All methods
 * share one PlayerDbHelper held by a lazily created singleton, so getInstance must run before any
 * other call. insertPlayerData fills the table first. The query methods return a Cursor already
 * moved to its first row, or null when nothing matches. The active flag and image that the batter
 * list filters on are set only through updateRow.
 */
package phil.balk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;

import phil.balk.R;
import phil.balk.models.Player;
import phil.balk.sql.PlayerContract;
import phil.balk.sql.PlayerDbHelper;

public class DatabaseUtil implements Serializable {

    private static DatabaseUtil instance = null;

    /**
     * Static and set in the constructor, so the helper is created once and keeps the context from
     * the first getInstance call.
     */
    private static PlayerDbHelper dbHelper;

    private DatabaseUtil(Context context) {

        dbHelper = new PlayerDbHelper(context);
    }


    // Singleton
    public static DatabaseUtil getInstance(Context context) {

        // Once the instance exists, the context argument is ignored.
        if (instance == null) {

            instance = new DatabaseUtil(context);
        }
        return instance;
    }

    /**
     * Replaces every row with the CSV in res/raw/master. Field positions come from integer
     * resources, so a reordered CSV needs only those resources changed. An IOException from
     * reading propagates after the finally block has rolled back the transaction, the delete
     * included, and closed the reader and the database.
     */
    public void insertPlayerData(Resources res) throws IOException {

        // Opening the database can run onCreate or onUpgrade; an upgrade drops the table before
        // this import refills it.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            BufferedReader reader = null;
            // The delete and every insert share one transaction, so the table changes only when
            // setTransactionSuccessful is reached; otherwise the old rows stay.
            db.beginTransaction();
            try {

                // First delete old data (if exists)
                db.delete(PlayerContract.PlayerEntry.TABLE_NAME, null, null);

                // Get raw CSV on /res/raw
                InputStream is = res.openRawResource(R.raw.master);

                reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));

                String line;

                // Go through line by line
                while ((line = reader.readLine()) != null) {

                    // A limit of -1 keeps trailing empty fields, so "a,b,," gives four elements
                    // instead of two and the configured indexes stay valid for rows that end in
                    // blanks.
                    String[] file_values = line.split(",", -1);
                    ContentValues values = new ContentValues();
                    // Skip the header line
                    if (!file_values[res.getInteger(R.integer.fileIDIndex)].equals(res.getString(R.string.mlbIDHeader))) {
                        // Each index comes from an integer resource. A line with fewer fields than
                        // the largest index throws ArrayIndexOutOfBoundsException, which escapes
                        // the catch, and finally still rolls back and closes.
                        values.put(PlayerContract.PlayerEntry.COLUMN_NAME, file_values[res.getInteger(R.integer.fileNameIndex)]);
                        // The same index is used for the header check, and it fills the column
                        // that updateRow later matches on.
                        values.put(PlayerContract.PlayerEntry.COLUMN_MLB_ID, file_values[res.getInteger(R.integer.fileIDIndex)]);
                        values.put(PlayerContract.PlayerEntry.COLUMN_BBREF_ID, file_values[res.getInteger(R.integer.fileBBRefIndex)]);
                        values.put(PlayerContract.PlayerEntry.COLUMN_TEAM_LONG, file_values[res.getInteger(R.integer.fileTeamIndex)]);
                        values.put(PlayerContract.PlayerEntry.COLUMN_TEAM_SHORT, file_values[res.getInteger(R.integer.fileTeamAbbrevIndex)]);
                        values.put(PlayerContract.PlayerEntry.COLUMN_ESPN_ID, file_values[res.getInteger(R.integer.fileESPNidIndex)]);
                        values.put(PlayerContract.PlayerEntry.COLUMN_THROW_HAND, file_values[res.getInteger(R.integer.fileThrowHandIndex)]);
                        values.put(PlayerContract.PlayerEntry.COLUMN_BAT_HAND, file_values[res.getInteger(R.integer.fileBatSideIndex)]);
                        values.put(PlayerContract.PlayerEntry.COLUMN_POSITION, file_values[res.getInteger(R.integer.filePositionIndex)]);
                        // SQLiteDatabase.insert returns -1 instead of throwing on a constraint
                        // failure, so a bad row is skipped and the rest still commit. IMAGE and
                        // INACTIVE are not put, so they start null.
                        db.insert(PlayerContract.PlayerEntry.TABLE_NAME, null, values);

                        System.out.println("Database insert: " + file_values[res.getInteger(R.integer.fileNameIndex)]);
                    }

                }

                // This is reached only after the last line is read. Without it, endTransaction
                // would roll back the delete and all the inserts.
                db.setTransactionSuccessful();
            } catch (SQLException sqlException) {
                // A failed import is ignored; the transaction is rolled back
            } finally {
                db.endTransaction();
                db.close();
                if (reader != null) {
                    reader.close();
                }
            }

        }

    }

    /**
     * Returns a cursor on the first row whose name matches case-insensitively, or null when none
     * does. If several rows share the name, the caller sees the first and can move on.
     */
    public Cursor getPlayer(String name) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        db.beginTransaction();

        // COLLATE NOCASE on the comparison makes "abc" match a stored "ABC". This query selects no
        // _id column, unlike the list queries.
        Cursor cursor = db.query(PlayerContract.PlayerEntry.TABLE_NAME, new String[] {PlayerContract.PlayerEntry.COLUMN_NAME
        , PlayerContract.PlayerEntry.COLUMN_POSITION, PlayerContract.PlayerEntry.COLUMN_TEAM_SHORT, PlayerContract.PlayerEntry.COLUMN_TEAM_LONG
        , PlayerContract.PlayerEntry.COLUMN_BBREF_ID, PlayerContract.PlayerEntry.COLUMN_ESPN_ID, PlayerContract.PlayerEntry.COLUMN_BAT_HAND
                , PlayerContract.PlayerEntry.COLUMN_THROW_HAND, PlayerContract.PlayerEntry.COLUMN_MLB_ID
                , PlayerContract.PlayerEntry.COLUMN_IMAGE, PlayerContract.PlayerEntry.COLUMN_ACTIVE},PlayerContract.PlayerEntry.COLUMN_NAME + "=? " + "COLLATE NOCASE", new String[] {name}, null, null, null);

        if (cursor == null) {
            db.endTransaction();
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            db.endTransaction();
            return null;
        } else {
            db.endTransaction();
            db.close();
        }
        return cursor;
    }

    /**
     * Returns every row whose position is not "P", plus the one row named in the query, whatever
     * its position, with no filter on the active column.
     */
    public Cursor getBatterPlayerList() {


        SQLiteDatabase db = dbHelper.getReadableDatabase();

        db.beginTransaction();

        // rowid is aliased to _id because Android's CursorAdapter requires a column of that name.
        // Because _ID is an INTEGER PRIMARY KEY, rowid holds the same value.
        String selectQuery = "SELECT rowid as _id,"
                +  PlayerContract.PlayerEntry.COLUMN_NAME + ","
                + PlayerContract.PlayerEntry.COLUMN_POSITION
                + "," + PlayerContract.PlayerEntry.COLUMN_TEAM_SHORT
                + "," + PlayerContract.PlayerEntry.COLUMN_TEAM_LONG
                + "," + PlayerContract.PlayerEntry.COLUMN_BBREF_ID
                + "," + PlayerContract.PlayerEntry.COLUMN_ESPN_ID
                + "," + PlayerContract.PlayerEntry.COLUMN_BAT_HAND
                + "," + PlayerContract.PlayerEntry.COLUMN_THROW_HAND
                + " FROM " + PlayerContract.PlayerEntry.TABLE_NAME
                + " WHERE " + PlayerContract.PlayerEntry.COLUMN_POSITION+ " != ?"
                + "OR " + PlayerContract.PlayerEntry.COLUMN_NAME + " == 'Shohei Ohtani'";

        // "P" is bound to the single placeholder.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"P"});

        if (cursor == null) {
            db.endTransaction();
            db.close();
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            db.endTransaction();
            db.close();
            return null;
        }
        db.endTransaction();
        db.close();


        return cursor;

    }
    /**
     * Builds Player objects from the query below. SQL gives AND higher precedence than OR, so a
     * row qualifies either when its active column is "ACTIVE" and its position is not "P", or when
     * its name is the one named in the query. Returns null when no row qualifies.
     */
    public ArrayList<Player> getBatterPlayerArrayList() {


        SQLiteDatabase db = dbHelper.getReadableDatabase();

        db.beginTransaction();

        String selectQuery = "SELECT rowid as _id,"
                +  PlayerContract.PlayerEntry.COLUMN_NAME + ","
                + PlayerContract.PlayerEntry.COLUMN_POSITION
                + "," + PlayerContract.PlayerEntry.COLUMN_TEAM_SHORT
                + "," + PlayerContract.PlayerEntry.COLUMN_TEAM_LONG
                + "," + PlayerContract.PlayerEntry.COLUMN_BBREF_ID
                + "," + PlayerContract.PlayerEntry.COLUMN_ESPN_ID
                + "," + PlayerContract.PlayerEntry.COLUMN_BAT_HAND
                + "," + PlayerContract.PlayerEntry.COLUMN_THROW_HAND
                + "," + PlayerContract.PlayerEntry.COLUMN_MLB_ID
                + "," + PlayerContract.PlayerEntry.COLUMN_IMAGE
                + "," + PlayerContract.PlayerEntry.COLUMN_ACTIVE
                + " FROM " + PlayerContract.PlayerEntry.TABLE_NAME
                + " WHERE " + PlayerContract.PlayerEntry.COLUMN_ACTIVE + " = ?"
                + "AND " + PlayerContract.PlayerEntry.COLUMN_POSITION+ " != ?"
                + "OR " + PlayerContract.PlayerEntry.COLUMN_NAME + " == 'Shohei Ohtani'";

        // Values bind in placeholder order: "ACTIVE" to the active column and "P" to position.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"ACTIVE", "P"});

        if (cursor == null) {
            db.endTransaction();
            db.close();
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            db.endTransaction();
            db.close();
            return null;
        }
        db.endTransaction();
        db.close();

        ArrayList<Player> batterList = new ArrayList<>();

        // Cursor already sits on the first row
        do {
            // A do-while is used because moveToFirst has already placed the cursor on a row. A
            // while loop on moveToNext would skip the first player.
            Player temp_player = new Player();
            // Columns are looked up by name on each row, so the order of columns in the SELECT
            // does not matter.
            temp_player.setName(cursor.getString(cursor.getColumnIndex(PlayerContract.PlayerEntry.COLUMN_NAME)));
            temp_player.setPosition(cursor.getString(cursor.getColumnIndex(PlayerContract.PlayerEntry.COLUMN_POSITION)));
            temp_player.setTeam_abbrev(cursor.getString(cursor.getColumnIndex(PlayerContract.PlayerEntry.COLUMN_TEAM_SHORT)));
            temp_player.setTeam(cursor.getString(cursor.getColumnIndex(PlayerContract.PlayerEntry.COLUMN_TEAM_LONG)));
            temp_player.setBbRefId(cursor.getString(cursor.getColumnIndex(PlayerContract.PlayerEntry.COLUMN_BBREF_ID)));
            temp_player.setEspnId(cursor.getString(cursor.getColumnIndex(PlayerContract.PlayerEntry.COLUMN_ESPN_ID)));
            temp_player.setBatting_side(cursor.getString(cursor.getColumnIndex(PlayerContract.PlayerEntry.COLUMN_BAT_HAND)));
            temp_player.setThrowing_hand(cursor.getString(cursor.getColumnIndex(PlayerContract.PlayerEntry.COLUMN_THROW_HAND)));
            temp_player.setMlbID(cursor.getString(cursor.getColumnIndex(PlayerContract.PlayerEntry.COLUMN_MLB_ID)));
            temp_player.setImage(cursor.getString(cursor.getColumnIndex(PlayerContract.PlayerEntry.COLUMN_IMAGE)));

            batterList.add(temp_player);
        } while (cursor.moveToNext());
        // The cursor is closed here because its data now lives only in the returned list.
        cursor.close();

        return batterList;

    }

    /**
     * Returns a cursor on rows whose name contains the search text, or null when none do.
     */
    public Cursor getPlayerListByKeyword(String search) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        db.beginTransaction();


        String selectQuery = "SELECT  rowid as _id,"
                + PlayerContract.PlayerEntry.COLUMN_NAME + ","
                + PlayerContract.PlayerEntry.COLUMN_POSITION
                + "," + PlayerContract.PlayerEntry.COLUMN_TEAM_SHORT
                + "," + PlayerContract.PlayerEntry.COLUMN_TEAM_LONG
                + "," + PlayerContract.PlayerEntry.COLUMN_BBREF_ID
                + "," + PlayerContract.PlayerEntry.COLUMN_ESPN_ID
                + "," + PlayerContract.PlayerEntry.COLUMN_BAT_HAND
                + "," + PlayerContract.PlayerEntry.COLUMN_THROW_HAND
                + " FROM " + PlayerContract.PlayerEntry.TABLE_NAME
                + " WHERE " + PlayerContract.PlayerEntry.COLUMN_NAME
                + " " + " LIKE " + " ? ";
        // Wrapping the text in % makes it a substring match: "ohn" finds "John". SQLite's LIKE
        // ignores case for ASCII letters by default, and a % or _ typed by the user acts as a
        // wildcard.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + search + "%"});


        if (cursor == null) {
            db.endTransaction();
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            db.endTransaction();
            db.close();
            return null;
        }
        db.endTransaction();
        db.close();

        return cursor;
    }

    /**
     * Sets the active and image columns on every row whose MLB_ID equals id. A row with a null
     * MLB_ID never matches "= ?", and an id that matches no row changes nothing and reports
     * nothing.
     */
    public void updateRow(String id, String active, String image) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put(PlayerContract.PlayerEntry.COLUMN_ACTIVE, active);
        cv.put(PlayerContract.PlayerEntry.COLUMN_IMAGE, image);
        System.out.println("Updating row");

        // This is a single statement, so it runs in SQLite's implicit transaction without an
        // explicit begin or end.
        db.update(PlayerContract.PlayerEntry.TABLE_NAME, cv, PlayerContract.PlayerEntry.COLUMN_MLB_ID + " = ?", new String[]{id});

    }
}
