/*
 * Carries one player's identity, team, IDs from several sources, handedness, image links and three
 * stat maps between the scrapers, the database code and the screens. It can be passed through an
 * Intent or Bundle as a Parcelable, with the Parcel constructor and writeToParcel mirroring each
 * other field by field, and it is also marked Serializable. The maps start empty, and the map
 * setters replace them with the caller's map rather than copying it.
 */
package phil.balk.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Player implements Serializable, Parcelable {
    private String name;
    private String team;
    private String team_abbrev;
    private String position;
    private String espnId;
    private String bbRefId;
    private String mlbID;
    private String image;
    private String batting_side;
    private String throwing_hand;
    private String headshotUrl;
    /**
     * Each key maps to a list of stat values; the maps start non-null so that the Parcel
     * constructor can fill them with readMap.
     */
    private Map<String, List<String>> statMap = new HashMap<>();
    private Map<String, List<String>> careerStatMap = new HashMap<>();
    /**
     * Filled by ScraperBaseballReference.scrapeBVP, with one entry per opposing pitcher name.
     */
    private Map<String, ArrayList<String>> bvpStatMap = new HashMap<>();

    public Player(){

    }


    /**
     * Reads the eleven strings and the three maps in the same order writeToParcel writes them.
     * Changing the order on one side only shifts every value into the wrong field.
     */
    protected Player(Parcel in) {
        name = in.readString();
        team = in.readString();
        team_abbrev = in.readString();
        position = in.readString();
        espnId = in.readString();
        bbRefId = in.readString();
        mlbID = in.readString();
        batting_side = in.readString();
        throwing_hand = in.readString();
        headshotUrl = in.readString();
        image = in.readString();
        // Field initializers have already run at this point, so these maps are empty HashMaps that
        // readMap adds entries to; this class's loader is passed so the list values can be
        // rebuilt.
        in.readMap(statMap, getClass().getClassLoader());
        in.readMap(bvpStatMap, getClass().getClassLoader());
        in.readMap(careerStatMap, getClass().getClassLoader());
    }

    /**
     * The Parcelable framework looks up this public static field by name to rebuild Player objects
     * and arrays.
     */
    public static final Creator<Player> CREATOR = new Creator<Player>() {
        @Override
        public Player createFromParcel(Parcel in) {
            return new Player(in);
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return this.name;
    }

    public void setTeam(String team){
        this.team = team;
    }

    public String getTeam(){
        return this.team;
    }

    public void setTeam_abbrev(String team_abbrev) {
        this.team_abbrev = team_abbrev;
    }

    public String getTeam_abbrev(){
        return this.team_abbrev;
    }

    public void setPosition(String position){
        this.position = position;
    }

    public String getPosition(){
        return this.position;
    }

    public void setEspnId(String espnId){ this.espnId = espnId; }

    /**
     * Some getter names differ from their setters, as getESPNid and getbbRefID do here, so search
     * for both forms when renaming.
     */
    public String getESPNid(){ return this.espnId;}

    public void setBbRefId(String bbRefId){ this.bbRefId = bbRefId; }

    public String getbbRefID(){ return this.bbRefId;}

    public void setBatting_side(String batting_side){ this.batting_side = batting_side; }

    public String getBatting_side(){ return this.batting_side;}

    public void setThrowing_hand(String throwing_hand){ this.throwing_hand = throwing_hand; }

    public String getThrowing_hand(){ return this.throwing_hand;}

    public void setHeadshotUrl(String url) { this.headshotUrl = url; }

    public String getHeadshotUrl() { return this.headshotUrl; }

    public void setStatMap(Map<String, List<String>> stats) { this.statMap = stats;}

    public Map<String, List<String>> getStatMap() { return this.statMap; }

    public void setCareerStatMap(Map<String, List<String>> stats) { this.careerStatMap = stats;}

    public Map<String, List<String>> getCareerStatMap() { return this.careerStatMap; }

    public void setBvpStatMap(Map<String, ArrayList<String>> stats) { this.bvpStatMap = stats;}

    public Map<String, ArrayList<String>> getBvpStatMap() { return this.bvpStatMap; }

    public void setImage(String image){
        this.image = image;
    }

    public String getImage(){
        return this.image;
    }

    public void setMlbID(String mlbID) {this.mlbID = mlbID;}

    public String getMlbID() { return this.mlbID;}

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only strings and maps and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(team);
        dest.writeString(team_abbrev);
        dest.writeString(position);
        dest.writeString(espnId);
        dest.writeString(bbRefId);
        dest.writeString(mlbID);
        dest.writeString(batting_side);
        dest.writeString(throwing_hand);
        dest.writeString(headshotUrl);
        dest.writeString(image);
        // The maps go last, in the order statMap, bvpStatMap, careerStatMap, matching the reads in
        // the Parcel constructor.
        dest.writeMap(this.statMap);
        dest.writeMap(this.bvpStatMap);
        dest.writeMap(this.careerStatMap);
    }
}
