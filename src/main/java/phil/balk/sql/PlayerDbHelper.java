package phil.balk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayerDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already have the
     * database.
     */
    private static final int DATABASE_VERSION = 4;

    private static final String DATABASE_NAME = "player.db";

    public PlayerDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        sqLiteDatabase.execSQL(PlayerContract.PlayerEntry.SQL_CREATE_PLAYER_TABLE);
    }

    /**
     * Any version change drops the whole player table and creates it empty, and no rows are
     * carried over.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + PlayerContract.PlayerEntry.TABLE_NAME);
        onCreate(sqLiteDatabase);
    }
}
