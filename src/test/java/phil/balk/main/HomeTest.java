/*
 * Launches the app through AppRun up to MainActivity and checks the home grid: one card per active
 * batter, its column count, its font, and the search filter. Each card is the texts of one grid
 * child as AppRun.texts joins them, in the order position, name, team.
 */
package phil.balk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.Filter;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import phil.balk.R;

/** Jobs 3 and 4: the home grid and its search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Expected cards in grid order. The search test also uses the size as the unfiltered item
     * count.
     */
    private static final List<String> CARDS = List.of("P | Shohei Ohtani | LAD", "SS | Mookie Betts | LAD",
            "1B | Freddie Freeman | LAD", "3B | Matt Chapman | SF", "RF | Aaron Judge | NYY",
            "CF | Jarren Duran | BOS", "SS | Francisco Lindor | NYM");

    @Before
    public void fresh() throws Exception {
        AppRun.fresh();
    }

    @Test
    public void gridShowsOneCardPerActiveBatterInTwoColumnsInTheAppFont() throws Exception {
        // Keep the face from before launch. TypefaceUtil overwrites the static field during
        // startup, so comparing with this old reference shows that it changed.
        Typeface serif = Typeface.SERIF;
        RecyclerView grid = AppRun.launch().findViewById(R.id.recycler_view);
        assertEquals(CARDS, AppRun.cards(grid));
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // the theme's serif face is replaced by the asset font before the cards are drawn
        assertNotSame(serif, Typeface.SERIF);
        // assertSame requires the card text to use the very Typeface object now stored in SERIF,
        // not just an equal one.
        assertSame(Typeface.SERIF, ((TextView) grid.getChildAt(0).findViewById(R.id.player_pos)).getTypeface());
    }

    @Test
    @Config(qualifiers = "large-land")
    public void largeLandscapeScreenGetsOneMoreColumnDoubled() {
        // Built directly, without the splash screen, because only the span count matters. Worked:
        // the default 2 columns plus one is 3, and doubled for the large landscape qualifiers that
        // gives 6.
        RecyclerView grid = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.recycler_view);
        assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndEmptyTextRestores() throws Exception {
        MainActivity home = AppRun.launch();
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        SearchView search = AppRun.homeSearch(home);

        // With false the query is only typed, not submitted. Filtering runs off the main thread,
        // so the test idles the looper until the count reaches 1.
        search.setQuery("FREE", false);
        AppRun.idleUntil(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(List.of("1B | Freddie Freeman | LAD"), AppRun.cards(grid));

        // Empty text is expected to bring back every card in its original order, not just the
        // count.
        search.setQuery("", false);
        AppRun.idleUntil(() -> grid.getAdapter().getItemCount() == CARDS.size());
        assertEquals(CARDS, AppRun.cards(grid));
    }

    @Test
    public void theFilteringStepLeavesTheShownListToThePublishingStep() throws Exception {
        RecyclerView grid = AppRun.launch().findViewById(R.id.recycler_view);
        // performFiltering is protected, so it is reached by reflection on the filter's runtime
        // class.
        Filter filter = ((SearchAdapter) grid.getAdapter()).getFilter();
        // performFiltering runs on the filter's worker thread
        Method filtering = filter.getClass().getDeclaredMethod("performFiltering", CharSequence.class);
        filtering.setAccessible(true);
        filtering.invoke(filter, "FREE");
        // The count stays at the full size, because only the publishing step may replace the list
        // the adapter shows.
        assertEquals(CARDS.size(), grid.getAdapter().getItemCount());
    }
}
