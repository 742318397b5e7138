/*
 * Follows the app through AppRun from launch to a batter's PlayerActivity, then checks the header,
 * both tabs, the search and the back button against the data served by the local server that
 * AppRun.fresh starts. Tabs are read as lists of card texts. The search is driven through
 * MaterialSearchView's own EditText and ListView, reached by child index. day builds the expected
 * game dates relative to the current date, because the header shows the date of the next game.
 */
package phil.balk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phil.balk.R;
import phil.balk.models.Player;

/** Jobs 5 to 8: the player screen, its overview and stats tabs, and its search. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

    @Before
    public void fresh() throws Exception {
        AppRun.fresh();
    }

    private static String day(int fromToday) {
        // Gives a zero-padded month and day joined by a slash; plusDays carries over month and
        // year ends.
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("MM/dd"));
    }

    @Test
    public void headerShowsTheBatterAndTodaysGameAndTheAvatarShrinksOnCollapse() throws Exception {
        PlayerActivity player = AppRun.tap(AppRun.launch(), "Mookie Betts");
        AppBarLayout appbar = player.findViewById(R.id.appbar);
        // All texts of the app bar in view order: the search toolbar, then name, position, team,
        // date and game line, then the two tab titles.
        assertEquals("Search | Mookie Betts | SS | LAD | " + day(0) + " | @ LAD - 7:10 PM | Overview | Stats",
                AppRun.texts(appbar));

        View avatar = player.findViewById(R.id.player1_anchor);
        // The negative total scroll range means fully collapsed. The avatar's scale is animated,
        // so the looper is idled for a second before the scale is expected to reach 0.
        player.onOffsetChanged(appbar, -appbar.getTotalScrollRange());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, avatar.getScaleX(), 0);
        // Offset 0 means fully expanded, so the scale should return to 1.
        player.onOffsetChanged(appbar, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, avatar.getScaleX(), 0);
    }

    @Test
    public void teamWithoutAGameTodayShowsItsNextGame() throws Exception {
        // the stand-in's schedule has no game at all tomorrow
        PlayerActivity player = AppRun.tap(AppRun.launch(), "Francisco Lindor");
        // With no game tomorrow, the header shows the game two days out, hence day(2).
        assertEquals("Search | Francisco Lindor | SS | NYM | " + day(2) + " | @ NYM - 1:10 PM | Overview | Stats",
                AppRun.texts(player.findViewById(R.id.appbar)));
    }

    @Test
    public void overviewCardsFollowFromTheSplits() throws Exception {
        // Tab 0 is the overview. Each card is its title followed by its bullet rows, joined by " |
        // ".
        List<String> cards = AppRun.tab(AppRun.tap(AppRun.launch(), "Mookie Betts"), 0);
        // The split cards follow the differential rules checked in OpsRulesTest. For example,
        // Night compares against Day and shows a negative "worse" percentage.
        assertEquals(List.of(
                "2026 | ► | Hits 20% better than the average MLB player in 2026 - (.867) OPS"
                        + " | ► | Last 7 days: .806 OPS in 7 games - (-8%) | ► | Last 14 days: .787 OPS in 14 games - (-10%)"
                        + " | ► | Last 28 days: .863 OPS in 27 games - (-0%)",
                "vs Robbie Ray | ► | Has an OPS of .945 vs Robbie Ray in his career | ► | 7 for 22 (.318 AVG) with 1 HR "
                        + " | ► | Robbie Ray has a 3.49 ERA in 162.1 IP for 2026 | ► | RHB have an OPS of .723 vs Robbie Ray in 2026",
                "vs LHP | ► | Hits LHP 13.1% better than RHP in 2026 - (.943) OPS "
                        + " | ► | Hits LHP 13.8% better than RHP in his career - (.947) OPS ",
                "Home | ► | Hits at Home games 17.3% better than Away games in 2026 - (.935) OPS "
                        + " | ► | Hits at Home games 16.6% better than Away games in his career - (.933) OPS ",
                "Night Game | ► | Hits at Night games -9.1% worse than Day games in 2026 - (.840) OPS "
                        + " | ► | Hits at Night games -9.0% worse than Day games in his career - (.840) OPS ",
                "Dodger Stadium | ► | Has an OPS of .906 at Dodger Stadium in his career | ► | 951 for 3190 (.298 AVG)  with 161 HR "
                        + " | ► | Robbie Ray has a 3.32 ERA in 62.1 IP at Dodger Stadium"), cards);
    }

    @Test
    public void statsTabListsTheBatterTheBallparkAndThePitcher() throws Exception {
        List<String> lines = AppRun.tab(AppRun.tap(AppRun.launch(), "Mookie Betts"), 1);
        // Index 0 starts the batter's tables, index 10 is the ballpark, and 11 to 17 are the
        // pitcher's seven tables.
        assertEquals(18, lines.size());
        assertEquals("2026 Totals | G | AB | BA | OPS | R | HR | RBI | SB | 150 | 580 | .284 | .867 | 105 | 28 | 90 | 14", lines.get(0));
        assertEquals("Dodger Stadium | G | AB | BA | OPS | R | HR | RBI | SB | 825 | 3190 | .298 | .906 | 605 | 161 | 519 | 77", lines.get(10));
        assertEquals("Robbie Ray  -  2026 Totals | W | L | ERA | WHIP | SO | SO9 | HR | IP | 11 | 8 | 3.49 | 1.20 | 185 | 10.3 | 22 | 162.1", lines.get(11));
        assertEquals("Robbie Ray  -  vs LHB | G | AB | BA | OPS | R | HR | BB | SB | 13 | 272 | .188 | .589 | 28 | 9 | 26 | 2", lines.get(17));
    }

    @Test
    public void gameWithoutAnAnnouncedPitcherSaysSo() throws Exception {
        PlayerActivity player = AppRun.tap(AppRun.launch(), "Aaron Judge");
        List<String> cards = AppRun.tab(player, 0);
        // With no announced pitcher, the second card is a single line with no bullets, in place of
        // the matchup card.
        assertEquals("No Projected Pitcher Found", cards.get(1));
        // his game starts at 12:05 PM
        assertTrue(cards.get(4).startsWith("Day Game | "));
        // The ballpark card then has only the batter's rows, with no pitcher ERA row.
        assertEquals("Yankee Stadium | ► | Has an OPS of 1.209 at Yankee Stadium in his career | ► | 1002 for 2850 (.352 AVG)  with 306 HR ", cards.get(cards.size() - 1));
        // Worked: 18 stats lines as for Betts, minus the seven pitcher tables, leaves 11.
        assertEquals(11, AppRun.tab(player, 1).size());
    }

    @Test
    public void searchSuggestsEveryBatterAndOpensOnlyAnExactName() throws Exception {
        PlayerActivity player = AppRun.tap(AppRun.launch(), "Mookie Betts");
        MaterialSearchView search = player.findViewById(R.id.search_view);
        LinearLayout column = (LinearLayout) search.getChildAt(0);
        EditText field = (EditText) column.getChildAt(0);
        ListView suggestions = (ListView) column.getChildAt(1);
        ((Toolbar) player.findViewById(R.id.search_toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        assertTrue(search.isSearchOpen());

        // the first batter of the table is suggested too
        field.setText("shohei");
        // Suggestions update as the text changes and ignore case; only one batter matches here.
        assertEquals(1, suggestions.getCount());
        assertEquals("Shohei Ohtani", suggestions.getItemAtPosition(0));

        field.setText("Mookie");
        // Submitting a partial name neither starts a screen nor finishes this one.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(player.isFinishing());
        assertNull(shadowOf(player).getNextStartedActivity());

        search.showSearch();
        field.setText("freeman");
        // Choosing a suggestion replaces this screen. The activity finishes, and the next intent
        // carries the chosen Player as the Serializable extra "player".
        suggestions.performItemClick(null, 0, 0);
        assertTrue(player.isFinishing());
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals("freemfr01", ((Player) next.getSerializableExtra("player")).getbbRefID());
        // Opening that intent loads the chosen batter's screen, so the name shown switches to him.
        assertEquals("Freddie Freeman", AppRun.texts(AppRun.open(next).findViewById(R.id.p_name)));
    }

    @Test
    public void backClosesAnOpenSearchFirst() throws Exception {
        PlayerActivity player = AppRun.tap(AppRun.launch(), "Mookie Betts");
        MaterialSearchView search = player.findViewById(R.id.search_view);
        search.showSearch();
        // The first back press only closes the open search; the second one finishes the screen.
        player.onBackPressed();
        assertFalse(search.isSearchOpen());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
