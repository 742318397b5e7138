/*
 * Checks, under Robolectric so a working Parcel exists, that two players written one after another
 * into one Parcel read back in order: the first keeps its stat map and the second its name.
 */
package phil.balk.models;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Test
    public void playersParceledInSequenceReadBackWithTheirMaps() {
        Player betts = new Player(), judge = new Player();
        betts.setName("Mookie Betts");
        judge.setName("Aaron Judge");
        Map<String, List<String>> stats = new HashMap<>();
        stats.put("2026 Totals", new ArrayList<>(List.of("150", ".867")));
        betts.setStatMap(stats);

        Parcel parcel = Parcel.obtain();
        betts.writeToParcel(parcel, 0);
        judge.writeToParcel(parcel, 0);
        // Reading starts from the current position, which sits after both writes, so it must be
        // rewound to zero first.
        parcel.setDataPosition(0);
        Player first = Player.CREATOR.createFromParcel(parcel), second = Player.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(stats, first.getStatMap());
        assertEquals("Aaron Judge", second.getName());
    }
}
