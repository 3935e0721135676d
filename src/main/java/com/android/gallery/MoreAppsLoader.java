/*
 * Fetches the other-apps catalog and fills the more-apps screen from it. loadMoreApps chooses
 * between fetching and showing based on AppSettings.moreAppsPending, which must be true for a
 * fetch to start, and on whether a cached list exists. fetchMoreApps requests one category, splits
 * the JSON into one banner app and the grid list, caches both in static fields and calls
 * showMoreApps. A failed request sets the pending flag again so the next call retries.
 * showMoreApps writes into views held in AppSettings, so those views must be set before any call
 * can reach it.
 */
package com.android.gallery;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quick.gallery.phonephoto.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreAppsLoader {
    /**
     * Static, so the adapter and banner outlive any one screen; bannerApps stays null until a
     * fetch succeeds.
     */
    public static MoreAppsAdapter moreAppsAdapter;
    public static ArrayList<MoreAppItem> bannerApps;

    public static void loadMoreApps(Context mContext) {
        // A pending fetch wins. With a network, the flag is cleared before the request starts, so
        // a second call during the request starts no duplicate. Without a network nothing happens
        // and the flag stays set.
        if (AppSettings.moreAppsPending) {
            if (isNetworkAvailable(mContext)) {
                AppSettings.moreAppsPending = false;
                fetchMoreApps(mContext);
            }
        } else if (!isNetworkAvailable(mContext)
                && AppSettings.moreAppsList != null) {
            showMoreApps(mContext);
        } else if (AppSettings.moreAppsPending) {

            try {
                AppSettings.moreAppsPending = false;
                fetchMoreApps(mContext);
            } catch (Exception ignored) {
            }
        } else {
            // When nothing is pending, the cached list is shown if there is one, online or not.
            try {
                if (AppSettings.moreAppsList != null) {
                    showMoreApps(mContext);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Queries the active network three times, and counts it only if it exists, is available
        // and is connected.
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected();
    }

    private static void fetchMoreApps(final Context context) {
        // A cached list means an earlier request succeeded, so it is shown instead of fetched
        // again. This class never clears the list, so after one success it does not ask the server
        // again.
        if (AppSettings.moreAppsList == null) {
            if (isNetworkAvailable(context)) {

                com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put(
                        "categoryName", "SBGallery");

                client.get("http://catalog.example/apps/json.php",
                        params, new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String response) {
                                try {
                                    JSONObject json = new JSONObject(
                                            response);
                                    // Expects an object with a frontlink array whose entries each
                                    // carry logo and link_path strings. A missing key throws into
                                    // the catch below, which only logs it and skips showMoreApps.
                                    JSONArray links = json.getJSONArray("frontlink");
                                    AppSettings.moreAppsList = new ArrayList<>();
                                    bannerApps = new ArrayList<>();
                                    // the first entry is the banner, the rest fill the grid
                                    for (int j = 0; j < links.length(); j++) {
                                        JSONObject object = links
                                                .getJSONObject(j);
                                        MoreAppItem item = new MoreAppItem();
                                        item.setLogo(object.getString("logo"));
                                        item.setLinkPath(object.getString("link_path"));
                                        // With three entries, index 0 goes to bannerApps and
                                        // indexes 1 and 2 go to the grid list, so the grid shows
                                        // two apps.
                                        if (j == 0)
                                            bannerApps.add(item);
                                        else
                                            AppSettings.moreAppsList.add(item);
                                    }
                                    showMoreApps(context);

                                } catch (Exception e) {
                                    Log.d("Exception", e.toString());
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseBody, Throwable error) {
                                // Marks the fetch as needed again so the next loadMoreApps
                                // retries. Nothing is shown.
                                AppSettings.moreAppsPending = true;
                            }
                        });
            } else {
                if (AppSettings.moreAppsList != null) {
                    showMoreApps(context);
                }
            }
        } else {
            if (AppSettings.moreAppsList != null) {
                showMoreApps(context);
            }
        }
    }

    private static void showMoreApps(Context mContext) {

        // bannerApps is set in the same callback as moreAppsList, so whenever a cached list exists
        // the banner list exists too, though it may be empty.
        if (!bannerApps.isEmpty()) {
            Glide.with(mContext)
                    .load("http://catalog.example/apps/" + bannerApps.get(0).getLogo())
                    .placeholder(R.drawable.moreapp_placeholder)
                    .into(AppSettings.moreAppsImage);
        }
        // Hides the spinner and gives the recycler a new adapter over the shared list on every
        // call, so each show rebinds the whole grid.
        AppSettings.moreAppsProgress.setVisibility(View.GONE);
        moreAppsAdapter = new MoreAppsAdapter(
                AppSettings.moreAppsList, mContext);
        AppSettings.moreAppsRecycler.setAdapter(moreAppsAdapter);
    }
}
