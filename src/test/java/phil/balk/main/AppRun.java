package phil.balk.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import phil.balk.R;
import phil.balk.models.APIClient;
import phil.balk.utils.DatabaseUtil;
import standin.StandInServer;

/** Runs the app as a device would, for the tests and the start: server, intents, looper, screen text. */
class AppRun {
    private static StandInServer server;

    /** Starts the stand-in server once and forgets the app's singletons, which outlive one test. */
    static void fresh() throws Exception {
        if (server == null) server = StandInServer.start();
        for (Class<?> c : new Class<?>[] {DatabaseUtil.class, APIClient.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts the app from its launcher activity and follows it to the home screen. */
    static MainActivity launch() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** The home screen's action-bar search view, from its options menu. */
    static SearchView homeSearch(MainActivity home) {
        MenuBuilder menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        return (SearchView) menu.findItem(R.id.search).getActionView();
    }

    /** Taps the home card of the named batter and waits until its player screen has loaded. */
    static PlayerActivity tap(MainActivity home, String name) throws Exception {
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        List<String> cards = cards(grid);
        grid.getChildAt(cards.indexOf(cards.stream().filter(c -> c.contains(name)).findFirst().get())).performClick();
        return open(shadowOf(home).getNextStartedActivity());
    }

    static PlayerActivity open(Intent intent) throws Exception {
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().visible().get();
        idleUntil(() -> player.findViewById(R.id.indeterminateBar).getVisibility() == View.GONE);
        return player;
    }

    /** The cards of one of the player screen's tabs (0 overview, 1 stats). */
    static List<String> tab(PlayerActivity player, int position) {
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == (position == 0 ? TabFragment1.class : TabFragment2.class)) return cards((RecyclerView) f.getView());
        }
        return null;
    }

    /** Lays a list out tall enough for all its rows and gives each row's texts. */
    static List<String> cards(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) cards.add(texts(list.getChildAt(i)));
        return cards;
    }

    /** All texts of a view tree, joined by " | ". */
    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        List<String> parts = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String s = texts(((ViewGroup) view).getChildAt(i));
                if (!s.isEmpty()) parts.add(s);
            }
        }
        return String.join(" | ", parts);
    }
}
