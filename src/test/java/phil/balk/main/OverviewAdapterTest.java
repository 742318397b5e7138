/*
 * Binds OverviewAdapter cards built from CustomString pieces, then reads back the colour of every
 * piece and of each row's bullet. colours builds one section, creates and binds a holder, then
 * walks vertical_layout. Each row there is a LinearLayout whose child 0 is the bullet TextView and
 * child 1 the text TextView carrying ForegroundColorSpans. The expected lists give the span
 * colours in order, then the bullet colour.
 */
package phil.balk.main;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phil.balk.models.CustomString;
import phil.balk.models.OverviewSection;

/** OverviewAdapter colours each piece by its type and thresholds, and the bullet after it. */
@RunWith(RobolectricTestRunner.class)
public class OverviewAdapterTest {
    /**
     * Compared as ints, so the adapter must produce exactly these ARGB values.
     */
    private static final int GOOD = Color.parseColor("#00b050"), BAD = Color.parseColor("#c00000"), MID = Color.parseColor("#e36c0a");

    /** Binds one card whose rows are the given pieces, and gives each row's piece colours then its bullet colour. */
    private static List<List<Integer>> colours(String[][] rows) {
        ArrayList<CustomString> strings = new ArrayList<>();
        for (String[] row : rows) {
            CustomString s = new CustomString();
            // Each row alternates text and type, so its length must be even. An odd length runs
            // past the array on row[i + 1].
            for (int i = 0; i < row.length; i += 2) s.addString(row[i], row[i + 1]);
            strings.add(s);
        }
        ArrayList<OverviewSection> sections = new ArrayList<>();
        // The third section argument is null; these cards need only a title and rows.
        sections.add(new OverviewSection("title", strings, null));
        OverviewAdapter adapter = new OverviewAdapter(RuntimeEnvironment.getApplication(), sections);
        OverviewAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);

        List<List<Integer>> result = new ArrayList<>();
        for (int r = 0; r < holder.vertical_layout.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) holder.vertical_layout.getChildAt(r);
            Spanned text = (Spanned) ((TextView) row.getChildAt(1)).getText();
            List<Integer> colours = new ArrayList<>();
            for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) colours.add(span.getForegroundColor());
            // The bullet colour is added after all of the row's span colours, which is why it
            // comes last in each expected list.
            colours.add(((TextView) row.getChildAt(0)).getCurrentTextColor());
            result.add(colours);
        }
        return result;
    }

    @Test
    public void percentageAndOpsPiecesColourTheBulletOnlyOnce() {
        // Worked: OPS .950 and .900 are GOOD, .899 and .700 are MID, .699 and .650 are BAD.
        // Percentages give 12.5% GOOD, -8% BAD and 0.0% MID. An na piece gets no span. The bullet
        // keeps the colour of the first percentage or OPS piece, so in the last row .950 sets it
        // and the later MID and BAD pieces do not change it.
        assertEquals(List.of(
                List.of(GOOD, BAD, GOOD),
                List.of(BAD, MID, BAD),
                List.of(MID, GOOD, MID),
                List.of(GOOD, MID, BAD, GOOD)), colours(new String[][] {
                        {"12.5%", "percentage", "(.650)", "ops"},
                        {"Last 7: (-8%)", "percentage", ".700", "ops"},
                        {"0.0%", "percentage", "(.900)", "ops"},
                        {"vs ", "na", ".950", "ops", "(.899)", "ops", "(.699)", "ops"}}));
    }

    @Test
    public void aHolderReboundFromThePoolKeepsItsRowsAndLaterCardsGetTheirs() {
        ArrayList<OverviewSection> sections = new ArrayList<>();
        for (String title : new String[] {"first", "second"}) {
            CustomString s = new CustomString();
            s.addString(title, "na");
            ArrayList<CustomString> strings = new ArrayList<>();
            strings.add(s);
            sections.add(new OverviewSection(title, strings, null));
        }
        OverviewAdapter adapter = new OverviewAdapter(RuntimeEnvironment.getApplication(), sections);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        OverviewAdapter.MyViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        // A second bind at the same position, as after reuse from the pool, should still leave one
        // row.
        adapter.onBindViewHolder(first, 0);
        OverviewAdapter.MyViewHolder second = adapter.onCreateViewHolder(parent, 1);
        adapter.onBindViewHolder(second, 1);
        // Exactly one bullet and text pair per holder shows that rows were neither doubled nor
        // shared between holders.
        assertEquals("► | first", AppRun.texts(first.vertical_layout));
        assertEquals("► | second", AppRun.texts(second.vertical_layout));
    }

    @Test
    public void avgAndEraPiecesRecolourTheBulletEachTime() {
        // Worked: AVG .301 is GOOD, .249 MID and .248 BAD. ERA 2.99 is BAD, 3.00 MID and 4.10
        // GOOD. Here each piece recolours the bullet, so the bullet ends with the colour of the
        // last piece in its row.
        assertEquals(List.of(
                List.of(GOOD, BAD, BAD),
                List.of(MID, GOOD, GOOD),
                List.of(BAD, MID, MID)), colours(new String[][] {
                        {".301", "avg", "2.99", "era"},
                        {".249", "avg", "4.10", "era"},
                        {".248", "avg", "3.00", "era"}}));
    }
}
