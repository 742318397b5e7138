package phil.balk.models;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomString {

    // Holds the pieces of a string and a map that specifies if a piece needs certain treatment

    private ArrayList<String> strings;
    private HashMap<Integer,String> typeOfStringMap;

    public CustomString() {
        this.strings = new ArrayList<String>();
        this.typeOfStringMap = new HashMap<Integer,String>();
    }
    /**
     * The type is keyed by the index the string lands at: adding "a" then "b" gives keys 0 and 1.
     * Strings are only appended, so the keys always match list indexes.
     */
    public void addString(String someString, String type){
        this.strings.add(someString);
        this.typeOfStringMap.put((this.strings.size() - 1), type);
    }

    public HashMap<Integer,String> getMap(){
        return this.typeOfStringMap;
    }

    public ArrayList<String> getStrings() {
        return this.strings;
    }
}
