/*
 * Shows the batter list from the local database in a grid whose column count depends on screen
 * size and orientation, and filters it from the action bar search box. onCreate loads the list
 * through setupData before it builds the SearchAdapter, because the adapter keeps the list it is
 * handed. onCreateOptionsMenu then sends each change of the query text to that adapter's filter.
 * getColumns works only because getScreenSize returns the same string resources that getColumns
 * compares against.
 */
package phil.balk.main;

import android.app.SearchManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;

import phil.balk.R;
import phil.balk.models.Player;
import phil.balk.utils.DatabaseUtil;
import phil.balk.utils.TypefaceUtil;

public class MainActivity extends AppCompatActivity {

   private Resources res;
   private DatabaseUtil mDatabaseUtility;
   /**
    * Starts empty and is replaced by the database result in setupData. If that result is null,
    * SearchAdapter.getItemCount reports zero items.
    */
   private ArrayList<Player> mBatterList = new ArrayList<>();
   private ConstraintLayout mDisplay;
   private ProgressBar mProgressBar;
   private RecyclerView mRecyclerView;
   private RecyclerView.LayoutManager mLayoutManager;
   private SearchAdapter mSearchAdapter;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setLogo(R.drawable.logo44);
      getSupportActionBar().setDisplayUseLogoEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Calibri.ttf");
      setContentView(R.layout.activity_main);
      res = getResources();

      // Must run before the adapter is created below, since SearchAdapter stores this list
      // reference rather than reading it later.
      setupData();

      mDisplay       = findViewById(R.id.main_layout);
      mDisplay.setVisibility(View.INVISIBLE);
      mProgressBar   = findViewById(R.id.progressBar);
      mRecyclerView  = findViewById(R.id.recycler_view);
      // Column count example: a base of 2 on an xlarge screen in landscape gives (2 + 1) * 2 = 6
      // columns. On a normal screen in portrait it stays 2.
      mLayoutManager = new GridLayoutManager(this, getColumns(res.getInteger(R.integer.gridBaseColumn)));
      mRecyclerView.setLayoutManager(mLayoutManager);
      mSearchAdapter = new SearchAdapter(MainActivity.this, mBatterList);
      mRecyclerView.setAdapter(mSearchAdapter);

      // The grid is made visible and the progress bar hidden only once the adapter is attached,
      // all within this call.
      mDisplay.setVisibility(View.VISIBLE);
      mProgressBar.setVisibility(View.INVISIBLE);
   }

   private void setupData() {
      mDatabaseUtility = DatabaseUtil.getInstance(this);
      mBatterList      = mDatabaseUtility.getBatterPlayerArrayList();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.options_menu, menu);

      SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
      SearchView    searchView    = (SearchView) menu.findItem(R.id.search).getActionView();
      // Binds the search widget to this activity's searchable configuration, taken from the system
      // SearchManager.
      searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
      searchView.setQueryHint(getResources().getString(R.string.search_hint));

      searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
         @Override
         public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to the SearchView's default action; the list
            // was already filtered while typing.
            return false;
         }

         @Override
         public boolean onQueryTextChange(String newText) {
            // Filters on every keystroke. An empty string restores the full list, as
            // SearchAdapter.performFiltering returns batterList for it.
            mSearchAdapter.getFilter().filter(newText);
            return true;
         }
      });

      return true;
   }

   /**
    * Adds one column on large and xlarge screens, then doubles the count in landscape.
    */
   protected int getColumns(int base) {
      int columns = base;
      String screenSize = getScreenSize();
      // Compares against the strings getScreenSize returns, so the resource values must stay
      // distinct. Small, normal and unknown sizes add no column.
      if (screenSize.equals(getResources().getString(R.string.large_screen)) || screenSize.equals(getResources().getString(R.string.xlarge_screen))) {
         columns++;
      }

      // Double the columns in landscape orientation
      if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
         columns = columns * 2;
      }

      return columns;
   }


   protected String getScreenSize() {
      // Keeps only the size bits of screenLayout. Any value other than the four known sizes,
      // including an undefined size, falls to the NA string.
      int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
      String size;

      switch (screenSize) {
         case Configuration.SCREENLAYOUT_SIZE_SMALL:
            size = getResources().getString(R.string.small_screen);
            break;
         case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            size = getResources().getString(R.string.normal_screen);
            break;
         case Configuration.SCREENLAYOUT_SIZE_LARGE:
            size = getResources().getString(R.string.large_screen);
            break;
         case Configuration.SCREENLAYOUT_SIZE_XLARGE:
            size = getResources().getString(R.string.xlarge_screen);
            break;
         default:
            size = getResources().getString(R.string.NA_screen);
      }
      return size;
   }
}
