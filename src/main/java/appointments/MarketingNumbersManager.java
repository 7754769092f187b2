package appointments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.bridezo.pcapandroid.core.model.MarketingNumber;
import com.bridezo.pcapandroid.core.net.HttpUtils;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;
import com.bridezo.pcapandroid.pcadvisor.model.MarketingNumbers;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import app.helpers.LoginPrefs;

public class MarketingNumbersManager {

    public static String DATA_PATH = "data/marketing-numbers.json";
    public static String PREFERENCE_KEY = "MARKETING_NUMBERS_PREFERENCE";

    /**
     * Both callbacks come from onPostExecute, and exactly one of them runs per task when a
     * listener is set.
     */
    public interface MarketingNumbersListener {
        void onMarketingNumbersLoaded(MarketingNumbers marketingNumbers);
        void onLoadError();
    }

    /**
     * Task that downloads the marketing numbers json
     */
    public static class FetchMarketingNumbersTask extends AsyncTask<Void, Void, MarketingNumbers> {
        public String url;
        public MarketingNumbersListener listener;

        public FetchMarketingNumbersTask(String url, MarketingNumbersListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public MarketingNumbers doInBackground(Void... voids) {
            try {
                URL getUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(getUrl.openConnection());

                HttpUtils.httpURLConnectionWithTSLSupport(conn);

                conn.connect();
                InputStream is = null;
                try {
                    is = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line ends; appending a newline keeps the text as sent apart
                        // from line-end style.
                        sb.append(line + "\n");
                    }
                    is.close();
                    String json = sb.toString();
                    Gson gson = new Gson();
                    // Gson returns null for an empty body, which also ends in onLoadError.
                    MarketingNumbers numbers = gson.fromJson(json, MarketingNumbers.class);

                    return numbers;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                    conn.disconnect();
                }
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                StringBuilder sb = new StringBuilder();
                sb.append("Error converting result " + ex.toString());
            }
            // Every failure ends here with null, which onPostExecute reports as onLoadError.
            return null;
        }

        @Override
        public void onPostExecute(MarketingNumbers result) {
            // Without a listener the result is dropped.
            if (result != null && listener != null) {
                listener.onMarketingNumbersLoaded(result);
            } else if (listener != null) {
                listener.onLoadError();
            }
        }
    }

    /**
     * Fetch the marketing numbers.  If successful, they are saved with saveMarketingNumbers().
     * @param context The application context (for retrieving the server)
     */
    public static void fetchMarketingNumbers(final Context context) {
        String server = PCServerEnvironmentUtils.marketingServer(context);
        // DATA_PATH has no leading slash, so the marketing server string must end with one.
        String url = server + DATA_PATH;
        FetchMarketingNumbersTask task = new FetchMarketingNumbersTask(url, new MarketingNumbersListener() {
            @Override
            public void onMarketingNumbersLoaded(MarketingNumbers marketingNumbers) {
                // Save the marketing numbers to preferences
                saveMarketingNumbers(context, marketingNumbers);
                // Announce that the numbers were updated
                BroadcastManager.broadcastIntent(new Intent("MARKETING_NUMBERS_MANAGER_UPDATED"));
            }

            @Override
            public void onLoadError() {
                // Don't do anything on error, just leave the marketing numbers as they are.
            }
        });
        // This runs on the shared thread pool, so it is not queued behind other tasks on
        // AsyncTask's serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Load the latest marketing numbers from SharedPreferences, or defaults if none are stored
     * @param context The application context (needed to access settings and preferences)
     * @return the marketing numbers, or null if the stored ones cannot be read
     */
    public static MarketingNumbers loadMarketingNumbers(Context context) {
        MarketingNumbers result = null;

        // Load the marketing numbers from SharedPreferences
        String json = LoginPrefs.getString(context, PREFERENCE_KEY, "");
        // An empty string counts as nothing stored, so an entry saved as "" brings back the
        // defaults.
        if (json != null && json.length() > 0) {
            Gson gson = new Gson();
            try {
                result = gson.fromJson(json, MarketingNumbers.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Nothing stored, use defaults
            result = new MarketingNumbers();
            // Each actual value must match its formatted text, e.g. 6500000000.0 is "$6.5 billion"
            // and 1600000 is "over 1.6 million", so change both together. These lines assume
            // MarketingNumbers creates aum, registeredUsers and trackedAccounts.
            result.aum.actual = 6500000000.0;
            result.aum.formatted = "$6.5 billion";
            result.registeredUsers.actual = 1600000;
            result.registeredUsers.formatted="over 1.6 million";
            result.trackedAccounts.actual = 500000000000.0;
            result.trackedAccounts.formatted = "$500 billion";
        }

        return result;
    }

    /**
     * Save the latest version of the marketing numbers to SharedPreferences
     * @param context The application context
     * @param marketingNumbers The new marketing numbers object
     */
    public static void saveMarketingNumbers(Context context, MarketingNumbers marketingNumbers) {
        // The value is stored as JSON so loadMarketingNumbers can read it back with Gson into
        // MarketingNumbers.
        String json = marketingNumbers.getJsonString();
        LoginPrefs.putValue(context, PREFERENCE_KEY, json);
    }

}
