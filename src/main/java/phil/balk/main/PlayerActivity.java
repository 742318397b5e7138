/*
 * Shows a scouting view for one batter passed in the launching intent under "player". onCreate
 * starts background tasks on the thread pool: a headshot fetch, a scoreboard search for the
 * batter's next scheduled game and the opposing probable pitcher, and season and career split
 * scrapes. The scoreboard task's onPostExecute then starts the pitcher's scrapes and a
 * batter-versus-pitcher scrape. The tasks hand results to each other through activity fields such
 * as mClickedPlayer, mMatchupPitcher, mVenue, mLocation and mGameTime. ThreadCheck polls the
 * tasks' statuses, builds stat rows and overview sections from those fields, and fills a two-tab
 * pager; a search bar relaunches the activity for another player.
 */
package phil.balk.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import phil.balk.R;
import phil.balk.models.APIClient;
import phil.balk.models.CustomString;
import phil.balk.models.OverviewSection;
import phil.balk.models.Player;
import phil.balk.models.ScraperBaseballReference;
import phil.balk.models.ScraperESPN;
import phil.balk.models.StatLine;
import phil.balk.utils.DatabaseUtil;
import phil.balk.utils.TypefaceUtil;

public class PlayerActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener
{

    /**
     * Holds the bundle onCreate received, already unwrapped from CALLBACKS_TEXT_KEY;
     * onSaveInstanceState nests this same bundle under that key again, so the state is handed on
     * unchanged.
     */
    private Bundle mSavedInstanceState;
    /**
     * Task handles that other tasks poll with getStatus(), so each must be assigned before
     * anything reads it. The four searched-player handles and mAsyncThreadChecker are set in
     * onCreate; the matchup handles and mAsyncBatter_vs_Pitcher are set only in
     * AsyncMLB_Scoreboard.onPostExecute.
     */
    AsyncTask mAsyncMLB_Scoreboard, mAsyncMatchupYearPage, mAsyncMatchupCareerPage, mAsyncMatchupESPN, mAsyncYearSplitPage, mAsyncCareerSplitPage, mAsyncPlayerESPN, mAsyncThreadChecker, mAsyncBatter_vs_Pitcher;

    private final static String CALLBACKS_TEXT_KEY = "callback";
    /**
     * Total scroll range of the app bar, the divisor in onOffsetChanged; it is read once in
     * onCreate and again in onOffsetChanged while it is still 0.
     */
    private int mScrollSize;
    private StatsAdapter mStatLineAdapter;
    private OverviewAdapter mOverviewAdapter;
    private TabsAdapter mTabAdapter;
    /**
     * mClickedPlayer starts as the intent's batter and is replaced by the Player objects the
     * scrapers return; mMatchupPitcher starts as an empty Player, and the code below treats a null
     * name on it as "no pitcher found".
     */
    private Player mClickedPlayer, mMatchupPitcher;

    /**
     * Tracks whether the header avatar is at full scale, so each shrink or grow animation is
     * started once per crossing of its threshold rather than on every offset change.
     */
    private boolean mAvatarShown = true;
    private ImageView mPlayerImage;
    private TextView mPlayerName, mPlayerPosition, mPlayerTeam, mLocationTime, mTodaysDate;
    private RelativeLayout mPlayerRelLayout;
    /**
     * mGameTime and mLocation receive the day/night and home/away resource strings from the
     * scoreboard task and stay null when no game is found, which ThreadCheck uses to leave out the
     * matching sections. mVenue is the feed's venue name and the key into mStadiumMap.
     */
    private String mGameStartTime, mGameAMorPM, mGameTime, mCurrentSeason, mMatchupHeaderInfo, mLocation, mBaseballRefURL,
            mBaseballRefCareerTag, mVenue, mTypeNA, mTypeOPS, mTypePERCENT, mTypeAVG, mTypeERA;
    /**
     * Split-name arrays read from resources in setupFromXML; mBBRefStadiumSplitName stays null
     * unless the searched player's career task finds a stadium split for the venue, and then holds
     * that one name.
     */
    private String[] mYearPageSplitsNames, mMatchupYearPageSplits, mMatchupYearPageSplits2, mBBRefStadiumSplitName;
    private Resources res;
    private List<StatLine> mStatLineList;
    /**
     * Maps a venue name from the scoreboard feed to the candidate stadium split names in the
     * career tables, in the order they are tried; filled by setupFromXML.
     */
    private Map<String, String[]> mStadiumMap = new HashMap<>();
    private TabLayout mTabLayout;
    private CoordinatorLayout mDisplay;
    private ProgressBar mProgressBar;
    private DatabaseUtil mSearchbarUtil;
    private MaterialSearchView mSearchView;
    private Cursor mSearchbarCursor;

