/*
 * Launches the app from SplashActivity and checks the database it leaves behind. On a first start
 * every player is seeded from the master CSV, and those in the feed are marked active with their
 * image URLs. An older database is rebuilt. A later start keeps existing rows and only refreshes
 * them from the feed. names is shared with the other tests to compare player lists by name.
 */
package phil.balk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phil.balk.models.Player;
import phil.balk.sql.PlayerContract;
import phil.balk.utils.DatabaseUtil;

/** Jobs 1 and 2: the first start and a later start of SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The active batters, in the order getBatterPlayerArrayList is expected to return them.
     */
    private static final List<String> ACTIVE = List.of("Shohei Ohtani", "Mookie Betts", "Freddie Freeman",
            "Matt Chapman", "Aaron Judge", "Jarren Duran", "Francisco Lindor");

    @Before
    public void fresh() throws Exception {
        AppRun.fresh();
    }

    @Test
    public void firstStartSeedsThePlayersMarksTheFedOnesActiveAndOpensHome() throws Exception {
        MainActivity home = AppRun.launch();
        DatabaseUtil db = DatabaseUtil.getInstance(home);
        // seeded from master.csv, though the feed leaves him out
        assertNotNull(db.getPlayer("Joey Votto"));
        ArrayList<Player> batters = db.getBatterPlayerArrayList();
        assertEquals(ACTIVE, names(batters));
        // The image URL comes from the feed and ends in the player's id.
        assertEquals("http://localhost:18080/img/100002.png", batters.get(1).getImage());
    }

    @Test
    public void firstStartAfterAnUpdateRebuildsTheOlderDatabase() throws Exception {
        // Creates a database under the app's file name with the same table but an older version,
        // so opening it through DatabaseUtil must take the upgrade path.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("player.db", 0, null);
        old.execSQL(PlayerContract.PlayerEntry.SQL_CREATE_PLAYER_TABLE);
        old.setVersion(3);
        old.close();
        assertEquals(ACTIVE, names(DatabaseUtil.getInstance(AppRun.launch()).getBatterPlayerArrayList()));
    }

    @Test
    public void laterStartDoesNotReseedButRefreshesFromTheFeed() throws Exception {
        DatabaseUtil db = DatabaseUtil.getInstance(AppRun.launch());
        // Marks a player the feed leaves out and gives a fed player a wrong image, then launches
        // again.
        db.updateRow("100016", "ACTIVE", "votto.png");
        db.updateRow("100002", "ACTIVE", "old.png");

        AppRun.launch();
        ArrayList<Player> batters = db.getBatterPlayerArrayList();
        // a reseed would have dropped Votto's mark; the feed brings Betts's image back
        assertEquals("Joey Votto", batters.get(batters.size() - 1).getName());
        assertEquals("http://localhost:18080/img/100002.png", batters.get(1).getImage());
    }

    /**
     * Keeps the list order, so the assertions check order as well as names.
     */
    static List<String> names(List<Player> players) {
        List<String> names = new ArrayList<>();
        for (Player p : players) names.add(p.getName());
        return names;
    }
}
