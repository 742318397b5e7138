/*
 * Looks up a player's headshot on a page addressed by the base URL plus the player's ESPN ID,
 * doing the network fetch inside the constructor. getHeadshotURL returns the absolute src of the
 * first image under div.main-headshot, or null when no such image is found or the fetch fails.
 */
package phil.balk.models;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ScraperESPN {


    private String espnHeadShotURL;

    public ScraperESPN(Player somePlayer, String url){
        scrape(somePlayer, url);
    }

    private void scrape(Player somePlayer, String url){

        try {

            Elements elementHeadShot = Jsoup.connect(url + somePlayer.getESPNid()).get().select("div.main-headshot img");
            Element elementImg = elementHeadShot.first();
            if(elementImg != null) {
                espnHeadShotURL = elementImg.absUrl("src");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public String getHeadshotURL(){
        return espnHeadShotURL;
    }
}
