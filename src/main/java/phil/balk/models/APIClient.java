/*
 * Fetches data over HTTP and builds the app's lists of active players. getActivePlayersJSON
 * downloads a roster feed with credentials from Auth. It keeps players on an assigned roster that
 * have an external ID, records each in the database through DatabaseUtil, and stores each in a map
 * keyed by that ID. It then reads a CSV stream to add further IDs and handedness and to sort
 * matched players into batter and pitcher lists. The single shared instance from getInstance holds
 * these lists, which getBatterList and getPitcherList return.
 */
package phil.balk.models;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import phil.balk.main.SplashActivity;
import phil.balk.utils.DatabaseUtil;

public class APIClient {
    private static APIClient instance = null;

    /**
     * Never cleared, so each getActivePlayersJSON call appends to both lists, and a player matched
     * by several CSV lines is added once per line.
     */
    private ArrayList<Player> mBatterList = new ArrayList<>();
    private ArrayList<Player> mPitcherList = new ArrayList<>();

    /**
     * Players from the feed keyed by their external ID; a later entry with the same ID replaces
     * the earlier one.
     */
    private HashMap<String,Player> mAPIList = new HashMap<>();

    private APIClient(){ }
    public static APIClient getInstance(){
        if(instance == null){
            instance = new APIClient();
        }
        return instance;
    }

    /**
     * Returns the whole response body with line breaks dropped, since readLine strips them and
     * nothing is added between lines, or null when the URL is malformed or reading fails.
     */
    public String getScoreboardJSON(String url_string){
        URL url;
        HttpURLConnection connection;

        try {
            url = new URL(url_string);
            connection = (HttpURLConnection) url.openConnection();

            connection.connect();
            InputStream inputStream = connection.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuffer buffer = new StringBuffer();
            String line = "";
            while((line = reader.readLine()) != null){
                buffer.append(line);
            }
            return buffer.toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Feed errors (bad URL, network, JSON) are only printed, so the CSV stage still runs with
     * whatever players were added before the failure; only errors reading the CSV stream reach the
     * caller as IOException.
     */
    public void getActivePlayersJSON(String url_string, InputStream fileInputStream, SplashActivity context) throws IOException {
        try {
            final Auth authenticator = new Auth();
            // Installs a process-wide default Authenticator, so any later HttpURLConnection that
            // is asked for credentials gets these as well.
            Authenticator.setDefault (new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(authenticator.getAPIname(), authenticator.getAPIcode()
                            .toCharArray());
                }
            });

            URL url = new URL(url_string);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.connect();
            InputStream inputStream = connection.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuffer buffer = new StringBuffer();
            String line = "";
            while((line = reader.readLine()) != null){
                buffer.append(line);
            }

            String finalJSON = buffer.toString();
            JSONObject finalJSONObj = new JSONObject(finalJSON);

            // Each nested object is read as a string and parsed again: activeplayers holds
            // playerentry, an array whose entries carry player and team objects.
            String activeplayersString = finalJSONObj.getString("activeplayers");
            JSONObject activeplayersObj = new JSONObject(activeplayersString);

            String playerentryString = activeplayersObj.getString("playerentry");
            JSONArray playerentryArray = new JSONArray(playerentryString);

            for(int i = 0; i < playerentryArray.length(); i++) {
                JSONObject playerentryObj = playerentryArray.getJSONObject(i);

                String playerString = playerentryObj.getString("player");
                JSONObject playerObj = new JSONObject(playerString);

                String rosterStatus = playerObj.getString("RosterStatus");

                if (rosterStatus.equals("ASSIGNED_ROSTER")) {
                    String teamString = playerentryObj.getString("team");
                    JSONObject teamObj = new JSONObject(teamString);

                    String externalMappingString = playerObj.getString("externalMapping");
                    // Entries whose externalMapping reads as the text "null" are skipped, because
                    // the ID that keys the map and the database row comes from it.
                    if (!externalMappingString.equals("null")) {
                        JSONObject externalMapObj = new JSONObject(externalMappingString);

                        String id = externalMapObj.getString("ID");
                        String firstNameString = playerObj.getString("FirstName");
                        String lastNameString = playerObj.getString("LastName");
                        String city = teamObj.getString("City");
                        String team = teamObj.getString("Name");
                        String image = playerObj.getString("officialImageSrc");

                        String position = playerObj.getString("Position");

                        String fullName = firstNameString + " " + lastNameString;
                        String fullTeamName = city + " " + team;

                        DatabaseUtil.getInstance(context).updateRow(id, "ACTIVE", image);

                        Player player = new Player();

                        player.setMlbID(id);
                        player.setName(fullName);
                        player.setTeam(fullTeamName);
                        player.setPosition(position);
                        player.setImage(image);

                        mAPIList.put(player.getMlbID(), player);
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BufferedReader fileReader = new BufferedReader(new InputStreamReader(fileInputStream, Charset.forName("UTF-8")));

        String fileLine = "";

        while((fileLine = fileReader.readLine()) != null){
            // The limit -1 keeps trailing empty fields, so "a,b,," gives four values rather than
            // two; a matched line needs at least 15 fields for the reads of columns 9, 3, 14, 6
            // and 5.
            String[] fileValues = fileLine.split(",", -1);
            if(mAPIList.containsKey(fileValues[0])) {
                Player player = mAPIList.get(fileValues[0]);
                player.setBbRefId(fileValues[9]);
                player.setTeam_abbrev(fileValues[3]);
                player.setEspnId(fileValues[14]);
                player.setThrowing_hand(fileValues[6]);
                player.setBatting_side(fileValues[5]);

                // One player matched by exact full name always goes to the batter list whatever
                // his position; for everyone else only position P goes to pitchers.
                if (player.getName().equals("Shohei Ohtani")){
                    mBatterList.add(player);
                } else if (player.getPosition().equals("P")){
                    mPitcherList.add(player);
                } else {
                     mBatterList.add(player);
                }
            }
        }
    }

    /**
     * Returns the list itself, not a copy, so changes made by the caller show up in later calls.
     */
    public ArrayList<Player> getBatterList() {
        return mBatterList;
    }

    public ArrayList<Player> getPitcherList() {
        return mPitcherList;
    }
}
