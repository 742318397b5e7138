package phil.balk.main;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phil.balk.R;

/**
 * The start command (see README): runs the app in Robolectric against the stand-in server and
 * prints what its screens show. -Dquery types into the home search, -Dplayer taps that batter.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRun.fresh();
        MainActivity home = AppRun.launch();
        String query = System.getProperty("query");
        if (query != null) {
            AppRun.homeSearch(home).setQuery(query, false);
            long filtered = System.currentTimeMillis() + 1000;
            AppRun.idleUntil(() -> System.currentTimeMillis() > filtered);
        }
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        System.out.println("== Home (position | name | team):\n" + String.join("\n", AppRun.cards(grid)));
        String player = System.getProperty("player");
        if (player == null) return;
        PlayerActivity screen = AppRun.tap(home, player);
        System.out.println("== Player: " + AppRun.texts(screen.findViewById(R.id.appbar)));
        System.out.println("== Overview:\n" + String.join("\n", AppRun.tab(screen, 0)));
        System.out.println("== Stats:\n" + String.join("\n", AppRun.tab(screen, 1)));
    }
}
