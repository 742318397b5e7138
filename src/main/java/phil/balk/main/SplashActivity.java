/*
 * Shows a splash screen while it makes sure player data exists and refreshes it in the background,
 * then opens MainActivity. When the database returns no batter list, it is first filled from app
 * resources. In either case an AsyncHttpTask gets the raw master resource stream and asks
 * APIClient to fetch active players from the configured URL. When the task finishes, its
 * onPostExecute starts MainActivity and closes the splash.
 */
package phil.balk.main;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

import phil.balk.R;
import phil.balk.models.APIClient;
import phil.balk.utils.DatabaseUtil;

public class SplashActivity extends AppCompatActivity {

    private DatabaseUtil mDatabaseUtility;
    private AsyncTask mHttpConnectorTask;
    /**
     * Also read by AsyncHttpTask on its worker thread to look up the URL string.
     */
    private Resources res;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        res = getResources();
        mDatabaseUtility = DatabaseUtil.getInstance(this);

        // if there is no data yet, insert it from resources; then spawn a background task to get new data
        if (mDatabaseUtility.getBatterPlayerArrayList() == null) {
            try {
                // If seeding throws IOException, the stack trace is printed and the task on the
                // next line is not started.
                mDatabaseUtility.insertPlayerData(res);
                mHttpConnectorTask = new AsyncHttpTask(res.openRawResource(R.raw.master)).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mHttpConnectorTask = new AsyncHttpTask(res.openRawResource(R.raw.master)).execute();
            }
            catch(Exception e) {

                // If creating or starting the task throws, MainActivity opens at once with the
                // data the database already holds.
                Intent homeIntent = new Intent(this, MainActivity.class);
                this.startActivity(homeIntent);
                this.finish();
            }
        }
    }

    public class AsyncHttpTask extends AsyncTask<Void, Void, Void> {
        APIClient activePlayersConnection;
        InputStream stream;

        public AsyncHttpTask(InputStream stream) {
            this.stream = stream;
        }
        @Override
        protected Void doInBackground(Void... params) {
            activePlayersConnection = APIClient.getInstance();
            try {
                // The URL, the resource stream and this activity go to APIClient together. An
                // IOException is only printed, so onPostExecute still runs and navigation
                // continues.
                activePlayersConnection.getActivePlayersJSON(res.getString(R.string.activePlayersURL), stream, SplashActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after doInBackground returns.
            Intent homeIntent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(homeIntent);
            mHttpConnectorTask.cancel(true);
            finish();
        }
    }
}
