/*
 * Checks DatabaseUtil's lookups on a database seeded from the app's resources by insertPlayerData.
 * The seeding runs before each test, after AppRun.fresh has dropped the singleton, so getInstance
 * builds a new instance each time.
 */
package phil.balk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phil.balk.models.Player;
import phil.balk.utils.DatabaseUtil;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilTest {
    private DatabaseUtil db;

    @Before
    public void seed() throws Exception {
        AppRun.fresh();
        db = DatabaseUtil.getInstance(RuntimeEnvironment.getApplication());
        db.insertPlayerData(RuntimeEnvironment.getApplication().getResources());
    }

    @Test
    public void getPlayerMatchesTheWholeNameIgnoringCase() {
        // The cursor is read without moveToFirst, so the test relies on getPlayer returning it
        // already on its row.
        Cursor c = db.getPlayer("mookie BETTS");
        assertEquals("Mookie Betts", c.getString(c.getColumnIndex("NAME")));
        assertEquals("bettsmo01", c.getString(c.getColumnIndex("BB_REF_ID")));
        // A partial name gives null, not an empty cursor, so getPlayer needs the whole name,
        // though in any case.
        assertNull(db.getPlayer("Mookie"));
    }

    @Test
    public void keywordSearchMatchesPartOfTheName() {
        Cursor c = db.getPlayerListByKeyword("Robbie Ray");
        assertEquals(1, c.getCount());
        assertEquals("rayro01", c.getString(c.getColumnIndex("BB_REF_ID")));
        assertEquals(2, db.getPlayerListByKeyword("MAN").getCount()); // Freeman, Chapman
        // A keyword with no match also gives null rather than a cursor with zero rows.
        assertNull(db.getPlayerListByKeyword("Nobody"));
    }

    @Test
    public void batterListHoldsActiveNonPitchersAndOhtani() {
        // Before any updateRow call, only Ohtani is listed, so the seed alone already makes him an
        // active batter.
        assertEquals(List.of("Shohei Ohtani"), StartTest.names(db.getBatterPlayerArrayList()));
        db.updateRow("100002", "ACTIVE", "img/betts.png");
        // This row carries a pitcher's image name. The next assertion expects it to stay out of
        // the batter list even when marked active.
        db.updateRow("100004", "ACTIVE", "img/yamamoto.png");
        ArrayList<Player> batters = db.getBatterPlayerArrayList();
        assertEquals(List.of("Shohei Ohtani", "Mookie Betts"), StartTest.names(batters));
        // The image path set by updateRow and the team abbreviation from the seed both reach the
        // Player that getBatterPlayerArrayList builds.
        assertEquals("img/betts.png", batters.get(1).getImage());
        assertEquals("LAD", batters.get(1).getTeam_abbrev());
        // every non-pitcher, active or not, for the suggestions: 6 fielders, Votto, Minors and Ohtani
        assertEquals(9, db.getBatterPlayerList().getCount());
    }

}
