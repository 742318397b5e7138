/*
 * Calls PlayerActivity's private OPS helpers by reflection on an activity that was built but never
 * set up, so no lifecycle runs. The res field is filled in by hand so the helpers can read
 * resources without onCreate.
 */
package phil.balk.main;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The OPS comparison rules the overview's wording rests on. */
@RunWith(RobolectricTestRunner.class)
public class OpsRulesTest {
    private PlayerActivity activity;

    @Before
    public void activity() throws Exception {
        activity = Robolectric.buildActivity(PlayerActivity.class).get();
        Field res = PlayerActivity.class.getDeclaredField("res");
        res.setAccessible(true);
        res.set(activity, RuntimeEnvironment.getApplication().getResources());
    }

    /**
     * Matches by name only and takes the first declared method found, so each name used here must
     * be unique in PlayerActivity. Method.invoke unboxes the Double and Integer arguments.
     */
    private Object call(String name, Object... args) throws Exception {
        for (Method m : PlayerActivity.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(activity, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void differentialIsMeasuredAgainstTheOtherSplitAndRoundedToOneDecimal() throws Exception {
        // Day, Home, RHP and RHB take the second value as the base, the others the first
        assertEquals(20.0, call("calculateOPSdifferential", .900, .750, "Day"));
        // Worked: Night takes the first value as the base, (.750 - .900) / .900 = -16.67, which
        // rounds to -16.7. For Day the base is .750, so (.900 - .750) / .750 = 20.0.
        assertEquals(-16.7, call("calculateOPSdifferential", .900, .750, "Night"));
        // Home uses the second value as the base: (.81 - .721) / .721 = 12.34, which rounds to
        // 12.3.
        assertEquals(12.3, call("calculateOPSdifferential", .81, .721, "Home"));
        // With a zero base the expected results are 100.0 and -100.0, not a division result.
        assertEquals(100.0, call("calculateOPSdifferential", .5, 0.0, "RHP"));
        assertEquals(-100.0, call("calculateOPSdifferential", 0.0, .5, "LHP"));
    }

    @Test
    public void aTieNamesTheFirstSplitSuperiorAndTheSecondInferior() throws Exception {
        // The split with the larger OPS is superior. With equal values, the first name is taken as
        // superior and the second as inferior.
        assertEquals("Night", call("getSuperiorSplit", .7, .8, "Day", "Night"));
        assertEquals("Day", call("getInferiorSplit", .7, .8, "Day", "Night"));
        assertEquals("Day", call("getSuperiorSplit", .8, .8, "Day", "Night"));
        assertEquals("Night", call("getInferiorSplit", .8, .8, "Day", "Night"));
        // An empty cell reads as 0.0 instead of failing to parse.
        assertEquals(0.0, call("getOPSCell", ""));
        // Worked: 92 gives 92 - 100 = -8.
        assertEquals(-8, call("analyze_sOPSplus", 92));
    }
}
