/*
 * Runs APIClient.getActivePlayersJSON against a feed URL and the bundled master CSV, then checks
 * the batter and pitcher lists the client holds afterwards. Each test rebuilds both singletons
 * first, so lists filled by one test cannot carry into the next.
 */
package phil.balk.main;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phil.balk.R;
import phil.balk.models.APIClient;
import phil.balk.models.Player;
import phil.balk.utils.DatabaseUtil;

/** The feed pass keeps assigned players with an id; the file pass joins them with the CSV. */
@RunWith(RobolectricTestRunner.class)
public class APIClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private APIClient client;

    @Before
    public void fresh() throws Exception {
        // AppRun.fresh must come before both getInstance calls; otherwise the client from an
        // earlier test, with its lists, would be returned again.
        AppRun.fresh();
        DatabaseUtil.getInstance(app);
        client = APIClient.getInstance();
    }

    /**
     * The raw master resource is the file input. The activity comes from get() without setup(), so
     * none of SplashActivity's lifecycle runs during the fetch.
     */
    private void fetch(String url) throws Exception {
        client.getActivePlayersJSON(url, app.getResources().openRawResource(R.raw.master),
                Robolectric.buildActivity(SplashActivity.class).get());
    }

    @Test
    public void onlyAssignedMappedPlayersInTheFileAreKeptAndOhtaniBats() throws Exception {
        fetch(app.getString(R.string.activePlayersURL));
        // Ohtani is expected only among the batters, and each list keeps the order asserted here.
        assertEquals(List.of("Shohei Ohtani", "Mookie Betts", "Freddie Freeman", "Matt Chapman", "Aaron Judge",
                "Jarren Duran", "Francisco Lindor"), StartTest.names(client.getBatterList()));
        assertEquals(List.of("Yoshinobu Yamamoto", "Logan Webb", "Robbie Ray", "Gerrit Cole", "Carlos Rodon",
                "Garrett Crochet", "Kodai Senga", "Hunter Greene"), StartTest.names(client.getPitcherList()));
        // Index 6 is Lindor in the batter list just asserted. The six fields check that team,
        // abbreviation, both ids, batting side and throwing hand reach the Player object.
        Player lindor = client.getBatterList().get(6);
        assertEquals(List.of("New York Mets", "NYM", "lindofr01", "300013", "S", "R"), List.of(lindor.getTeam(),
                lindor.getTeam_abbrev(), lindor.getbbRefID(), lindor.getESPNid(), lindor.getBatting_side(), lindor.getThrowing_hand()));
    }

    @Test
    public void anUnreachableFeedStillReadsTheFileAndMatchesNothing() throws Exception {
        // Nothing listens on port 1 on localhost, so the feed yields no players. The test expects
        // the file to be read anyway, with nothing matched and both lists empty.
        fetch("http://localhost:1/active_players.json");
        assertEquals(0, client.getBatterList().size() + client.getPitcherList().size());
    }

}