    /**
     * Scrapes the batter-versus-pitcher page for mClickedPlayer, with a URL tail built from the
     * min-year and max-year tags and the current season, and replaces mClickedPlayer with the
     * scraper's result. It is started from the scoreboard task's onPostExecute and runs on the
     * thread pool while the searched player's page tasks, which assign the same field, may still
     * be running. createBvPSection later reads getBvpStatMap() on that field keyed by the
     * pitcher's name.
     */
    public class BVPtask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params)
        {
            ScraperBaseballReference bvpScraper = new ScraperBaseballReference(mClickedPlayer,
                    res.getString(R.string.baseballRefBVP),         res.getString(R.string.bvpMinYearTag)
                    + res.getString(R.string.bvpMaxYearTag) + mCurrentSeason + res.getString(R.string.bvpEndTag), false, false);
            mClickedPlayer = bvpScraper.scrapeBVP();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Walks the scoreboard feed day by day from today until it finds a game in preview status
     * involving the batter's team, then records venue, start time, day or night, home or away and
     * the opposing probable pitcher. The pitcher's name is looked up in the local database to fill
     * his ids, which the matchup scrapes started in onPostExecute need.
     */
    public class AsyncMLB_Scoreboard extends AsyncTask<Void, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute; they keep their null defaults when
         * no game is found.
         */
        String homeTeam, awayTeam, matchupFirstName, matchupLastName, matchupThrowingHand, matchupWins, matchupLosses, matchupEra, date;

        @Override
        protected Void doInBackground(Void... params)
        {
            boolean foundGame = false;
            String finalJson;
            JSONObject parentObject, dataObject, gamesObject, object, statusObject, homeObject, awayObject;
            JSONArray gameArray;
            // These formats use the device's default locale and zero-pad, so for example the fifth
            // day of a month gives "05"; the three parts are slotted between the URL's month and
            // day tags.
            DateFormat dayFormat = new SimpleDateFormat("dd");
            DateFormat monthFormat = new SimpleDateFormat("MM");
            DateFormat yearFormat = new SimpleDateFormat("yyyy");
            Date dateobj = new Date();
            String currentDay = dayFormat.format(dateobj);
            String currentMonth = monthFormat.format(dateobj);
            String currentYear = yearFormat.format(dateobj);

            // This repeats until a game is found. The date only moves forward through the feed's
            // next-day field, which is read further down. A feed that cannot be read or parsed
            // ends the search without a game.
            while (!foundGame) {
                try {
                    APIClient scoreboard = APIClient.getInstance();

                    // The request URL is the base scoreboard URL, then the year, the month tag and
                    // month, the day tag and day, then the end tag; later passes use the parts
                    // taken from the feed's next-day field instead of today's.
                    finalJson = scoreboard.getScoreboardJSON(res.getString(R.string.scoreboardURL) + currentYear + res.getString(R.string.scoreboardMonthTag)
                            + currentMonth + res.getString(R.string.scoreboardDayTag) + currentDay + res.getString(R.string.scoreboardEndTag));
                    System.out.println("Phil1: " + finalJson);

                    // A null response ends the search through the else branch below, leaving
                    // foundGame false and every game field unset.
                    if (finalJson != null) {
                        parentObject = new JSONObject(finalJson);
                        String dataJSON = parentObject.getString(res.getString(R.string.data));

                        dataObject = new JSONObject(dataJSON);
                        String gamesJSON = dataObject.getString(res.getString(R.string.games));

                        gamesObject = new JSONObject(gamesJSON);
                        // The feed nests data, then games, then the game array, each read as a
                        // string and parsed again; getJSONArray throws JSONException when the key
                        // is absent or not an array, and that exception ends the search.
                        gameArray = gamesObject.getJSONArray(res.getString(R.string.game));

                        // Locale.US keeps "AM" and "PM" parseable whatever the device language is;
                        // both the cutoff and each game's time go through this one format.
                        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);
                        // Day/night cutoff, 6:00 PM.
                        Date nightGameTime = sdf.parse("6:00 PM");

                        // The loop does not stop at a match, so when two games of the same day
                        // both match, the fields end up holding the later game's values.
                        for (int k = 0; k < gameArray.length(); k++) {
                            object = gameArray.getJSONObject(k);
                            homeTeam = object.getString(res.getString(R.string.homeName));
                            awayTeam = object.getString(res.getString(R.string.awayName));
                            statusObject = object.getJSONObject(res.getString(R.string.status));
                            String status = statusObject.getString(res.getString(R.string.status));

                            // A game counts only when the batter's team abbreviation equals the
                            // home or away name and its status equals the preview string, so a
                            // game of the day already under way or over is passed by and the
                            // search can move to the next day.
                            if ((mClickedPlayer.getTeam_abbrev().equals(homeTeam) || mClickedPlayer.getTeam_abbrev().equals(awayTeam))
                                    && status.equals(res.getString(R.string.preview))) {
                                // foundGame is set before the remaining fields are read, so an
                                // exception further into this block leaves some fields filled and
                                // others null.
                                foundGame = true;
                                mVenue = object.getString(res.getString(R.string.gameVenue));
                                homeObject = object.getJSONObject(res.getString(R.string.homePitcher));
                                awayObject = object.getJSONObject(res.getString(R.string.awayPitcher));
                                // Drops the first five characters of the date string; what remains
                                // is shown as the date header in onPostExecute.
                                date = object.getString(res.getString(R.string.orginalDate)).substring(5);
                                mGameStartTime = object.getString(res.getString(R.string.time));
                                mGameAMorPM = object.getString(res.getString(R.string.ampm));
                                mMatchupHeaderInfo = homeTeam + " " + res.getString(R.string.dash) + " " + mGameStartTime + " " + mGameAMorPM;

                                // The clock text with its AM/PM is compared against 6:00 PM. For
                                // example, "12:05 PM" gives day and "7:10 PM" gives night.
                                Date gameTime = sdf.parse(mGameStartTime + " " + mGameAMorPM);
                                // before() is strict, so a start of exactly 6:00 PM counts as
                                // night.
                                if (gameTime.before(nightGameTime)) {
                                    mGameTime = res.getString(R.string.day);
                                } else
                                    mGameTime = res.getString(R.string.night);

                                // When the batter is at home the probable pitcher is the away
                                // starter, and his team abbreviation becomes the away team; the
                                // away case mirrors this with the home starter.
                                if (mClickedPlayer.getTeam_abbrev().equals(homeTeam)) {
                                    mLocation = res.getString(R.string.home);
                                    matchupFirstName = awayObject.getString(res.getString(R.string.matchupFirstName));
                                    matchupLastName = awayObject.getString(res.getString(R.string.matchupLastName));
                                    matchupThrowingHand = awayObject.getString(res.getString(R.string.matchupThrow));
                                    matchupWins = awayObject.getString(res.getString(R.string.matchupWins));
                                    matchupLosses = awayObject.getString(res.getString(R.string.matchupLosses));
                                    matchupEra = awayObject.getString(res.getString(R.string.matchupERA));
                                    mMatchupPitcher.setTeam_abbrev(awayTeam);
                                } else if (mClickedPlayer.getTeam_abbrev().equals(awayTeam)) {
                                    mLocation = res.getString(R.string.away);
                                    matchupFirstName = homeObject.getString(res.getString(R.string.matchupFirstName));
                                    matchupLastName = homeObject.getString(res.getString(R.string.matchupLastName));
                                    matchupThrowingHand = homeObject.getString(res.getString(R.string.matchupThrow));
                                    matchupWins = homeObject.getString(res.getString(R.string.matchupWins));
                                    matchupLosses = homeObject.getString(res.getString(R.string.matchupLosses));
                                    matchupEra = homeObject.getString(res.getString(R.string.matchupERA));
                                    mMatchupPitcher.setTeam_abbrev(homeTeam);
                                }
                            }
                        }

                        // No game for the player on this day, move on to the next one
                        if (!foundGame) {
                            // This runs when no game of the day matched, also on a day without
                            // games. The next-day date is split on '-', and integer resources pick
                            // which part is the year, month and day, so those indices must match
                            // the feed's date layout.
                            String nextDay = gamesObject.getString(res.getString(R.string.nextDayDate));
                            String[] nextDayParts = nextDay.split("-");
                            // These become the year, month and day of the next request, replacing
                            // the values built from today's date.
                            currentYear = nextDayParts[res.getInteger(R.integer.nextDayYear)];
                            currentMonth = nextDayParts[res.getInteger(R.integer.nextDayMonth)];
                            currentDay = nextDayParts[res.getInteger(R.integer.nextDay)];
                        }
                    } else
                        break;

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON error ends the whole search rather than trying the next day, because
                    // the next-day date could not be read.
                    break;
                } catch (ParseException e) {
                    // A ParseException does not break; when a game's time fails to parse after
                    // foundGame was set, the loop still ends on its next check, with day or night,
                    // home or away and the pitcher fields left unset.
                    e.printStackTrace();
                }
            }

            // String concatenation turns null parts into "null", so the check skips the lookup
            // only when both names are empty strings; for example first "" and last "" give " ".
            String matchupName = matchupFirstName + ' ' + matchupLastName;
            if (!matchupName.equals(" ")) {
                DatabaseUtil matchupUtil = DatabaseUtil.getInstance(PlayerActivity.this);

                // The returned cursor is read on whatever row it is positioned at, without a move
                // call, just as setupSearchBar reads getBatterPlayerList.
                Cursor cursor = matchupUtil.getPlayerListByKeyword(matchupName);

                if (cursor != null) {
                    // Once this sets a name, ThreadCheck and the section builders treat the
                    // pitcher as found, and the ids set here are what the pitcher scrapes use.
                    mMatchupPitcher.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                    mMatchupPitcher.setEspnId(cursor.getString(cursor.getColumnIndex("ESPN_ID")));
                    mMatchupPitcher.setBbRefId(cursor.getString(cursor.getColumnIndex("BB_REF_ID")));
                    mMatchupPitcher.setPosition(cursor.getString(cursor.getColumnIndex("POSITION")));
                    mMatchupPitcher.setTeam(cursor.getString(cursor.getColumnIndex("TEAM")));
                    cursor.close();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Started here because they need the pitcher ids filled in doInBackground. AsyncTask
            // marks a task FINISHED only after onPostExecute returns, so when ThreadCheck sees the
            // scoreboard finished, these four handles are already assigned. The year page tail
            // uses the season, the career page the career tag; the flag pairs (false, false) and
            // (true, false) pick year or career for a non-searched player.
            mAsyncMatchupESPN = new AsyncESPN(mMatchupPitcher, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            mAsyncMatchupYearPage = new AsyncBB_Ref(mMatchupPitcher, mBaseballRefURL,
                    res.getString(R.string.baseballRefYearTag) + mCurrentSeason + res.getString(R.string.baseballRefYearEndTag),
                    false, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            mAsyncMatchupCareerPage = new AsyncBB_Ref(mMatchupPitcher, mBaseballRefURL, mBaseballRefCareerTag + res.getString(R.string.baseballRefYearEndTag),
                    true, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            mAsyncBatter_vs_Pitcher = new BVPtask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // This touches views, so it happens in onPostExecute on the main thread rather than in
            // doInBackground. Without a game the place line stays empty.
            mTodaysDate.setText(date);
            if (mMatchupHeaderInfo != null)
                mLocationTime.setText("@ " + mMatchupHeaderInfo);
            // The raw hand text from the feed is stored here; createBvPSection compares it with
            // the Right and Left strings, and createRHPvsLHPsection later rewrites it to the RHP
            // or LHP split name.
            mMatchupPitcher.setThrowing_hand(matchupThrowingHand);

            super.onPostExecute(aVoid);
        }
    }

    /**
     * Scrapes one table page for a player. isCareerPage chooses the career or the season page, and
     * isSearchPlayer chooses whether the scraped Player replaces mClickedPlayer or
     * mMatchupPitcher. The searched player's career task also waits for the scoreboard and
     * resolves which stadium split matches the game's venue.
     */
    public class AsyncBB_Ref extends AsyncTask<Void, Void, Void> {

        Player somePlayer;
        /**
         * tailURL keeps its "" default when the four-argument constructor is used.
         */
        String url, tailURL = "";
        boolean isCareerPage, isSearchPlayer;

        private AsyncBB_Ref(Player somePlayer, String url, String tail, boolean isCareerPage, boolean isSearchPlayer) {
            this.somePlayer = somePlayer;
            this.isCareerPage = isCareerPage;
            this.isSearchPlayer = isSearchPlayer;
            this.url = url;
            this.tailURL = tail;
        }

        /**
         * Leaves tailURL as "", for the searched player's season page, the one case that builds
         * the scraper without a tail.
         */
        private AsyncBB_Ref(Player somePlayer, String url, boolean isCareerPage, boolean isSearchPlayer) {
            this.somePlayer = somePlayer;
            this.isCareerPage = isCareerPage;
            this.isSearchPlayer = isSearchPlayer;
            this.url = url;
        }


        @Override
        protected Void doInBackground(Void... params)
        {
            ScraperBaseballReference bbRefScraper;

            // Career pages of either player and the pitcher's season page go through the
            // five-argument scraper with a tail; only the searched player's season page, not
            // career and searched, uses the constructor without one.
            if ((isCareerPage)) {
                bbRefScraper = new ScraperBaseballReference(somePlayer, url, tailURL, isCareerPage, isSearchPlayer);
            } else if (!isCareerPage && !isSearchPlayer) {
                bbRefScraper = new ScraperBaseballReference(somePlayer, url, tailURL, isCareerPage, isSearchPlayer);
            } else {
                bbRefScraper = new ScraperBaseballReference(somePlayer, url, isCareerPage, isSearchPlayer);
            }

            // The scraper returns a Player, and from here on the task works with that object
            // rather than the one it was given.
            somePlayer = bbRefScraper.scrape();

            if (isSearchPlayer) {
                mClickedPlayer = somePlayer;
            } else {
                mMatchupPitcher = somePlayer;
            }

            if (isCareerPage && isSearchPlayer) {
                // The venue is only known once the scoreboard task has finished
                while (!(mAsyncMLB_Scoreboard.getStatus().toString().equals(res.getString(R.string.finished_status)))) {
                    try {
                        Thread.sleep(res.getInteger(R.integer.thread_sleep));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // A venue missing from the map, including a null venue when no game was found,
                // gives null here, so no stadium name is chosen and mBBRefStadiumSplitName stays
                // null.
                String [] bbRef_stadiumArray = mStadiumMap.get(mVenue);
                String bbRef_stadiumName = null;
                boolean foundStadiumRecords = false;
                int i = 0;

                if (bbRef_stadiumArray != null) {
                    // Candidates are tried in map order and the first with a career row wins; for
                    // candidates "A" and "B" where only "B" has a row, the first pass leaves the
                    // name null and the second sets it to "B" and stops.
                    while ((i < bbRef_stadiumArray.length) && (!foundStadiumRecords)) {
                        if (somePlayer.getCareerStatMap().get(bbRef_stadiumArray[i]) != null) {
                            foundStadiumRecords = true;
                            bbRef_stadiumName = bbRef_stadiumArray[i];
                        } else
                            bbRef_stadiumName = null;
                        i++;
                    }
                }

                // key.equals(null) is false, so when no candidate matched no key is picked and the
                // array stays null.
                for (Map.Entry<String, List<String>> entry : mClickedPlayer.getCareerStatMap().entrySet())
                    {
                        String key = entry.getKey();
                        if (key.equals(bbRef_stadiumName)) {
                            mBBRefStadiumSplitName = new String[1];
                            mBBRefStadiumSplitName[0] = bbRef_stadiumName;
                        }
                    }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
            // Only the searched player's tasks update the header, and they do so here on the main
            // thread; both of them run this, so whichever finishes last sets the text.
            if (isSearchPlayer) {
                mPlayerName.setText(mClickedPlayer.getName());
                mPlayerPosition.setText(mClickedPlayer.getPosition());
                mPlayerTeam.setText(mClickedPlayer.getTeam_abbrev());
            }
        }
    }

    /**
     * Asks the ESPN scraper for a player's headshot URL and stores it on the Player object it was
     * given. For the searched player the image is then loaded into the header; for the pitcher the
     * URL is read later as the icon of the batter-versus-pitcher section.
     */
    public class AsyncESPN extends AsyncTask<Void, Void, Void> {

        Player espnPlayer;
        boolean isSearchPlayer;

        public AsyncESPN(Player espnPlayer, boolean isSearchPlayer) {
            this.espnPlayer = espnPlayer;
            this.isSearchPlayer = isSearchPlayer;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            ScraperESPN espnScraper = new ScraperESPN(espnPlayer, res.getString(R.string.espnURL));
            espnPlayer.setHeadshotUrl(espnScraper.getHeadshotURL());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isSearchPlayer)
                Picasso.with(PlayerActivity.this).load(espnPlayer.getHeadshotUrl()).into(mPlayerImage);
            // Both headshot tasks run this, so each cancels only itself.
            cancel(true);
        }
    }

    /**
     * Sets up resources, views and the search bar, then reads the batter from the intent and
     * starts the tasks; the tasks come last because their onPostExecute methods write to the views
     * found here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // onSaveInstanceState nests the original bundle under CALLBACKS_TEXT_KEY, so that inner
        // bundle is taken out and handed to super.onCreate and kept in mSavedInstanceState.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(CALLBACKS_TEXT_KEY)) {
            savedInstanceState = savedInstanceState.getBundle(CALLBACKS_TEXT_KEY);
        }

        // res must be set before setupFromXML and before any task starts, since every task and
        // section builder reads strings and indices through it.
        res = getResources();
        mSavedInstanceState = savedInstanceState;

        super.onCreate(savedInstanceState);

        //Overriding custom font
        TypefaceUtil.overrideFont(getApplicationContext(), res.getString(R.string.serif_font), res.getString(R.string.calibri_font));

        setContentView(R.layout.activity_player);

        // setupFromXML assigns these same seven fields again from the same resources.
        mBaseballRefURL = res.getString(R.string.baseballRefURL);
        mBaseballRefCareerTag = res.getString(R.string.baseballRefCareer);
        mTypeNA = res.getString(R.string.TypeNA);
        mTypeOPS = res.getString(R.string.TypeOPS);
        mTypePERCENT = res.getString(R.string.TypePERCENTAGE);
        mTypeAVG = res.getString(R.string.TypeAVG);
        mTypeERA = res.getString(R.string.TypeERA);

        setupFromXML();

        mStatLineList = new ArrayList<>();
        mStatLineAdapter = new StatsAdapter(this, mStatLineList);

        mPlayerImage = findViewById(R.id.profile_image);
        mPlayerName = findViewById(R.id.p_name);
        mPlayerTeam = findViewById(R.id.p_team);
        mPlayerPosition = findViewById(R.id.p_position);

        mTodaysDate = findViewById(R.id.todays_date);
        mLocationTime = findViewById(R.id.game_location);

        AppBarLayout appbarLayout = findViewById(R.id.appbar);
        mTabLayout = findViewById(R.id.tabs);

        // If the range is 0 at this point, onOffsetChanged reads it again before dividing by it.
        mScrollSize = appbarLayout.getTotalScrollRange();
        mPlayerRelLayout = findViewById(R.id.player1_anchor);
        appbarLayout.addOnOffsetChangedListener(this);

        mDisplay  = findViewById(R.id.main_content);
        // The content stays hidden behind the progress bar until ThreadCheck.onPostExecute has
        // filled the pager.
        mDisplay.setVisibility(View.INVISIBLE);
        mProgressBar = findViewById(R.id.indeterminateBar);

        Toolbar toolbar = findViewById(R.id.search_toolbar);
        toolbar.setLogo(R.drawable.logo44);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);

        mCurrentSeason = getResources().getString(R.string.current_season);
        // The extra must be a Player stored under "player", the same key the search bar uses when
        // it relaunches this activity.
        mClickedPlayer = (Player) getIntent().getSerializableExtra("player");
        mMatchupPitcher = new Player();

        setupSearchBar();

        try {
            // executeOnExecutor on the thread pool lets the tasks run side by side; with plain
            // execute they would run one after another and the career task's wait on the
            // scoreboard could not end. executeOnExecutor sets a task's status to RUNNING before
            // returning, which the status polling relies on.
            mAsyncPlayerESPN = new AsyncESPN(mClickedPlayer, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // The scoreboard starts before the career task, which polls its handle.
            mAsyncMLB_Scoreboard = new AsyncMLB_Scoreboard().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            mAsyncYearSplitPage = new AsyncBB_Ref(mClickedPlayer, mBaseballRefURL, false, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            mAsyncCareerSplitPage = new AsyncBB_Ref(mClickedPlayer, mBaseballRefURL, mBaseballRefCareerTag, true, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Started last so every handle it reads at its start is already assigned.
            mAsyncThreadChecker = new ThreadCheck().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            System.out.println("Cant connect");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(CALLBACKS_TEXT_KEY, mSavedInstanceState);
    }

    /**
     * For each split name, in the given order, adds a row to mStatLineList when the map has that
     * split, with the eight batter headers and the eight cells picked by the integer-resource
     * column indices. Splits not in the map are skipped; for example names "X" and "Y" with only
     * "Y" in the map add one row. ThreadCheck calls it first for the season splits and then for
     * the single stadium split, so rows appear in that order.
     */
    private void createBatterStats(Map<String, List<String>> passedInMap, String[] splits) {
        ArrayList<String> releventSplitsArray = new ArrayList<>(Arrays.asList(splits));

        for (int i = 0; i < releventSplitsArray.size(); i++) {
            if (passedInMap.containsKey(releventSplitsArray.get(i))) {
                StatLine statLine = new StatLine();

                statLine.setSplit(releventSplitsArray.get(i));

                statLine.setStatHeader1(res.getString(R.string.bStat1));
                statLine.setStatHeader2(res.getString(R.string.bStat2));
                statLine.setStatHeader3(res.getString(R.string.bStat3));
                statLine.setStatHeader4(res.getString(R.string.bStat4));
                statLine.setStatHeader5(res.getString(R.string.bStat5));
                statLine.setStatHeader6(res.getString(R.string.bStat6));
                statLine.setStatHeader7(res.getString(R.string.bStat7));
                statLine.setStatHeader8(res.getString(R.string.bStat8));

                // Each cell is fetched by index, so a row shorter than any of the eight indices
                // throws IndexOutOfBoundsException.
                statLine.setStat1((passedInMap.get(releventSplitsArray.get(i))).get(res.getInteger(R.integer.bGames)));
                statLine.setStat2((passedInMap.get(releventSplitsArray.get(i))).get(res.getInteger(R.integer.bAB)));
                statLine.setStat3((passedInMap.get(releventSplitsArray.get(i))).get(res.getInteger(R.integer.bBA)));
                statLine.setStat4((passedInMap.get(releventSplitsArray.get(i))).get(res.getInteger(R.integer.bOPS)));
                statLine.setStat5((passedInMap.get(releventSplitsArray.get(i))).get(res.getInteger(R.integer.bR)));
                statLine.setStat6((passedInMap.get(releventSplitsArray.get(i))).get(res.getInteger(R.integer.bHR)));
                statLine.setStat7((passedInMap.get(releventSplitsArray.get(i))).get(res.getInteger(R.integer.bRBI)));
                statLine.setStat8((passedInMap.get(releventSplitsArray.get(i))).get(res.getInteger(R.integer.bSB)));

                // mStatLineList is the list handed to the StatsAdapter; ThreadCheck fills it on
                // its background thread before building the adapters it shows.
                mStatLineList.add(statLine);
            }
        }
    }

    /**
     * Adds the opposing pitcher's rows in two passes, both labelled with his name and "  -  ". The
     * first pass uses the pitching headers and cells; its split names carry the repeatStat suffix,
     * and the label keeps only the part before it. The second pass uses the batting-against
     * headers and cells, with the split names shown as they are. In both passes a split missing
     * from the map adds no row.
     */
    private void createPitcherStats(Map<String, List<String>> passedInMap, String[] splits, String[] splits2) {

        for (int i = 0; i < splits.length; i++) {
            StatLine statLine = new StatLine();
            // String.split treats the repeatStat text as a regular expression; for a key of
            // "Totals" followed by that suffix, element 0 is "Totals", so the label reads the
            // pitcher's name, "  -  ", then "Totals".
            String[] splitString = splits[i].split(res.getString(R.string.repeatStat));
            String newSplitName = mMatchupPitcher.getName() + "  -  " + splitString[0];
            statLine.setSplit(newSplitName);
            statLine.setStatHeader1(res.getString(R.string.pStat1));
            statLine.setStatHeader2(res.getString(R.string.pStat2));
            statLine.setStatHeader3(res.getString(R.string.pStat3));
            statLine.setStatHeader4(res.getString(R.string.pStat4));
            statLine.setStatHeader5(res.getString(R.string.pStat5));
            statLine.setStatHeader6(res.getString(R.string.pStat6));
            statLine.setStatHeader7(res.getString(R.string.pStat7));
            statLine.setStatHeader8(res.getString(R.string.pStat8));

            // The headers are set before this check, but the row is only added when the split
            // exists; here a null lookup and a missing key mean the same thing.
            if ((passedInMap).get(splits[i]) != null) {
                statLine.setStat1((passedInMap.get(splits[i])).get(res.getInteger(R.integer.pW)));
                statLine.setStat2((passedInMap.get(splits[i])).get(res.getInteger(R.integer.pL)));
                statLine.setStat3((passedInMap.get(splits[i])).get(res.getInteger(R.integer.pERA)));
                statLine.setStat4((passedInMap.get(splits[i])).get(res.getInteger(R.integer.pWHIP)));
                statLine.setStat5((passedInMap.get(splits[i])).get(res.getInteger(R.integer.pSO)));
                statLine.setStat6((passedInMap.get(splits[i])).get(res.getInteger(R.integer.pSO9)));
                statLine.setStat7((passedInMap.get(splits[i])).get(res.getInteger(R.integer.pHRAllowed)));
                statLine.setStat8((passedInMap.get(splits[i])).get(res.getInteger(R.integer.pIP)));

                mStatLineList.add(statLine);
            }
        }

        for (int i = 0; i < splits2.length; i++) {
            StatLine statLine = new StatLine();
            String newSplitName = mMatchupPitcher.getName() + "  -  " + splits2[i];
            statLine.setSplit(newSplitName);
            statLine.setStatHeader1(res.getString(R.string.pbG));
            statLine.setStatHeader2(res.getString(R.string.pbAB));
            statLine.setStatHeader3(res.getString(R.string.pbBA));
            statLine.setStatHeader4(res.getString(R.string.pbOPS));
            statLine.setStatHeader5(res.getString(R.string.pbR));
            statLine.setStatHeader6(res.getString(R.string.pbHRAllowed));
            statLine.setStatHeader7(res.getString(R.string.pbBB));
            statLine.setStatHeader8(res.getString(R.string.pbSB));

            if ((passedInMap).containsKey(splits2[i])) {
                statLine.setStat1((passedInMap.get(splits2[i])).get(res.getInteger(R.integer.pbG)));
                statLine.setStat2((passedInMap.get(splits2[i])).get(res.getInteger(R.integer.pbAB)));
                statLine.setStat3((passedInMap.get(splits2[i])).get(res.getInteger(R.integer.pbBA)));
                statLine.setStat4((passedInMap.get(splits2[i])).get(res.getInteger(R.integer.pbOPS)));
                statLine.setStat5((passedInMap.get(splits2[i])).get(res.getInteger(R.integer.pbR)));
                statLine.setStat6((passedInMap.get(splits2[i])).get(res.getInteger(R.integer.pbHRAllowed)));
                statLine.setStat7((passedInMap.get(splits2[i])).get(res.getInteger(R.integer.pbBB)));
                statLine.setStat8((passedInMap.get(splits2[i])).get(res.getInteger(R.integer.pbSB)));

                mStatLineList.add(statLine);
            }
        }
    }

    /**
     * Shrinks the avatar once the app bar is at least 15% collapsed and grows it back at 10% or
     * less; the gap keeps it from flickering around one threshold. Integer math truncates, so with
     * a range of 300, an offset of -44 gives 14 and nothing changes, while -45 gives 15 and
     * shrinks it.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
    {
        if (mScrollSize == 0) mScrollSize = appBarLayout.getTotalScrollRange();

        int percentage = ( Math.abs(verticalOffset) * 100 / mScrollSize );

        if ((percentage >= 15) && (mAvatarShown)) {
            mAvatarShown = false;
            mPlayerRelLayout.animate().scaleY(0).scaleX(0).setDuration(200).start();
        }

        if ((percentage <= 10) && (!mAvatarShown)) {
            mAvatarShown = true;
            mPlayerRelLayout.animate().scaleY(1).scaleX(1).setDuration(200).start();
        }
    }

    /**
     * An empty cell counts as 0.0; anything else goes through Double.valueOf, so ".812" gives
     * 0.812 and text that is not a number throws NumberFormatException.
     */
    private double getOPSCell(String cell) {
        double value;

        if (cell.equals(""))
            value = 0.000;
        else
            value = Double.valueOf(cell);

        return value;
    }

    /**
     * Builds the day or night section: a season line and a career line, each saying whether the
     * batter hits better or worse in games at the upcoming game's time, by the percentage from
     * calculateOPSdifferential, followed by the raw OPS cell. The day and night rows must exist in
     * both the season and the career maps, and mGameTime must be set. The day and night resource
     * strings serve both as the map keys and as mGameTime's values, which is what makes the equals
     * checks below work.
     */
    private OverviewSection createTimeSection()
    {
        CustomString textString = new CustomString();
        ArrayList<CustomString> overview_strings = new ArrayList<>();
        double dayOPS = getOPSCell((mClickedPlayer.getStatMap()).get(res.getString(R.string.day)).get(res.getInteger(R.integer.bOPS)));
        double nightOPS = getOPSCell((mClickedPlayer.getStatMap()).get(res.getString(R.string.night)).get(res.getInteger(R.integer.bOPS)));
        String superiorSplit = getSuperiorSplit(dayOPS, nightOPS, res.getString(R.string.day), res.getString(R.string.night));
        String inferiorSplit = getInferiorSplit(dayOPS, nightOPS, res.getString(R.string.day), res.getString(R.string.night));
        // Example: day 0.800, night 0.700 and a day game give (0.8 - 0.7) / 0.7 = 0.142857, shown
        // as 14.3, with day superior, so the text reads better than night games. With a night game
        // the same numbers give (0.7 - 0.8) / 0.8, shown as -12.5, in the worse branch.
        double percentage = calculateOPSdifferential(dayOPS, nightOPS, mGameTime);

        // On equal OPS, day is superior and night inferior, so a day game reads "0.0% better" and
        // a night game "0.0% worse".
        if (mGameTime.equals(superiorSplit)) {

            //Overview String
            textString.addString("Hits at " + superiorSplit + " games ", mTypeNA);

            textString.addString(percentage + "%", mTypePERCENT);

            textString.addString(" better than " + inferiorSplit + " games in " + mCurrentSeason, mTypeNA);

            textString.addString(" - ", mTypeNA);

            // The raw cell text is shown, not the parsed value, so an empty OPS cell prints as
            // "()".
            textString.addString("(" + (mClickedPlayer.getStatMap()).get(superiorSplit).get(res.getInteger(R.integer.bOPS)) + ")" , mTypeOPS);

            textString.addString(" OPS ", mTypeNA);

        } else {

            //Overview String
            textString.addString("Hits at " + inferiorSplit + " games ", mTypeNA);

            textString.addString(percentage + "%", mTypePERCENT);

            textString.addString(" worse than " + superiorSplit + " games in " + mCurrentSeason, mTypeNA);

            textString.addString(" - ", mTypeNA);

            textString.addString("(" + (mClickedPlayer.getStatMap()).get(inferiorSplit).get(res.getInteger(R.integer.bOPS)) + ")" , mTypeOPS);

            textString.addString(" OPS ", mTypeNA);

        }
        overview_strings.add(textString);

        textString = new CustomString();
        double careerOPS_Day = getOPSCell((mClickedPlayer.getCareerStatMap()).get(res.getString(R.string.day)).get(res.getInteger(R.integer.bOPS)));
        double careerOPS_Night = getOPSCell((mClickedPlayer.getCareerStatMap()).get(res.getString(R.string.night)).get(res.getInteger(R.integer.bOPS)));

        String superiorCareerSplit = getSuperiorSplit(careerOPS_Day, careerOPS_Night, res.getString(R.string.day), res.getString(R.string.night));
        String inferiorCareerSplit = getInferiorSplit(careerOPS_Day, careerOPS_Night, res.getString(R.string.day), res.getString(R.string.night));
        double ops_career_Differential = calculateOPSdifferential(careerOPS_Day, careerOPS_Night, mGameTime);

        if (mGameTime.equals(superiorCareerSplit)) {
            //Career String
            textString.addString("Hits at " + superiorCareerSplit + " games ", mTypeNA);

            textString.addString(ops_career_Differential + "%", mTypePERCENT);

            textString.addString(" better than " + inferiorCareerSplit + " games in his career", mTypeNA);

            textString.addString(" - ", mTypeNA);

            textString.addString("(" + (mClickedPlayer.getCareerStatMap()).get(superiorCareerSplit).get(res.getInteger(R.integer.bOPS)) + ")" , mTypeOPS);

            textString.addString(" OPS ", mTypeNA);

        } else {
            //Career String
            textString.addString("Hits at " + inferiorCareerSplit + " games ", mTypeNA);

            textString.addString(ops_career_Differential + "%", mTypePERCENT);

            textString.addString(" worse than " + superiorCareerSplit + " games in his career", mTypeNA);

            textString.addString(" - ", mTypeNA);

            textString.addString("(" + (mClickedPlayer.getCareerStatMap()).get(inferiorCareerSplit).get(res.getInteger(R.integer.bOPS)) + ")" , mTypeOPS);

            textString.addString(" OPS ", mTypeNA);
        }
        overview_strings.add(textString);

        // The title joins the game time with " Game", and the icon is a resource string rather
        // than a URL.
        return new OverviewSection(mGameTime + " Game", overview_strings, res.getString(R.string.gameTimeIcon));
    }

    /**
     * OPS+ is scaled so that 100 is the league average, so subtracting 100 gives the percentage
     * above or below it; for example 118 gives 18 and 85 gives -15.
     */
    private int analyze_sOPSplus(int sOPS_plus) {
        int league_avg_compare;

        league_avg_compare = sOPS_plus - 100;

        return league_avg_compare;
    }

    /**
     * Ties go to the first name; getInferiorSplit gives ties to the second, so for any pair of
     * values the two functions return different names.
     */
    private String getSuperiorSplit(double OPS1, double OPS2, String nameOPS1, String nameOPS2) {
        String superior;

        if (OPS1 >= OPS2)
            superior = nameOPS1;
        else
            superior = nameOPS2;

        return superior;
    }

    private String getInferiorSplit(double OPS1, double OPS2, String nameOPS1, String nameOPS2) {
        String inferior;

        if (OPS1 < OPS2)
            inferior = nameOPS1;
        else
            inferior = nameOPS2;

        return inferior;
    }

    /**
     * Callers pass the game's own side first when that side is RHP, home, RHB or day, so the
     * result is the game side's advantage relative to the other side, as a percentage rounded to
     * one decimal. When the game is on the other side, the base is the first value, so the result
     * is again relative to the non-game side. A zero base gives 100.0 or -100.0.
     */
    private double calculateOPSdifferential(double OPS1, double OPS2, String split) {
        double OPS_differential;

        //For RHP, Home, RHB and Day the second value is the base of the comparison, otherwise the first one
        if ((split.equals(res.getString(R.string.RHP))) || (split.equals(res.getString(R.string.home))) ||
                (split.equals(res.getString(R.string.RHB))) || (split.equals(res.getString(R.string.day)))) {
            // An exact zero base would divide by zero, so a fixed 1.000 is used; for example OPS1
            // 0.500 with OPS2 0.000 comes out as 100.0.
            if (OPS2 == 0.000)
                OPS_differential = 1.000;
            else
                OPS_differential = (OPS1 - OPS2)/OPS2;
        } else {
            // Here the first value is the base; OPS1 0.000 gives -1.000, shown as -100.0.
            if (OPS1 == 0.000)
                OPS_differential = -1.000;
            else
                OPS_differential = (OPS2 - OPS1)/OPS1;
        }

        // Math.round returns a long rounded half up, so 0.142857 becomes 142.857, then 143, then
        // 14.3 after the division; one decimal place is kept.
        OPS_differential = Math.round((OPS_differential * 100) * 10);
        OPS_differential = OPS_differential / 10;

        return OPS_differential;
    }

    /**
     * Links the search view to the action_search menu item so tapping it opens the search;
     * mSearchView was set in setupSearchBar during onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        mSearchView.setMenuItem(item);

        return true;
    }

    /**
     * An open search takes the back press first and closes; only with the search closed does back
     * leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (mSearchView.isSearchOpen()) {
            mSearchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Two fixed tabs: position 0 builds the overview fragment from the OverviewAdapter, and
     * position 1 builds the stats fragment from the StatsAdapter.
     */
    private class TabsAdapter extends FragmentPagerAdapter {

        private static final int TAB_COUNT = 2;

        StatsAdapter sAdapter;
        OverviewAdapter aAdapter;


        TabsAdapter(FragmentManager fm, StatsAdapter statsAdapter, OverviewAdapter overviewAdapter) {
            super(fm);
            sAdapter = statsAdapter;
            aAdapter = overviewAdapter;
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment tabPage;

            // getCount caps positions at 0 and 1, so every position other than 0 is the stats tab.
            if (position == 0) {
                tabPage = TabFragment1.newInstance(aAdapter);
            } else {
                tabPage = TabFragment2.newInstance(sAdapter);
            }

            return tabPage;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from resources; any position beyond the two tabs gets "".
            return position == 0 ? res.getString(R.string.tab1) : position == 1 ? res.getString(R.string.tab2) : "";
        }
    }

    /**
     * Waits in two phases by polling task statuses, first for the searched player's tasks and the
     * scoreboard, then, when a pitcher was named, for the matchup tasks. It then builds the stat
     * rows and overview sections on its background thread, and onPostExecute puts them into the
     * pager and shows the content.
     */
    public class ThreadCheck extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            // Statuses are compared as text with the running_status string; a task still pending
            // would not count as running, and every polled task was already started with
            // executeOnExecutor, which sets RUNNING at once.
            String main_data_status = mAsyncYearSplitPage.getStatus().toString();
            String career_data_status = mAsyncCareerSplitPage.getStatus().toString();
            String scoreboard_status = mAsyncMLB_Scoreboard.getStatus().toString();
            String player_espn_status = mAsyncPlayerESPN.getStatus().toString();
            // matchup_year_status starts as "" so that when the second wait is skipped, the
            // finished check before the pitcher rows fails.
            String matchup_career_status, matchup_year_status = "", bvp_data_status, matchup_espn_status;

            // Wait for the player pages, the headshot and the scoreboard
            while ((main_data_status.equals(res.getString(R.string.running_status))) || (career_data_status.equals(res.getString(R.string.running_status))) ||
                    (scoreboard_status.equals(res.getString(R.string.running_status))) || (player_espn_status.equals(res.getString(R.string.running_status)))) {
                main_data_status = mAsyncYearSplitPage.getStatus().toString();
                career_data_status = mAsyncCareerSplitPage.getStatus().toString();
                scoreboard_status = mAsyncMLB_Scoreboard.getStatus().toString();
                player_espn_status = mAsyncPlayerESPN.getStatus().toString();
                try {
                    Thread.sleep(res.getInteger(R.integer.thread_sleep));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            mAsyncPlayerESPN.cancel(true);
            mAsyncCareerSplitPage.cancel(true);
            mAsyncMLB_Scoreboard.cancel(true);

            // Wait for the matchup pitcher pages and headshot
            if (mMatchupPitcher.getName() != null) {

                // This second wait runs only when a pitcher was found. Without one,
                // matchup_year_status stays "", and the pitcher rows further down are skipped.
                matchup_year_status = mAsyncMatchupYearPage.getStatus().toString();
                matchup_career_status = mAsyncMatchupCareerPage.getStatus().toString();
                bvp_data_status = mAsyncBatter_vs_Pitcher.getStatus().toString();
                matchup_espn_status = mAsyncMatchupESPN.getStatus().toString();

                while ((matchup_year_status.equals(res.getString(R.string.running_status))) || (matchup_career_status.equals(res.getString(R.string.running_status))) ||
                        (bvp_data_status.equals(res.getString(R.string.running_status))) || (matchup_espn_status.equals(res.getString(R.string.running_status)))) {
                    matchup_career_status = mAsyncMatchupCareerPage.getStatus().toString();
                    matchup_year_status = mAsyncMatchupYearPage.getStatus().toString();
                    bvp_data_status = mAsyncBatter_vs_Pitcher.getStatus().toString();
                    matchup_espn_status = mAsyncMatchupESPN.getStatus().toString();
                    try {
                        Thread.sleep(res.getInteger(R.integer.thread_sleep));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            mAsyncMatchupYearPage.cancel(true);
            mAsyncMatchupCareerPage.cancel(true);
            mAsyncBatter_vs_Pitcher.cancel(true);

            ArrayList<OverviewSection> sectionList = new ArrayList<>();

            // Rows are added in display order: the season splits first, then the stadium career
            // split, then the pitcher's rows.
            if (mClickedPlayer != null)
                createBatterStats(mClickedPlayer.getStatMap(), mYearPageSplitsNames);

            if (mBBRefStadiumSplitName != null)
                createBatterStats(mClickedPlayer.getCareerStatMap(), mBBRefStadiumSplitName);

            // The pitcher rows need both the matchup season scrape to have finished, judged by the
            // last polled status, and a named pitcher.
            if (matchup_year_status.equals(res.getString(R.string.finished_status)))
                if (mMatchupPitcher.getName() != null)
                    createPitcherStats(mMatchupPitcher.getStatMap(), mMatchupYearPageSplits, mMatchupYearPageSplits2);

            // Sections are listed in display order: season, pitcher matchup, throwing hand, home
            // or away, day or night, stadium; the season, matchup and stadium sections are added
            // even when no game was found.
            OverviewSection section0 = createYearAnalysis();
            sectionList.add(section0);

            // createBvPSection runs before createRHPvsLHPsection because it compares the pitcher's
            // raw hand text with the Right and Left strings, and the later section replaces that
            // text with RHP or LHP.
            OverviewSection section1 = createBvPSection();
            sectionList.add(section1);

            // The hand, location and time sections each read both season rows without checking
            // them, so each is added only when both keys are present, and only when the
            // scoreboard found a game.
            if ((mClickedPlayer.getStatMap().get(res.getString(R.string.vsLHP)) != null) && (mClickedPlayer.getStatMap().get(res.getString(R.string.vsRHP)) != null)
                    && (mMatchupPitcher.getThrowing_hand() != null)) {
                OverviewSection section2 = createRHPvsLHPsection();
                sectionList.add(section2);
            }

            if ((mClickedPlayer.getStatMap().get(res.getString(R.string.home)) != null) && (mClickedPlayer.getStatMap().get(res.getString(R.string.away)) != null) && (mLocation != null)) {
                OverviewSection section3 = createLocationSection();
                sectionList.add(section3);
            }

            if ((mClickedPlayer.getStatMap().get(res.getString(R.string.night)) != null) && (mClickedPlayer.getStatMap().get(res.getString(R.string.day)) != null) && (mGameTime != null)) {
                OverviewSection section4 = createTimeSection();
                sectionList.add(section4);
            }

            OverviewSection section5 = createStadiumSection();
            sectionList.add(section5);

            // The adapters are built here off the main thread; attaching them to views waits for
            // onPostExecute.
            mOverviewAdapter = new OverviewAdapter(PlayerActivity.this, sectionList);
            mOverviewAdapter.notifyDataSetChanged();

            mStatLineAdapter = new StatsAdapter(PlayerActivity.this, mStatLineList);

            // onPostExecute builds another TabsAdapter from the same two adapters, and that one is
            // the adapter the pager receives.
            mTabAdapter = new TabsAdapter(getSupportFragmentManager(), mStatLineAdapter, mOverviewAdapter);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread, so the pager, tabs and visibility changes happen here; the
            // progress bar ends GONE so it no longer takes space in the layout.
            ViewPager viewPager = findViewById(R.id.viewpager);
            mTabAdapter = new TabsAdapter(getSupportFragmentManager(), mStatLineAdapter, mOverviewAdapter);
            viewPager.setAdapter(mTabAdapter);
            mTabLayout.setupWithViewPager(viewPager);
            mDisplay.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mAsyncThreadChecker.cancel(true);
        }

        /**
         * Builds the season section: a line comparing the batter with the league through OPS+, or
         * a "has not played" line when there is no season totals row, then one line each for the
         * last 7, 14 and 28 days with the period's OPS, games and change against the season OPS.
         */
        private OverviewSection createYearAnalysis()
        {
            ArrayList<CustomString> overview_strings = new ArrayList<>();
            DecimalFormat df = new DecimalFormat(res.getString(R.string.OPSpattern));
            CustomString textString;

            // The format allows up to four decimals and three integer digits for OPS values; the
            // percentage lines later cut decimals to zero on this same object.
            df.setMaximumFractionDigits(4);
            df.setMaximumIntegerDigits(3);

            //If a player has not played this year, only say so
            if (mClickedPlayer.getStatMap().containsKey(mCurrentSeason + " Totals")) {
                // The OPS+ cell is parsed as an int, so an empty or decimal cell throws
                // NumberFormatException.
                int yearsOPS_plus = Integer.valueOf(mClickedPlayer.getStatMap().get(mCurrentSeason + " Totals").get(res.getInteger(R.integer.bOPSplus)));
                int league_avg_compare = analyze_sOPSplus(yearsOPS_plus);
                double currentSeasonOPS = getOPSCell(mClickedPlayer.getStatMap().get(mCurrentSeason + " Totals").get(res.getInteger(R.integer.bOPS)));


                //Overview String
                textString = new CustomString();
                textString.addString("Hits "  , mTypeNA);

                // A negative value keeps its minus sign in the text, so an OPS+ of 85 reads "-15%
                // worse than the average".
                if (league_avg_compare >= 0) {
                    textString.addString(league_avg_compare + "%", mTypePERCENT);

                    textString.addString(" better than the average MLB player in " + mCurrentSeason, mTypeNA);

                } else {
                    textString.addString(league_avg_compare + "%", mTypePERCENT);

                    textString.addString(" worse than the average MLB player in " + mCurrentSeason, mTypeNA);
                }
                textString.addString(" - ", mTypeNA);

                textString.addString("(" + df.format(currentSeasonOPS) + ")", mTypeOPS);

                textString.addString(" OPS", mTypeNA);

            } else {
                textString = new CustomString();
                textString.addString("Has not played in " +  mCurrentSeason , mTypeNA);
            }
            overview_strings.add(textString);

            //Last 7 String
            textString = new CustomString();
            textString.addString("Last 7 days: ", mTypeNA);

            if (mClickedPlayer.getStatMap().containsKey(res.getString(R.string.last7))) {
                // This block also reads the season totals row without checking it, so it needs
                // that row whenever the last-7 row exists; the 14- and 28-day blocks read it the
                // same way.
                double currentSeasonOPS = getOPSCell(mClickedPlayer.getStatMap().get(mCurrentSeason + " Totals").get(res.getInteger(R.integer.bOPS)));
                double sevenDaysOPS = getOPSCell(mClickedPlayer.getStatMap().get(res.getString(R.string.last7)).get(res.getInteger(R.integer.bOPS)));

                df.setMaximumFractionDigits(4);
                df.setMaximumIntegerDigits(3);

                textString.addString(df.format(sevenDaysOPS), mTypeOPS);
                textString.addString(" OPS in " + mClickedPlayer.getStatMap().get(res.getString(R.string.last7)).get(res.getInteger(R.integer.bGames)) +
                        " games - ", mTypeNA);

                double ops_change;

                // The change is measured against the recent OPS, not the season one: recent 0.900
                // against a season 0.750 gives 0.15 / 0.9 * 100 = 16.67, shown as "17%". A recent
                // OPS of exactly zero is shown as -100.
                if (sevenDaysOPS == 0.000)
                    ops_change = -100.000;
                else
                    ops_change = (( sevenDaysOPS - currentSeasonOPS)/sevenDaysOPS) * 100;

                // The zero-decimal setting stays on df, so each later block sets four decimals
                // again before formatting its OPS.
                df.setMaximumFractionDigits(0);
                textString.addString("(" + df.format(ops_change) + "%)", mTypePERCENT);

            } else
                textString.addString("Has not played", mTypeNA);

            overview_strings.add(textString);

            //Last 14 String
            textString = new CustomString();
            textString.addString("Last 14 days: ", mTypeNA);

            if (mClickedPlayer.getStatMap().containsKey(res.getString(R.string.last14))) {
                double currentSeasonOPS = getOPSCell(mClickedPlayer.getStatMap().get(mCurrentSeason + " Totals").get(res.getInteger(R.integer.bOPS)));
                double fourteenDaysOPS = getOPSCell(mClickedPlayer.getStatMap().get(res.getString(R.string.last14)).get(res.getInteger(R.integer.bOPS)));

                df.setMaximumFractionDigits(4);
                df.setMaximumIntegerDigits(3);

                textString.addString(df.format(fourteenDaysOPS), mTypeOPS);
                textString.addString(" OPS in " + mClickedPlayer.getStatMap().get(res.getString(R.string.last14)).get(res.getInteger(R.integer.bGames)) +
                        " games - ", mTypeNA);

                double ops_change;

                if (fourteenDaysOPS == 0.000)
                    ops_change = -100.000;
                else
                    ops_change = (( fourteenDaysOPS - currentSeasonOPS)/fourteenDaysOPS) * 100;

                df.setMaximumFractionDigits(0);
                textString.addString("(" + df.format(ops_change) + "%)", mTypePERCENT);

            } else
                textString.addString("Has not played", mTypeNA);

            overview_strings.add(textString);

            //Last 28 String
            textString = new CustomString();
            textString.addString("Last 28 days: ", mTypeNA);

            if (mClickedPlayer.getStatMap().containsKey(res.getString(R.string.last28))) {
                double currentSeasonOPS = getOPSCell(mClickedPlayer.getStatMap().get(mCurrentSeason + " Totals").get(res.getInteger(R.integer.bOPS)));
                double monthOPS = getOPSCell(mClickedPlayer.getStatMap().get(res.getString(R.string.last28)).get(res.getInteger(R.integer.bOPS)));

                df.setMaximumFractionDigits(4);
                df.setMaximumIntegerDigits(3);
                textString.addString(df.format(monthOPS), mTypeOPS);
                textString.addString(" OPS in " + mClickedPlayer.getStatMap().get(res.getString(R.string.last28)).get(res.getInteger(R.integer.bGames)) +
                        " games - ", mTypeNA);

                double ops_change;

                if (monthOPS == 0.000)
                    ops_change = -100.000;
                else
                    ops_change = (( monthOPS - currentSeasonOPS)/monthOPS) * 100;

                df.setMaximumFractionDigits(0);
                textString.addString("(" + df.format(ops_change) + "%)", mTypePERCENT);

            } else
                textString.addString("Has not played" , mTypeNA);

            overview_strings.add(textString);

            // The section is titled with the season string and uses the season icon resource.
            OverviewSection section = new OverviewSection(mCurrentSeason, overview_strings, res.getString(R.string.currentSeasonIcon));
            return section;
        }

        /**
         * With a named pitcher, builds lines for the batter's career record against him or "No
         * History", the pitcher's season ERA and innings when that row exists, and the OPS his
         * season allows to the batter's side when both side rows exist. Without a pitcher the
         * section has no lines and a "No Projected Pitcher Found" title. The icon is the pitcher's
         * headshot URL in both cases.
         */
        private OverviewSection createBvPSection()
        {
            CustomString textString = new CustomString();
            ArrayList<String> bvpStatList;
            ArrayList<CustomString> overview_strings = new ArrayList<>();
            OverviewSection section;

            if (mMatchupPitcher.getName() != null) {

                DecimalFormat df = new DecimalFormat(res.getString(R.string.OPSpattern));
                df.setMaximumFractionDigits(3);
                df.setMaximumIntegerDigits(3);

                //Batter vs Pitcher Section
                if (mClickedPlayer.getBvpStatMap().containsKey(mMatchupPitcher.getName())) {
                    String formatted_bvp;
                    double bvpOPS;

                    // An empty OPS cell makes the line use the value in the bvpOBPIndex column
                    // instead, both going through getOPSCell.
                    if ((mClickedPlayer.getBvpStatMap().get(mMatchupPitcher.getName())).get(res.getInteger(R.integer.bvpOPSIndex)).equals("")) {
                        bvpOPS = getOPSCell((mClickedPlayer.getBvpStatMap().get(mMatchupPitcher.getName())).get(res.getInteger(R.integer.bvpOBPIndex)));
                    } else
                        bvpOPS = getOPSCell((mClickedPlayer.getBvpStatMap().get(mMatchupPitcher.getName())).get(res.getInteger(R.integer.bvpOPSIndex)));

                    formatted_bvp = df.format(bvpOPS);

                    bvpStatList = new ArrayList<>();
                    textString.addString("Has an OPS of ", mTypeNA);
                    textString.addString(formatted_bvp, mTypeOPS);
                    textString.addString(" vs " +  mMatchupPitcher.getName() + " in his career", mTypeNA);
                    overview_strings.add(textString);

                    double batting_avg;

                    // An empty average cell gives an average of 0.0, formatted with the same
                    // pattern as OPS.
                    if ((!(mClickedPlayer.getBvpStatMap().get(mMatchupPitcher.getName())).get(res.getInteger(R.integer.bvpAVGIndex)).equals("")))
                        batting_avg = Double.valueOf((mClickedPlayer.getBvpStatMap().get(mMatchupPitcher.getName())).get(res.getInteger(R.integer.bvpAVGIndex)));
                    else
                        batting_avg = 0.0;

                    textString = new CustomString();
                    // The hits cell is parsed as an int and printed back, so it must hold a whole
                    // number; at-bats and home runs are printed as raw cell text, as in "3 for 10"
                    // followed by the formatted average.
                    textString.addString(Integer.valueOf(mClickedPlayer.getBvpStatMap().get(mMatchupPitcher.getName()).get(res.getInteger(R.integer.bvpHitsIndex))).toString() + " for " +
                            mClickedPlayer.getBvpStatMap().get(mMatchupPitcher.getName()).get(res.getInteger(R.integer.bvpABIndex)) + " (", mTypeNA);
                    textString.addString(df.format(batting_avg), mTypeAVG);
                    textString.addString(" AVG) with " + mClickedPlayer.getBvpStatMap().get(mMatchupPitcher.getName()).get(res.getInteger(R.integer.bvpHRIndex)) + " HR ", mTypeNA);
                    overview_strings.add(textString);
                } else {
                    textString.addString("No History vs " + mMatchupPitcher.getName(), mTypeNA);
                    overview_strings.add(textString);
                }

                //Pitcher year analysis
                CustomString textString1 = new CustomString();
                // The pitcher's split keys carry the repeatStat suffix, which tells them apart
                // from the batting-against rows of the same page.
                if (mMatchupPitcher.getStatMap().containsKey(mCurrentSeason + " Totals" + res.getString(R.string.repeatStat))) {
                    textString1.addString(mMatchupPitcher.getName() + " has a " , mTypeNA);
                    textString1.addString((mMatchupPitcher.getStatMap().get(mCurrentSeason + " Totals" + res.getString(R.string.repeatStat))).get(res.getInteger(R.integer.pERA)),
                            mTypeERA);
                    textString1.addString(" ERA in " + (mMatchupPitcher.getStatMap().get(mCurrentSeason + " Totals" + res.getString(R.string.repeatStat))).get(res.getInteger(R.integer.pIP))
                            + " IP for " +  mCurrentSeason, mTypeNA);
                    overview_strings.add(textString1);
                }

                if ((mMatchupPitcher.getStatMap().get(res.getString(R.string.vsRHB)) != null) && (mMatchupPitcher.getStatMap().get(res.getString(R.string.vsLHB)) != null)) {
                    textString = new CustomString();
                    // Both OPS values are raw cell text and are shown without formatting.
                    String rhbOPS = (mMatchupPitcher.getStatMap().get(res.getString(R.string.vsRHB))).get(res.getInteger(R.integer.pbOPS));
                    String lhbOPS = (mMatchupPitcher.getStatMap().get(res.getString(R.string.vsLHB))).get(res.getInteger(R.integer.pbOPS));

                    // Batting side "R" or "L" picks the matching row directly; "S" and any other
                    // value go to the branch below, which uses the pitcher's hand. When neither
                    // switch-hitter case applies, an empty line is still added.
                    if ((mClickedPlayer.getBatting_side().equals("R"))) {
                        textString.addString("RHB have an OPS of ", mTypeNA);
                        textString.addString(rhbOPS, mTypeOPS);
                        textString.addString(" vs " + mMatchupPitcher.getName() + " in " + mCurrentSeason, mTypeNA);
                    } else if ((mClickedPlayer.getBatting_side().equals("L"))) {
                        textString.addString("LHB have an OPS of ", mTypeNA);
                        textString.addString(lhbOPS, mTypeOPS);
                        textString.addString(" vs " + mMatchupPitcher.getName() + " in " + mCurrentSeason, mTypeNA);
                    } else {
                        System.out.println("Batting: " + mClickedPlayer.getBatting_side());
                        System.out.println("Pitcher throw hand: " + mMatchupPitcher.getThrowing_hand());
                        // A switch hitter bats from the side opposite the pitcher's throwing hand
                        if ((mClickedPlayer.getBatting_side().equals("S")) && (mMatchupPitcher.getThrowing_hand().equals(res.getString(R.string.Right)))) {
                            textString.addString("LHB have an OPS of ", mTypeNA);
                            textString.addString(lhbOPS, mTypeOPS);
                            textString.addString(" vs " + mMatchupPitcher.getName() + " in " + mCurrentSeason, mTypeNA);
                        } else if ((mClickedPlayer.getBatting_side().equals("S")) && (mMatchupPitcher.getThrowing_hand().equals(res.getString(R.string.Left)))) {
                            textString.addString("RHB have an OPS of ", mTypeNA);
                            textString.addString(rhbOPS, mTypeOPS);
                            textString.addString(" vs " + mMatchupPitcher.getName() + " in " + mCurrentSeason, mTypeNA);
                        }
                    }
                    overview_strings.add(textString);
                }

                // The title names the pitcher, and the headshot URL serves as the icon.
                section = new OverviewSection("vs " + mMatchupPitcher.getName(), overview_strings, mMatchupPitcher.getHeadshotUrl());
            } else
                section = new OverviewSection("No Projected Pitcher Found", overview_strings, mMatchupPitcher.getHeadshotUrl());

            return section;
        }

        /**
         * Builds the stadium section for the game's venue: the batter's career OPS, hits, at-bats,
         * average and homers at the venue's split, and the pitcher's career ERA and innings there,
         * or "no history" lines. Without a resolved split name, or with a venue absent from
         * mStadiumMap, the section has no lines; its title is mVenue even when that is null.
         */
        private OverviewSection createStadiumSection() {

            CustomString textString = new CustomString();
            ArrayList<CustomString> overview_strings = new ArrayList<>();
            DecimalFormat df = new DecimalFormat(res.getString(R.string.OPSpattern));
            df.setMaximumFractionDigits(3);

            System.out.println("Phil1: " + mVenue);
                if ((mBBRefStadiumSplitName != null) && (mStadiumMap.containsKey(mVenue))){
                    //Batter section
                    if (mClickedPlayer.getCareerStatMap().containsKey(mBBRefStadiumSplitName[0])) {
                        List<String> game_venue = mClickedPlayer.getCareerStatMap().get(mBBRefStadiumSplitName[0]);
                        // A missing OPS cell counts as 0.0 through getOPSCell, while the hits cell
                        // below is parsed as an int and must hold a whole number.
                        double stadiumOPS = getOPSCell(game_venue.get(res.getInteger(R.integer.bOPS)));

                        String formatted_stadium = df.format(stadiumOPS);
                        System.out.println("OPS double: " + formatted_stadium);
                        textString.addString("Has an OPS of ", mTypeNA);
                        textString.addString(formatted_stadium, mTypeOPS);
                        textString.addString(" at " + mVenue + " in his career", mTypeNA);
                        overview_strings.add(textString);

                        double batting_avg;

                        // As in createBvPSection, an empty average cell makes the average 0.0.
                        if ((!(game_venue.get(res.getInteger(R.integer.bBA)).equals(""))))
                            batting_avg = Double.valueOf((game_venue.get(res.getInteger(R.integer.bBA))));
                        else
                            batting_avg = 0.0;

                        CustomString textString1 = new CustomString();

                        textString1.addString(Integer.valueOf(game_venue.get(res.getInteger(R.integer.bHits))).toString() + " for " +
                                game_venue.get(res.getInteger(R.integer.bAB)) + " (", mTypeNA);
                        textString1.addString(df.format(batting_avg), mTypeAVG);
                        textString1.addString(" AVG)  with " + game_venue.get(res.getInteger(R.integer.bHR)) + " HR ", mTypeNA);

                        overview_strings.add(textString1);
                    } else {
                        CustomString textString1 = new CustomString();
                        textString1.addString(mClickedPlayer.getName() + " has no history at " + mVenue, mTypeNA);
                        overview_strings.add(textString1);
                    }

                    //Pitcher section
                    if (mMatchupPitcher.getCareerStatMap().containsKey(mBBRefStadiumSplitName[0] + res.getString(R.string.repeatStat))) {
                        CustomString textString1 = new CustomString();
                        List<String> matchup_game_venue = mMatchupPitcher.getCareerStatMap().get(mBBRefStadiumSplitName[0] + res.getString(R.string.repeatStat));

                        textString1.addString(mMatchupPitcher.getName() + " has a " , mTypeNA);
                        textString1.addString(matchup_game_venue.get(res.getInteger(R.integer.pERA)), mTypeERA);
                        textString1.addString(" ERA in " + matchup_game_venue.get(res.getInteger(R.integer.pIP)) +
                                " IP at " + mVenue, mTypeNA);
                        overview_strings.add(textString1);
                    } else if (mMatchupPitcher.getName() != null) {
                        CustomString textString1 = new CustomString();
                        textString1.addString(mMatchupPitcher.getName() + " has no history at " + mVenue, mTypeNA);
                        overview_strings.add(textString1);
                    }
                }

            OverviewSection section = new OverviewSection(mVenue, overview_strings, res.getString(R.string.stadiumIcon));
            return section;
        }

        /**
         * Builds the throwing-hand section, comparing the batter's OPS against right- and
         * left-handed pitchers for the season and the career. It first rewrites the pitcher's
         * hand, "Left" to the LHP string and anything else to RHP, so the hand equals one of the
         * split names compared below. The vsRHP and vsLHP rows must exist in both maps.
         */
        private OverviewSection createRHPvsLHPsection() {
            CustomString textString = new CustomString();
            ArrayList<CustomString> overview_strings = new ArrayList<>();

            if (mMatchupPitcher.getThrowing_hand().equals("Left"))
                mMatchupPitcher.setThrowing_hand(res.getString(R.string.LHP));
            else
                mMatchupPitcher.setThrowing_hand(res.getString(R.string.RHP));

            // The right-handed OPS is passed first to match calculateOPSdifferential: against an
            // RHP, 0.850 versus 0.700 gives (0.85 - 0.70) / 0.70, shown as 21.4; against an LHP
            // the same numbers give (0.70 - 0.85) / 0.85, shown as -17.6.
            double rOPS = getOPSCell((mClickedPlayer.getStatMap()).get(res.getString(R.string.vsRHP)).get(res.getInteger(R.integer.bOPS)));
            double lOPS = getOPSCell((mClickedPlayer.getStatMap().get(res.getString(R.string.vsLHP))).get(res.getInteger(R.integer.bOPS)));

            String superiorSplit = getSuperiorSplit(rOPS, lOPS, res.getString(R.string.RHP), res.getString(R.string.LHP));
            String inferiorSplit = getInferiorSplit(rOPS, lOPS, res.getString(R.string.RHP), res.getString(R.string.LHP));
            double percentage = calculateOPSdifferential(rOPS, lOPS, mMatchupPitcher.getThrowing_hand());

            double careerOPS_vs_LHP = getOPSCell(mClickedPlayer.getCareerStatMap().get(res.getString(R.string.vsLHP)).get(res.getInteger(R.integer.bOPS)));
            double careerOPS_vs_RHP = getOPSCell(mClickedPlayer.getCareerStatMap().get(res.getString(R.string.vsRHP)).get(res.getInteger(R.integer.bOPS)));

            String superiorCareerSplit = getSuperiorSplit(careerOPS_vs_RHP, careerOPS_vs_LHP, res.getString(R.string.RHP), res.getString(R.string.LHP));
            String inferiorCareerSplit = getInferiorSplit(careerOPS_vs_RHP, careerOPS_vs_LHP, res.getString(R.string.RHP), res.getString(R.string.LHP));
            double ops_career_Differential = calculateOPSdifferential(careerOPS_vs_RHP, careerOPS_vs_LHP, mMatchupPitcher.getThrowing_hand());

            //Overview String
            if (mMatchupPitcher.getThrowing_hand().equals(superiorSplit)) {
                textString.addString("Hits " + mMatchupPitcher.getThrowing_hand() + " ", mTypeNA);
                textString.addString(percentage + "%", mTypePERCENT);
                textString.addString(" better than " + inferiorSplit + " in " + mCurrentSeason, mTypeNA);
                textString.addString(" - ", mTypeNA);
                // The row is looked up as "vs " plus the split name, so the RHP and LHP strings
                // with that prefix must equal the vsRHP and vsLHP keys used above.
                textString.addString("(" + (mClickedPlayer.getStatMap().get("vs " + superiorSplit)).get(res.getInteger(R.integer.bOPS)) + ")" , mTypeOPS);
                textString.addString(" OPS ", mTypeNA);
            } else {
                textString.addString("Hits " + mMatchupPitcher.getThrowing_hand() + " ", mTypeNA);
                textString.addString(percentage + "%", mTypePERCENT);
                textString.addString(" worse than " + superiorSplit + " in " + mCurrentSeason, mTypeNA);
                textString.addString(" - ", mTypeNA);
                textString.addString("(" + (mClickedPlayer.getStatMap().get("vs " + inferiorSplit)).get(res.getInteger(R.integer.bOPS)) + ")" , mTypeOPS);
                textString.addString(" OPS ", mTypeNA);
            }
            overview_strings.add(textString);

            textString = new CustomString();
            if (mMatchupPitcher.getThrowing_hand().equals(superiorCareerSplit)) {
                textString.addString("Hits " + superiorCareerSplit + " ", mTypeNA);
                textString.addString(ops_career_Differential + "%", mTypePERCENT);
                textString.addString(" better than " + inferiorCareerSplit + " in his career", mTypeNA);
                textString.addString(" - ", mTypeNA);
                textString.addString("(" + (mClickedPlayer.getCareerStatMap()).get("vs " + superiorCareerSplit).get(res.getInteger(R.integer.bOPS)) + ")" , mTypeOPS);
                textString.addString(" OPS ", mTypeNA);
            } else {
                textString.addString("Hits " + inferiorCareerSplit + " ", mTypeNA);
                textString.addString(ops_career_Differential + "%", mTypePERCENT);
                textString.addString(" worse than " + superiorCareerSplit + " in his career", mTypeNA);
                textString.addString(" - ", mTypeNA);
                textString.addString("(" + (mClickedPlayer.getCareerStatMap()).get("vs " + inferiorCareerSplit).get(res.getInteger(R.integer.bOPS)) + ")" , mTypeOPS);
                textString.addString(" OPS ", mTypeNA);
            }
            overview_strings.add(textString);

            return new OverviewSection("vs " + mMatchupPitcher.getThrowing_hand(), overview_strings, res.getString(R.string.throwinghandIcon));
        }

        /**
         * Builds the home or away section the same way as the day or night one, with mLocation
         * holding the home or away string that also keys the season and career rows. The home and
         * away rows must exist in both maps; ThreadCheck checks only the season pair and
         * mLocation.
         */
        private OverviewSection createLocationSection() {
            CustomString textString = new CustomString();
            ArrayList<CustomString> overview_strings = new ArrayList<>();

            double homeOPS = getOPSCell((mClickedPlayer.getStatMap()).get(res.getString(R.string.home)).get(res.getInteger(R.integer.bOPS)));
            double awayOPS = getOPSCell((mClickedPlayer.getStatMap()).get(res.getString(R.string.away)).get(res.getInteger(R.integer.bOPS)));
            String superiorSplit = getSuperiorSplit(homeOPS, awayOPS, res.getString(R.string.home), res.getString(R.string.away));
            String inferiorSplit = getInferiorSplit(homeOPS, awayOPS, res.getString(R.string.home), res.getString(R.string.away));
            // Home OPS goes first because home is one of the sides calculateOPSdifferential treats
            // as the game side when it comes first; for an away game the base is the home value.
            double percentage = calculateOPSdifferential(homeOPS, awayOPS, mLocation);

            if (mLocation.equals(superiorSplit)) {

                //Overview String
                textString.addString("Hits at " + superiorSplit + " games ", mTypeNA);

                textString.addString(percentage + "%", mTypePERCENT);

                textString.addString(" better than " + inferiorSplit + " games in " + mCurrentSeason, mTypeNA);

                textString.addString(" - ", mTypeNA);

                textString.addString("(" + (mClickedPlayer.getStatMap()).get(superiorSplit).get(res.getInteger(R.integer.bOPS)) + ")" , mTypeOPS);

                textString.addString(" OPS ", mTypeNA);

            } else {

                //Overview String
                textString.addString("Hits at " + inferiorSplit + " games ", mTypeNA);

                textString.addString(percentage + "%", mTypePERCENT);

                textString.addString(" worse than " + superiorSplit + " games in " + mCurrentSeason, mTypeNA);

                textString.addString(" - ", mTypeNA);

                textString.addString("(" + (mClickedPlayer.getStatMap()).get(inferiorSplit).get(res.getInteger(R.integer.bOPS)) + ")" , mTypeOPS);

                textString.addString(" OPS ", mTypeNA);

            }
            overview_strings.add(textString);

            //Career String
            textString = new CustomString();
            double careerOPS_home = getOPSCell((mClickedPlayer.getCareerStatMap()).get(res.getString(R.string.home)).get(res.getInteger(R.integer.bOPS)));
            double careerOPS_away = getOPSCell((mClickedPlayer.getCareerStatMap()).get(res.getString(R.string.away)).get(res.getInteger(R.integer.bOPS)));
            String superiorCareerSplit = getSuperiorSplit(careerOPS_home, careerOPS_away, res.getString(R.string.home), res.getString(R.string.away));
            String inferiorCareerSplit = getInferiorSplit(careerOPS_home, careerOPS_away, res.getString(R.string.home), res.getString(R.string.away));
            double ops_career_Differential = calculateOPSdifferential(careerOPS_home, careerOPS_away, mLocation);

            if (mLocation.equals(superiorCareerSplit)) {
                //Career String
                textString.addString("Hits at " + superiorCareerSplit + " games ", mTypeNA);

                textString.addString(ops_career_Differential + "%", mTypePERCENT);

                textString.addString(" better than " + inferiorCareerSplit + " games in his career", mTypeNA);

                textString.addString(" - ", mTypeNA);

                textString.addString("(" + (mClickedPlayer.getCareerStatMap()).get(superiorCareerSplit).get(res.getInteger(R.integer.bOPS)) + ")" , mTypeOPS);

                textString.addString(" OPS ", mTypeNA);

            } else {
                //Career String
                textString.addString("Hits at " + inferiorCareerSplit + " games ", mTypeNA);

                textString.addString(ops_career_Differential + "%", mTypePERCENT);

                textString.addString(" worse than " + superiorCareerSplit + " games in his career", mTypeNA);

                textString.addString(" - ", mTypeNA);

                textString.addString("(" + (mClickedPlayer.getCareerStatMap()).get(inferiorCareerSplit).get(res.getInteger(R.integer.bOPS)) + ")" , mTypeOPS);

                textString.addString(" OPS ", mTypeNA);
            }
            overview_strings.add(textString);

            return new OverviewSection(mLocation, overview_strings, res.getString(R.string.locationIcon));
        }
    }

    /**
     * Reads string fields, the split-name arrays and the stadium name arrays, then pairs each
     * entry element of the stadium_map XML with a name array by position: the i-th entry's key
     * gets the i-th array of the stad array resource, so both resources must list stadiums in the
     * same order.
     */
    private void setupFromXML() {

        mBaseballRefURL = res.getString(R.string.baseballRefURL);
        mBaseballRefCareerTag = res.getString(R.string.baseballRefCareer);
        mTypeNA = res.getString(R.string.TypeNA);
        mTypeOPS = res.getString(R.string.TypeOPS);
        mTypePERCENT = res.getString(R.string.TypePERCENTAGE);
        mTypeAVG = res.getString(R.string.TypeAVG);
        mTypeERA = res.getString(R.string.TypeERA);

        mYearPageSplitsNames = getResources().getStringArray(R.array.year_splits_names);
        mMatchupYearPageSplits = getResources().getStringArray(R.array.matchup_year_splits_names);
        mMatchupYearPageSplits2 = getResources().getStringArray(R.array.matchup_year_splits_names2);

        // The stad array holds references to other string arrays; a slot with no resource id is
        // left null, and the TypedArray is recycled once read.
        TypedArray ta = res.obtainTypedArray(R.array.stad);
        int n = ta.length();
        String[][] stadiumNames = new String[n][];
        for (int i = 0; i < n; ++i) {
            int id = ta.getResourceId(i, 0);
            if (id > 0) {
                stadiumNames[i] = res.getStringArray(id);
            }
        }
        ta.recycle();

        ArrayList<String[]> stadiumNameList = new ArrayList<String[]> (Arrays.asList(stadiumNames));
        XmlResourceParser parser = getResources().getXml(R.xml.stadium_map);

        // Each entry of the stadium map gets the stadium names at the same position
        try {
            // A start tag named entry records its key and the matching end tag stores the pair and
            // moves i on; with more entries than arrays, get(i) throws and the catch ends parsing
            // with the map partly filled.
            int i = 0, eventType = parser.getEventType();
            String key = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("entry")) {
                        key = parser.getAttributeValue(null, "key");
                        if (key == null) {
                            parser.close();
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("entry")) {
                        mStadiumMap.put(key, stadiumNameList.get(i));
                        key = null;
                        i += 1;
                    }
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The parser is closed whether parsing finished or failed.
            parser.close();
        }
    }

    /**
     * Loads every batter name from the database as search suggestions, reading the cursor from its
     * current row since getBatterPlayerList returns it already on the first row. On submit it
     * looks the name up and, when the found name equals the query ignoring case, builds a Player
     * from the row and relaunches this activity with it. A suggestion tap submits directly.
     */
    private void setupSearchBar() {

        mSearchbarUtil = DatabaseUtil.getInstance(this);
        mSearchbarCursor = mSearchbarUtil.getBatterPlayerList();

        mSearchView = findViewById(R.id.search_view);

        final ArrayList<String> suggestion_search_list = new ArrayList<>();

        // getBatterPlayerList returns the cursor already on its first row, so that row is read
        // before moveToNext steps on.
        do
            suggestion_search_list.add(mSearchbarCursor.getString(mSearchbarCursor.getColumnIndex("NAME")));
        while (mSearchbarCursor.moveToNext());
        mSearchbarCursor.close();

        final String [] suggestion_search_arr = suggestion_search_list.toArray(new String[suggestion_search_list.size()]);

        mSearchView.setSuggestions(suggestion_search_arr);
        mSearchView.setVoiceSearch(false);
        mSearchView.setEllipsize(true);
        mSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // The lookup reuses the mSearchbarCursor field, which now points at this new
                // cursor.
                mSearchbarCursor = mSearchbarUtil.getPlayer(query);
                try {
                    // Only an exact match, ignoring case, opens a player, so a partial name does
                    // nothing; any exception, such as a cursor with no row, is swallowed and the
                    // search stays as it was.
                    if (query.equalsIgnoreCase(mSearchbarCursor.getString(mSearchbarCursor.getColumnIndex("NAME")))) {

                        //Create a Player Object
                        Player newPlayer = new Player();
                        newPlayer.setName(mSearchbarCursor.getString(mSearchbarCursor.getColumnIndex("NAME")));
                        newPlayer.setPosition(mSearchbarCursor.getString(mSearchbarCursor.getColumnIndex("POSITION")));
                        newPlayer.setTeam_abbrev(mSearchbarCursor.getString(mSearchbarCursor.getColumnIndex("TEAM_ABBREV")));
                        newPlayer.setTeam(mSearchbarCursor.getString(mSearchbarCursor.getColumnIndex("TEAM")));
                        newPlayer.setBbRefId(mSearchbarCursor.getString(mSearchbarCursor.getColumnIndex("BB_REF_ID")));
                        newPlayer.setEspnId(mSearchbarCursor.getString(mSearchbarCursor.getColumnIndex("ESPN_ID")));
                        // The BAT column feeds the batting side that createBvPSection tests for
                        // "R", "L" or "S".
                        newPlayer.setBatting_side(mSearchbarCursor.getString(mSearchbarCursor.getColumnIndex("BAT")));
                        newPlayer.setThrowing_hand(mSearchbarCursor.getString(mSearchbarCursor.getColumnIndex("THROW")));


                        Class destinationActivity = PlayerActivity.class;

                        Context context1 = PlayerActivity.this;
                        Intent startChildActivityIntent = new Intent(context1, destinationActivity);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("player", newPlayer);
                        startChildActivityIntent.putExtras(mBundle);

                        // The current instance finishes and the new one takes its place, so back
                        // from the new player does not return to this one; finish only marks the
                        // activity, so startActivity still runs.
                        finish();
                        startActivity(startChildActivityIntent);
                    }
                    mSearchbarCursor.close();
                } catch (Exception e) {

                }

                // Returning false leaves the search view's own submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        mSearchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
            }
        });

        // With submit-on-click, tapping a suggestion submits its text, which runs
        // onQueryTextSubmit with the exact database name.
        mSearchView.setSubmitOnClick(true);
    }
}
