/*
 * Fetches a player's page by appending the player's bbRefID and a tail to a base URL, parses it
 * with jsoup and stores the stats in that same Player. scrape reads split tables that the page
 * keeps inside HTML comments. It hands each row to StatStorageUtil.storeStats and saves the result
 * as the season or the career map. scrapeBVP reads a plain table into a map keyed by pitcher name.
 * Both return the updated player, or null when the fetch fails.
 */
package phil.balk.models;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import phil.balk.utils.StatStorageUtil;

public class ScraperBaseballReference {

    private Player somePlayer;
    private boolean isCareerPage, isSearchPlayer;
    /**
     * Only tailURL has an initializer; the four-argument constructor leaves it as a single space,
     * which is then appended to every URL it builds.
     */
    private String url, tailURL = " ";

    public ScraperBaseballReference() {

    }

    public ScraperBaseballReference(Player somePlayer, String url, String tailURL, boolean isCareerPage, boolean isSearchPlayer){

        this.somePlayer = somePlayer;
        this.isCareerPage = isCareerPage;
        this.isSearchPlayer = isSearchPlayer;
        this.url = url;
        this.tailURL = tailURL;
    }

    public ScraperBaseballReference(Player somePlayer, String url, boolean isCareerPage, boolean isSearchPlayer){

        this.somePlayer = somePlayer;
        this.isCareerPage = isCareerPage;
        this.isSearchPlayer = isSearchPlayer;
        this.url = url;
    }


    public Player scrape(){
        StatStorageUtil statStorageUtil = new StatStorageUtil();
        Document currentSplitDoc = null;
        try {

            // maxBodySize(0) and timeout(0) lift jsoup's size limit and timeout, so a large page
            // is read whole, but a stalled server can block this thread indefinitely.
            currentSplitDoc = Jsoup.connect(this.url + this.somePlayer.getbbRefID() + this.tailURL).maxBodySize(0).timeout(0).get();
            List<String> splitsDataTables = StatStorageUtil.uncommentComments(StatStorageUtil.getComments(currentSplitDoc));
            // List.toString wraps the uncommented pieces in brackets with commas between them, and
            // jsoup parses that text as one document holding every table.
            Document doc = Jsoup.parse(splitsDataTables.toString());
            ArrayList<Elements> splitName = new ArrayList<>();
            ArrayList<Elements> splitStats = new ArrayList<>();

            // Grab the row stats data
            Elements table = doc.select("table");
            Elements rows = table.select("tbody tr");

            // Grab the split name and right aligned stat cells of each row
            for(int j = 0; j < rows.size(); j++){
                splitName.add(rows.get(j).select("[data-stat=split_name]"));
                splitStats.add(rows.get(j).select("td[class=right]"));
            }

            // Both maps start empty on each call and are passed into storeStats and reassigned, so
            // each row adds to the map built by the rows before it.
            Map<String, List<String>> careerStats = new HashMap<>();
            Map<String, List<String>> stats = new HashMap<>();
            int statIndex = 0;

            for(Elements elements : splitStats){
                Iterator<Element> iterator = elements.iterator();
                // A row with no right-aligned cell, such as a repeated header row, is skipped. The
                // first cell is passed separately from the iterator over the rest.
                if (!iterator.hasNext()) {
                    statIndex++;
                    continue;
                }
                Element e = iterator.next();

                String statName = splitName.get(statIndex).text();
                // statIndex advances once per row on both paths, which keeps splitName and
                // splitStats aligned by row.
                statIndex++;

                if(this.isCareerPage){
                    careerStats = statStorageUtil.storeStats(careerStats, statName, iterator, e);
                    this.somePlayer.setCareerStatMap(careerStats);
                } else {
                    stats = statStorageUtil.storeStats(stats, statName, iterator, e);
                    this.somePlayer.setStatMap(stats);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return this.somePlayer;
    }

    public Player scrapeBVP(){
        try {
            Document doc = Jsoup.connect(this.url + this.somePlayer.getbbRefID() +  this.tailURL).timeout(0).get();

            Map<String, ArrayList<String>> bvpStats = new HashMap<>();

            Elements table = doc.select("table");
            Elements rows = table.select("tbody tr");

            for(int j = 0; j < rows.size(); j++){
                String nameOfPitcher = rows.get(j).select("[class=left] a").text();
                // The cell texts are joined with spaces and split again, so a cell whose own text
                // contains a space becomes several entries.
                String[] stats = rows.get(j).select("td[class=right]").text().split(" ");
                ArrayList<String> splitsStats = new ArrayList<>(Arrays.asList(stats));

                // Rows with the same pitcher name overwrite each other, and the last one is kept.
                bvpStats.put(nameOfPitcher, splitsStats);
            }
            this.somePlayer.setBvpStatMap(bvpStats);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return this.somePlayer;
    }

}
