/*
 * Tests StatStorageUtil on small Jsoup-parsed HTML. The helper store parses one table row and
 * passes its first cell apart from an iterator over the rest. The tests check how a repeated split
 * name is stored and how HTML comments are gathered and unwrapped.
 */
package phil.balk.utils;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.junit.Test;

public class StatStorageUtilTest {

    private static Map<String, List<String>> store(Map<String, List<String>> map, String name, String cells) {
        Elements tds = Jsoup.parse("<table><tr>" + cells + "</tr></table>").select("td");
        return new StatStorageUtil().storeStats(map, name, tds.subList(1, tds.size()).iterator(), tds.first());
    }

    @Test
    public void aRepeatedSplitNameIsStoredWithTheSuffixAndAThirdOverwritesIt() {
        Map<String, List<String>> map = new HashMap<>();
        store(map, "vs RHB", "<td>1</td><td>2</td>");
        store(map, "vs RHB", "<td>3</td>");
        store(map, "vs RHB", "<td>4</td><td></td>");
        // Each stored list still starts with the separately passed first cell. An empty cell stays
        // as "", and the one-cell second row is gone from the final map.
        assertEquals(Map.of("vs RHB", List.of("1", "2"), "vs RHB2.0", List.of("4", "")), map);
    }

    @Test
    public void commentsAreFoundInDocumentOrderAndStrippedOfTheirMarkers() {
        Document doc = Jsoup.parse("<div><!-- <table>a</table> --><p><!--b--></p></div><!--c-->");
        assertEquals(List.of(" <table>a</table> ", "b", "c"),
                StatStorageUtil.uncommentComments(StatStorageUtil.getComments(doc)));
    }
}
