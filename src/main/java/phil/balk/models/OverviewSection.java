/*
 * Groups one card's title and image URL with the list of CustomString lines shown under it,
 * storing that list in a map keyed by the title.
 */
package phil.balk.models;

import java.util.ArrayList;
import java.util.HashMap;

public class OverviewSection {

    //Holds Card Title and String Objects

    private String title;
    private CustomString textString;
    private String subTitle;
    private ArrayList<String> type;
    private String imgURL;
    private ArrayList<String> keys;
    private HashMap<String, ArrayList<CustomString>> sectionMap;

    /**
     * The section map holds one entry keyed by the title, and keys holds only that title.
     */
    public OverviewSection(String title, ArrayList<CustomString> sectionList, String url) {
        // A null title is accepted and becomes both the only entry in keys and the map's key.
        this.keys = new ArrayList<String>();
        this.sectionMap = new HashMap<>();
        this.keys.add(title);
        this.title = title;
        this.imgURL = url;
        this.sectionMap.put(title, sectionList);
    }

    /**
     * Returns the map itself, so entries a caller adds here are not mirrored in getKeysList.
     */
    public HashMap<String,ArrayList<CustomString>> getSectionMap(){
        return this.sectionMap;
    }

    public ArrayList<String> getKeysList() {
        return this.keys;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public ArrayList<String> getType() {
        return this.type;
    }

    public String getImage() {
        return this.imgURL;
    }

    public CustomString getTextString() {
        return this.textString;
    }
}
