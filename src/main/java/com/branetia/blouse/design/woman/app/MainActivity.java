/*
 * Hosts the app's main screen: a toolbar, a start-side navigation drawer whose items swap the
 * fragment in R.id.content, an exit panel and a grid of promoted apps. onCreate starts the ad SDKs
 * and SdkImpl, builds the drawer toggle, adds or restores the first fragment, then runs LoadCache
 * in the background. LoadCache reads a JSON app list from a cache file, or downloads and caches
 * it. It drops this app's own package and may shuffle the list, then onPostExecute calls showList
 * or hideList on the UI thread. The cTag field holds the shown fragment's tag and drives titles,
 * replacements and back handling.
 */
package com.branetia.blouse.design.woman.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.base.Appnext;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.branetia.blouse.design.woman.app.common.DBUtil;
import com.branetia.blouse.design.woman.app.fragments.AboutFragment;
import com.branetia.blouse.design.woman.app.fragments.CategoriesFragment;
import com.branetia.blouse.design.woman.app.fragments.FavouriteFragments;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private DrawerLayout mDrawerLayout;
    private LoadCache mLoad;
    private Toolbar mToolbar;
    /**
     * Starts as Categories because onCreate adds CategoriesFragment under that tag when there is
     * no saved state; each new tag is compared against it so a screen already shown is not
     * replaced again.
     */
    private String cTag = _CATEGORY;
    /**
     * These three strings serve both as fragment tags in the manager and as toolbar titles.
     */
    private static final String _CATEGORY = "Categories";
    private static final String _FAVORITE = "Favourites";
    private static final String _ABOUT = "About";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SplashConfig conf = SplashConfig.getDefaultSplashConfig();
        conf.setTheme(SplashConfig.Theme.GLOOMY);
        StartAppSDK.init(this, getString(R.string.startapp), true);
        StartAppAd.showSplash(this,savedInstanceState,conf);
        super.onCreate(savedInstanceState);
        Appnext.init(this);
        setContentView(R.layout.activity_main);
        SdkImpl.init(this);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Set the Toolbar as the activity's app bar (i.e., the activity's ActionBar)
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Set up the hamburger drawer indicator to toggle the drawer when tapped.
        ActionBarDrawerToggle mToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                mToolbar,
                R.string.abc_toolbar_collapse_description,
                R.string.abc_toolbar_collapse_description
        ) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // With the drawer indicator off, the toggle shows the custom drawable set just below, and
        // taps on it go to the toolbar navigation click listener registered further down instead
        // of the toggle's own handling.
        mToggle.setDrawerIndicatorEnabled(false);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.setHomeAsUpIndicator(R.drawable.ic_drawer_toggle);

        // On recreation the fragment manager restores the existing fragment, whose tag names the
        // screen shown. Adding it again here would stack a second copy under the same tag.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, CategoriesFragment.getInstance(false),_CATEGORY)
                    .commit();
        } else {
            // Reads the tag of whichever fragment the manager restored, so the title and back
            // handling match the screen actually shown after recreation.
            cTag = getSupportFragmentManager().findFragmentById(R.id.content).getTag();
        }
        mToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens; a tap while the drawer is already open does nothing, and closing is
                // left to hideSlider, swipes or the back press.
                if (!mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        // Called after the listener and indicator are configured so the toggle reflects the
        // drawer's current open or closed state.
        mToggle.syncState();
        setTitle(cTag);
        // The task keeps a reference to this activity; onDestroy cancels it if it has not
        // finished.
        mLoad = new LoadCache(this);
        mLoad.execute();
    }

    /**
     * Takes a View so it can serve as a click handler for the exit panel; this is the only shown
     * path that finishes the activity.
     */
    public void onExit(View v) {
        finish();
    }

    public void onCancel(View v) {
        if (findViewById(R.id.lin_exit).getVisibility() == View.VISIBLE)
            findViewById(R.id.lin_exit).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so showList or hideList
        // never touch the views of a destroyed activity.
        if (mLoad != null && mLoad.getStatus() != AsyncTask.Status.FINISHED) {
            mLoad.cancel(true);
        }
        SdkImpl.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Connectivity is checked once after creation; the snackbar stays until the user taps Ok.
        if (!DBUtil.isOnline(this)) {
            final Snackbar snackbar = Snackbar.make(findViewById(R.id.content_frame), "No Internet Connection!!\nYou can see only cached/saved images", Snackbar.LENGTH_INDEFINITE);

            snackbar.setAction("Ok", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snackbar.dismiss();
                }
            });

            snackbar.show();
        }
    }

    @Override
    public void onBackPressed() {
        // A press that closes the open drawer does nothing else. Otherwise, from Favourites or
        // About it simulates a tap on the categories item, which goes through onSliderItemClick
        // back to Categories. On Categories each press toggles the exit panel: the first shows it,
        // the second hides it.
        if (!hideSlider()) {
            if (!cTag.equals(_CATEGORY)) {
                findViewById(R.id.lin_categories).performClick();
            } else if (findViewById(R.id.lin_exit).getVisibility() == View.VISIBLE) {
                findViewById(R.id.lin_exit).setVisibility(View.GONE);
            } else {
                findViewById(R.id.lin_exit).setVisibility(View.VISIBLE);
            }
        }
    }

    public void onMenuClick(View v) {
        // The drawer is closed for every id; each share action then runs only when
        // SdkImpl.getInstance() returns an instance.
        hideSlider();
        switch (v.getId()) {
            case R.id.btn_share_app:
                if (SdkImpl.getInstance() != null)
                    SdkImpl.getInstance().onShareApp();
                break;
            case R.id.btn_whatsapp_app:
                if (SdkImpl.getInstance() != null)
                    SdkImpl.getInstance().onWhatsAppShareApp();
                break;
            case R.id.btn_facebook:
                if (SdkImpl.getInstance() != null)
                    SdkImpl.getInstance().onFacebookLike();
                break;
        }
    }

    public void onSliderItemClick(View v) {
        hideSlider();
        String tag = "None";
        Fragment fragment = new Fragment();
        // Rate and free-apps return early, so they neither replace the fragment nor change cTag or
        // the title.
        switch (v.getId()) {
            case R.id.lin_categories:
                tag = _CATEGORY;
                fragment = CategoriesFragment.getInstance(false);
                break;
            case R.id.lin_favourites:
                tag = _FAVORITE;
                fragment = FavouriteFragments.getInstance();
                break;
            case R.id.lin_about:
                tag = _ABOUT;
                fragment = AboutFragment.getInstance();
                break;
            case R.id.lin_rate:
                if (SdkImpl.getInstance() != null)
                    SdkImpl.getInstance().onRate();
                return;
            case R.id.lin_freeapps:
                SdkImpl.onSurprise();
                return;
        }
        // Tapping the screen already shown keeps the existing fragment and its state. Going from
        // Categories to About replaces it, sets the title to About and stores About in cTag.
        if (!tag.equals(cTag)) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content, fragment, tag)
                    .commit();
            mToolbar.setTitle(tag);
            cTag = tag;
        }
    }

    /**
     * Returns true only when the drawer was open and is now closing, which lets onBackPressed
     * treat that press as consumed.
     */
    private boolean hideSlider() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 200 with RESULT_OK, the Categories fragment is refreshed if found and
        // visible, otherwise the Favourites one. Every path, including other codes and results,
        // ends by calling showRandomApps when an SdkImpl instance exists.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(_CATEGORY);
            if (fragment != null && fragment instanceof CategoriesFragment) {
                if (fragment.isVisible()) {
                    ((CategoriesFragment) fragment).update();
                }
                if (SdkImpl.getInstance() != null)
                    SdkImpl.getInstance().showRandomApps();
                return;
            }
            Fragment favFragment = getSupportFragmentManager().findFragmentByTag(_FAVORITE);
            if (favFragment != null && favFragment instanceof FavouriteFragments) {
                if (favFragment.isVisible()) {
                    ((FavouriteFragments) favFragment).update();
                }
                if (SdkImpl.getInstance() != null)
                    SdkImpl.getInstance().showRandomApps();
                return;
            }
        }
        if (SdkImpl.getInstance() != null)
            SdkImpl.getInstance().showRandomApps();
    }

    private void hideList() {
        findViewById(R.id.lin_ads).setVisibility(View.GONE);
    }

    private void showList(final List<App> apps, int size) {
        findViewById(R.id.lin_ads).setVisibility(View.VISIBLE);
        GridView appGrid = findViewById(R.id.hlist_1);
        // Two columns; the adapter limits how many cells appear, so a click position i always
        // indexes within the first size entries of apps.
        appGrid.setNumColumns(2);
        appGrid.setAdapter(new AppListAdapter(this, apps, size));
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                sendClick(MainActivity.this, apps.get(i));
            }
        });
    }

    /**
     * Static nested class, so it holds only the explicit activity reference passed in, not an
     * implicit outer one.
     */
    private static class LoadCache extends AsyncTask<Void, Void, Boolean> {
        /**
         * Stays 0 unless parsing succeeds; onPostExecute treats 0 as nothing to show.
         */
        private int size = 0;
        private List<App> apps = new ArrayList<>();
        private MainActivity context;

        LoadCache(MainActivity context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Network is used only when readCache gives null: no file, an expired one, an
                // empty one, or a read failure.
                String httpResult = readCache();
                if (httpResult == null) {
                    httpResult = doFetch("https://config.example/apps_list.txt?dl=1");
                    // "e" marks a failed download or a non-JSON body and is never cached, so the
                    // next launch retries. Parsing "e" below throws JSONException, the outer catch
                    // returns false, and the grid is hidden.
                    if (!httpResult.equals("e")) {
                        writeToCache(httpResult);
                    }
                }
                JSONObject json = new JSONObject(httpResult);
                JSONArray arr = json.getJSONArray("apps");
                for (int i = 0; i < arr.length(); i++) {
                    // A per-entry try drops only the entry lacking packageName or thumb_url and
                    // keeps the rest.
                    try {
                        App ad = new App(arr.getJSONObject(i));
                        // Removes this app itself so it is never promoted to its own users.
                        if (!ad.pName.equals(context.getPackageName()))
                            apps.add(ad);
                    } catch (JSONException e) {
                    }
                }
                // count defaults to 4 and the "suffle" flag defaults to true when the keys are
                // absent.
                size = json.optInt("count", 4);
                boolean shuffle = json.optBoolean("suffle", true);
                if (shuffle) {
                    Collections.shuffle(apps);
                }
                return true;
            } catch (Exception e) {
            }
            // Reached after any exception in reading, fetching or parsing.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Example: a list with count 0, or one whose only entry is this app's package, calls
            // hideList.
            if (aBoolean && size > 0 && apps.size() > 0)
                context.showList(apps, size);
            else
                context.hideList();
        }

        public String doFetch(String url) {
            // Returned unchanged when downloadWebPage throws an IOException or runtime exception.
            String result = "e";
            try {
                result = downloadWebPage(url);
            } catch (IOException | RuntimeException ignored) {
            }
            return result;
        }

        private void writeToCache(String write) {
            if (context == null) {
                return;
            }
            // Stored in the app's cache directory, which the system may clear; readCache then
            // returns null and the list is fetched again.
            File file = new File(context.getCacheDir().getAbsolutePath() + "/temp.json");
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
                // The trailing newline matches readCache, which appends "\n" after each line; JSON
                // parsing ignores the extra whitespace.
                writer.write(write + "\n");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private String readCache() {
            if (context == null) {
                return null;
            }
            // This is the same path writeToCache uses, so reads and writes refer to one file.
            File file = new File(context.getCacheDir().getAbsolutePath() + "/temp.json");
            if (!file.exists()) {
                return null;
            }
            // Cache entries expire after 14 days
            if ((System.currentTimeMillis() - file.lastModified()) >= (1000L * 60 * 60 * 24 * 14)) {
                // Example: a file last written 15 days ago is older than 1,209,600,000 ms, so null
                // is returned and doInBackground downloads again.
                return null;
            }
            String data = null;
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // For an empty file the loop never runs and data stays null, which callers
                    // treat as a cache miss.
                    data = (data == null ? "" : data) + line + "\n";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return data;
        }


        private String downloadWebPage(String myurl) throws IOException {
            BufferedInputStream in = null;
            BufferedReader stream = null;

            URL obj = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
            // A read stalled for 5000 ms throws SocketTimeoutException, an IOException that
            // doFetch turns into "e".
            conn.setReadTimeout(5000);

            int status = conn.getResponseCode(); // Get HTTP response code from server
            boolean redirect = false;
            // Only 301, 302 and 303 lead to a manual hop, and only one. HttpURLConnection does not
            // follow redirects across protocols by itself, so the Location target is reopened here
            // with any Set-Cookie value forwarded.
            if (status != HttpURLConnection.HTTP_OK) {
                if (status == HttpURLConnection.HTTP_MOVED_TEMP
                        || status == HttpURLConnection.HTTP_MOVED_PERM
                        || status == HttpURLConnection.HTTP_SEE_OTHER)
                    redirect = true;
            }

            if (redirect) {

                // get redirect url from "location" header field
                String newUrl = conn.getHeaderField("Location");
                // get the cookie if need, for login
                String cookies = conn.getHeaderField("Set-Cookie");

                // open the new connection again
                conn.disconnect();
                conn = (HttpURLConnection) new URL(newUrl).openConnection();
                conn.setReadTimeout(5000);
                conn.setRequestProperty("Cookie", cookies);

            }

            String result = null;
            try {
                in = new BufferedInputStream(conn.getInputStream());
                stream = new BufferedReader(new InputStreamReader(in));
                StringBuilder responseStrBuilder = new StringBuilder();
                String streamRead = null;
                while ((streamRead = stream.readLine()) != null) {
                    responseStrBuilder.append(streamRead);
                    responseStrBuilder.append("\n");
                }
                result = responseStrBuilder.toString();
            } finally {
                // Streams are closed only when both were created.
                if (!(in == null || stream == null)) {
                    in.close();
                    stream.close();
                }
                conn.disconnect();
            }

            try {
                // Only text that parses as a JSON object is returned; anything else becomes "e" so
                // it is not written to the cache.
                new JSONObject(result);
            } catch (Exception e) {
                result = "e";
            }
            return result;
        }

    }

    private static class AppListAdapter extends BaseAdapter {
        private Activity mActivity;
        private LayoutInflater mInflater;
        RequestOptions options = new RequestOptions();
        private List<App> apps;
        private int size = 0;

        AppListAdapter(Activity activity, List<App> apps, int size) {
            mActivity = activity;
            // Clamps the cell count to the list length: count 4 with 3 apps gives 3, and count 2
            // with 10 apps gives 2.
            this.size = (size > apps.size() ? apps.size() : size);
            mInflater = activity.getLayoutInflater();
            this.apps = apps;
            // Images time out after 30000 ms, are disk-cached in both source and transformed form,
            // and show a placeholder while loading.
            options.timeout(30000)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.image_empty);
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public App getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the grid's click handler works from the position instead.
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View mView = convertView;
            ViewHolder holder;
            // New views are inflated and tagged with a holder once; recycled views reuse that
            // holder to skip repeated findViewById calls.
            if (mView == null) {
                mView = mInflater.inflate(R.layout.layout_app, parent, false);
                holder = new ViewHolder(mView);
                mView.setTag(holder);
            } else {
                holder = (ViewHolder) mView.getTag();
            }
            final App ad = apps.get(position);
            holder.name.setText(ad.appName);
            Glide.with(mActivity).asBitmap()
                    .load(ad.image)
                    .apply(this.options)
                    .thumbnail(0.4f).into(holder.img);
            return mView;
        }

        private static class ViewHolder {
            private final ImageView img;
            private final TextView name;

            ViewHolder(View v) {
                img = v.findViewById(R.id.app_image);
                name = v.findViewById(R.id.app_name);
            }
        }
    }

    /**
     * name is optional and defaults to an empty string; packageName and thumb_url use getString,
     * which throws JSONException when missing, so doInBackground skips that entry.
     */
    private static class App {
        String appName;
        String pName;
        String image;

        public App(JSONObject jsonObject) throws JSONException {
            appName = jsonObject.optString("name", "");
            pName = jsonObject.getString("packageName");
            image = jsonObject.getString("thumb_url");
        }
    }

    /**
     * Returns true when the package manager finds pName; any exception, such as
     * NameNotFoundException for a package that is not installed, gives false.
     */
    public static boolean isAppInstalled(Context context, String pName) {
        try {
            context.getPackageManager().getPackageInfo(pName, PackageManager.GET_META_DATA);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    public static void sendClick(Activity context, App ad) {
        try {
            // Tries the market URI first. If no activity handles it, startActivity throws and the
            // web store URL is opened instead; a failure there propagates to the caller.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ad.pName));
            context.startActivity(intent);
        } catch (Exception e1) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ad.pName));
            context.startActivity(intent);
        }
    }

}
