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
    public static MoreAppsAdapter moreAppsAdapter;
    public static ArrayList<MoreAppItem> moreApps;

    public static void loadMoreApps(Context mContext) {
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
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected();
    }

    private static void fetchMoreApps(final Context context1) {
        if (AppSettings.moreAppsList == null) {
            if (isNetworkAvailable(context1)) {

                com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put(
                        "categoryName", "SBGallery");

                client.get("http://catalog.example/apps/json.php",
                        params, new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String response) {
                                try {
                                    JSONObject jObj = new JSONObject(
                                            response);
                                    JSONArray newdata = jObj.getJSONArray("frontlink");
                                    AppSettings.moreAppsList = new ArrayList<>();
                                    moreApps = new ArrayList<>();
                                    // the first entry is the banner, the rest fill the grid
                                    for (int j = 0; j < newdata.length(); j++) {
                                        JSONObject object = newdata
                                                .getJSONObject(j);
                                        MoreAppItem ii = new MoreAppItem();
                                        ii.setLogo(object.getString("logo"));
                                        ii.setLinkPath(object.getString("link_path"));
                                        if (j == 0)
                                            moreApps.add(ii);
                                        else
                                            AppSettings.moreAppsList.add(ii);
                                    }
                                    showMoreApps(context1);

                                } catch (Exception e) {
                                    Log.d("Exception", e.toString());
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseBody, Throwable error) {
                                AppSettings.moreAppsPending = true;
                            }
                        });
            } else {
                if (AppSettings.moreAppsList != null) {
                    showMoreApps(context1);
                }
            }
        } else {
            if (AppSettings.moreAppsList != null) {
                showMoreApps(context1);
            }
        }
    }

    private static void showMoreApps(Context mContext) {

        if (!moreApps.isEmpty()) {
            Glide.with(mContext)
                    .load("http://catalog.example/apps/" + moreApps.get(0).getLogo())
                    .placeholder(R.drawable.moreapp_placeholder)
                    .into(AppSettings.moreAppsImage);
        }
        AppSettings.moreAppsProgress.setVisibility(View.GONE);
        moreAppsAdapter = new MoreAppsAdapter(
                AppSettings.moreAppsList, mContext);
        AppSettings.moreAppsRecycler.setAdapter(moreAppsAdapter);
    }
}
