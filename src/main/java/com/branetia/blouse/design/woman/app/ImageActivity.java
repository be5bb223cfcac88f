/*
 * Shows a swipeable gallery of ArtItem images passed in the launching Intent, starting at a given
 * index, and lets the user favourite, save, share or slide-show the current image. The pager
 * adapter and onSave both load bitmaps through Glide with MyTransformation, which rotates each
 * image and then draws on it with Utils.writeTextOnDrawable. cIndex is the shared current page:
 * the page-change listener writes it, and the menu, favourite and save actions all read
 * items.get(cIndex). onChange records whether a favourite or saved state was stored, so
 * onBackPressed can return RESULT_OK to the caller. A Handler-driven runnable advances pages for
 * the slide show until the last page or a single tap.
 */
package com.branetia.blouse.design.woman.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.branetia.blouse.design.woman.app.common.DBUtil;
import com.branetia.blouse.design.woman.app.common.Utils;
import com.branetia.blouse.design.woman.app.model.ArtItem;
import com.branetia.blouse.design.woman.app.views.ExtendedViewPager;
import com.branetia.blouse.design.woman.app.views.ImageTransformer;
import com.branetia.blouse.design.woman.app.views.TouchImageView;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends AppCompatActivity implements GestureDetector.OnDoubleTapListener {
    /**
     * Static, so every instance of this activity shares one lock; all menu handling runs inside
     * it.
     */
    private static Object mLock = new Object();
    private final List<ArtItem> items = new ArrayList<>();
    private ExtendedViewPager pager;
    private Toolbar mToolbar;
    private MyPagerAdapter adapter;
    /**
     * Index into items of the page shown; the menu and the actions read items.get(cIndex), so it
     * has to stay within 0..items.size()-1.
     */
    private int cIndex = 0;
    /**
     * Set once a favourite toggle or a save has been stored in the database and never reset, so
     * any such change makes back navigation report RESULT_OK.
     */
    private boolean onChange = false;
    /**
     * Page-change counter for updateViews. Starting at 3 it goes 4, 5, 6, 7 over four changes, and
     * the fifth change sees 7 > 6, resets to 0, shows the promo and ends at 1; after that a promo
     * comes every seventh change.
     */
    int count = 3;
    private SdkImpl _sdk;
    /**
     * Created while the activity is constructed on the main thread, so the slide-show runnable
     * runs there and can touch views.
     */
    private Handler mPlayHandler = new Handler();
    /**
     * Each run moves one page forward with smooth scrolling and reposts itself for 5 s later. With
     * 4 items on page 2 it moves to 3; the next run computes 4 >= 4, restores the bars and stops.
     */
    private Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {

            int index = pager.getCurrentItem();
            index++;
            if (index >= adapter.getCount()) {
                showTitle();
                mPlayHandler.removeCallbacks(mPlayRunnable);
            } else {
                pager.setCurrentItem(index, true);
                mPlayHandler.postDelayed(mPlayRunnable, 5000);
            }
        }
    };

    Typeface tf;
    private View mAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_image);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);


        // Also the anchor view for every Snackbar, and hidden during full screen and slide shows.
        mAds = findViewById(R.id.ads);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Released in onDestroy.
        _sdk = SdkImpl.newInstance(this);
        Intent in = getIntent();
        cIndex = in.getIntExtra("index", 0);
        items.clear();

        // The caller must supply the "list" extra; addAll throws a NullPointerException if it is
        // absent.
        ArrayList<ArtItem> list = in.getParcelableArrayListExtra("list");
        items.addAll(list);
        // Passed by every MyTransformation to Utils.writeTextOnDrawable.
        tf = Typeface.create("Helvetica", Typeface.BOLD);

        pager = findViewById(R.id.pager);
        adapter = new MyPagerAdapter();
        pager.setAdapter(adapter);

        // Keeps cIndex in step with swipes and programmatic page moves, then refreshes the title,
        // the menu and the promo counter.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                cIndex = position;
                updateViews();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // One-based position, e.g. index 2 of 10 items shows "3/10". Set as the activity's title,
        // which onPostCreate hands to the action bar again.
        setTitle((cIndex + 1) + "/" + adapter.getCount());

        // Set after the adapter is attached, so the requested page exists, and without smooth
        // scrolling.
        pager.setCurrentItem(cIndex);

        // The transformer is created reflectively from its class; on any failure the trace is
        // printed and the pager keeps its default page animation.
        try {
            pager.setPageTransformer(true, ImageTransformer.class);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final View decorView = getWindow().getDecorView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            hideNavigationBar();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                        }
                    });
        }

        // Forces the menu to be rebuilt so its icons reflect items.get(cIndex).
        refreshMenu();


    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);


        // Warns when offline; the indefinite Snackbar stays until the user taps Ok.
        if (!DBUtil.isOnline(this)) {
            final Snackbar snackbar = Snackbar.make(findViewById(R.id.ads),
                    "No Internet Connection!!\nYou can see only cached/saved images", Snackbar.LENGTH_INDEFINITE);

            snackbar.setAction("Ok", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
            snackbar.show();
        }
    }

    @Override
    public void onBackPressed() {
        if (onChange)
            setResult(RESULT_OK);
        super.onBackPressed();
    }

    private void refreshMenu() {
        ActivityCompat.invalidateOptionsMenu(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs every time refreshMenu invalidates the menu; returning false for an empty list
        // keeps the menu from being shown.
        if (items == null || items.size() == 0)
            return false;
        MenuItem favItem = menu.findItem(R.id.action_favourite);
        MenuItem saveItem = menu.findItem(R.id.action_save);
        final ArtItem item = items.get(cIndex);
        if (saveItem != null) {
            // A downloaded item shows "Saved" with the action disabled, so it cannot be saved a
            // second time.
            saveItem.setTitle(item.isDownloaded() ? "Saved" : "Save");
            saveItem.setEnabled(!item.isDownloaded());
        }
        if (favItem != null) {
            favItem.setIcon(item.isFavorite() ? R.drawable.ic_menu_liked : R.drawable.ic_menu_like);
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Applies the same per-item state as onPrepareOptionsMenu on first inflation.
        getMenuInflater().inflate(R.menu.menu_image, menu);


        if (items == null || items.size() == 0)
            return super.onCreateOptionsMenu(menu);

        MenuItem favItem = menu.findItem(R.id.action_favourite);
        MenuItem saveItem = menu.findItem(R.id.action_save);
        final ArtItem item = items.get(cIndex);
        if (saveItem != null) {
            saveItem.setTitle(item.isDownloaded() ? "Saved" : "Save");
            saveItem.setEnabled(!item.isDownloaded());

        }
        if (favItem != null) {
            favItem.setIcon(item.isFavorite() ? R.drawable.ic_menu_liked : R.drawable.ic_menu_like);
        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each recognised id returns true to mark the event handled; any other id falls through to
        // the superclass after the lock is released.
        synchronized (mLock) {


            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
                return true;
            } else if (item.getItemId() == R.id.action_favourite) {
                onFavourite();
                return true;
            } else if (item.getItemId() == R.id.action_save) {
                onSave(true, null);
                return true;
            } else if (item.getItemId() == R.id.action_whatsapp) {
                whatsAppImage();
                return true;
            } else if (item.getItemId() == R.id.action_share) {
                shareImage();
                return true;


            } else if (item.getItemId() == R.id.action_fullScreen) {
                fullScreen();
                return true;
            } else if (item.getItemId() == R.id.action_slideshow) {
                onPlay();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the ad view and the action bar; a single tap restores both through
     * onSingleTapConfirmed. Exceptions are swallowed.
     */
    private void fullScreen() {
        try {
            mAds.setVisibility(View.GONE);
            hideTitle();
        } catch (Exception e) {

        }

    }


    private void updateViews() {
        // Sets the toolbar title directly, in the same one-based "n/total" form as onCreate.
        mToolbar.setTitle((cIndex + 1) + "/" + adapter.getCount());
        refreshMenu();
        // Show promoted apps every few page changes.
        if (count > 6) {
            count = 0;
            _sdk.showRandomApps();
        }
        count++;

    }


    /**
     * The flag, the menu and the message change only when the database helper reports at least one
     * updated row; otherwise nothing is shown.
     */
    private void onFavourite() {

        final ArtItem item = items.get(cIndex);


        if (App.getInstance().getDBHelper().updateAsFavMedia(item) > 0) {
            onChange = true;
            // Negates the flag as it was before this call, so isAdded is the new state and picks
            // the "added" or "removed" message.
            boolean isAdded = !item.isFavorite();
            items.get(cIndex).setFavorite(isAdded);
            refreshMenu();
            final Snackbar snackbar = Snackbar.make(findViewById(R.id.ads),
                    isAdded ? "Image added as favourite" : "Image removed from favourite", Snackbar.LENGTH_SHORT);

            snackbar.show();
        }
    }


    /**
     * Callback through which the share actions receive the file written by onSave.
     */
    private interface ISaveListener {
        void onSaved(File f);
    }

    /**
     * Loads the current item asynchronously, from its local file when downloaded or else from its
     * URL, applies MyTransformation with a 30 s timeout, and writes the bitmap with Utils.onSave.
     * The item is captured at call time, so paging away before the load ends still saves that
     * item. show only controls the Snackbar. The listener runs for any non-null file, even when
     * the database update returns 0. Only onResourceReady is overridden, so a failed load produces
     * no callback.
     */
    private void onSave(final boolean show, final ISaveListener listener) {
        final ArtItem item = items.get(cIndex);

        final RequestOptions options = new RequestOptions();
        options.transform(new MyTransformation(item.getRotation())).timeout(30000);

        Glide.with(this).asBitmap().load(item.isDownloaded() ? new File(item.getLocalPath()) : item.getImageUrl())
                .apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                File file = Utils.onSave(item, bitmap);
                if (file != null) {
                    if (App.getInstance().getDBHelper().updateAsSavedMedia(item.getId(), file.getAbsolutePath()) > 0) {
                        item.setLocalPath(file.getAbsolutePath());
                        refreshMenu();
                        boolean isAdded = item.isDownloaded();
                        if (show) {
                            final Snackbar snackbar = Snackbar.make(findViewById(R.id.ads),
                                    isAdded ? "Image Saved :" + file.getAbsolutePath() : "Image not saved", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                        onChange = true;
                    }
                    if (listener != null) {
                        listener.onSaved(file);
                    }
                }
            }
        });


    }

    /**
     * Rotates the decoded bitmap by the item's rotation, then draws on it with tf. If
     * writeTextOnDrawable returns null, the input bitmap is returned as it came in, without the
     * rotation.
     */
    private class MyTransformation extends BitmapTransformation {

        int rotation;

        public MyTransformation(int rotation) {
            this.rotation = rotation;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap bitmap = getOrientedBitmap(toTransform, rotation);
            Bitmap btm = Utils.writeTextOnDrawable(bitmap, tf);
            return btm != null ? btm : toTransform;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }
    }

    /**
     * Returns source itself when rotation is 0 or when creating the rotated copy runs out of
     * memory. Otherwise it returns a new filtered bitmap turned by rotation degrees, whose width
     * and height swap for 90 or 270.
     */
    private static Bitmap getOrientedBitmap(Bitmap source, int rotation) {
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation);
            try {
                source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            } catch (OutOfMemoryError o) {
                o.printStackTrace();
            }
        }
        return source;
    }


    /**
     * One page per item; each page view is built fresh in instantiateItem and removed in
     * destroyItem, with no reuse.
     */
    private class MyPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(View collection, int position) {

            // With a non-null root this two-argument inflate attaches the row to the new
            // LinearLayout and returns that LinearLayout, so v is the wrapper that holds the row.
            View v = getLayoutInflater().inflate(R.layout.row_image, new LinearLayout(ImageActivity.this));
            final TouchImageView img = v.findViewById(R.id.imgZoomView);
            img.setOnDoubleTapListener(ImageActivity.this);
            final ArtItem item = items.get(position);
            final View progressBar = v.findViewById(R.id.progressbar);
            // Stays visible until a bitmap arrives; a failed load leaves it showing.
            progressBar.setVisibility(View.VISIBLE);
            // Saved items load straight from disk. Remote items also use fitCenter, cache both
            // source and transformed data on disk, and get a thumbnail at 40 % size, whose bitmap
            // is shown first and then replaced by the full one.
            if (item.isDownloaded()) {
                final RequestOptions options = new RequestOptions();
                options.transform(new MyTransformation(item.getRotation())).timeout(30000);

                Glide.with(ImageActivity.this).asBitmap().load(new File(item.getLocalPath())).apply(options).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        progressBar.setVisibility(View.GONE);
                        img.setImageBitmap(resource);
                        img.setZoom(1f);
                        img.postInvalidate();

                    }
                });


            } else {
                final RequestOptions options = new RequestOptions();
                options.transform(new MyTransformation(item.getRotation())).timeout(30000)
                        .fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL);

                Glide.with(ImageActivity.this).asBitmap().load(item.getImageUrl()).apply(options).thumbnail(0.4f).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        progressBar.setVisibility(View.GONE);
                        img.setImageBitmap(resource);
                        img.setZoom(1f);
                        img.postInvalidate();

                    }
                });

            }
            ((ViewPager) collection).addView(v, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return v;
        }


        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own view, because instantiateItem returns v.
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            // Returns null, so the adapter keeps no state across recreation.
            return null;
        }
    }

    /**
     * Sets only the low-profile flag, which dims the system bars rather than removing them;
     * onDestroy clears it with SYSTEM_UI_FLAG_VISIBLE.
     */
    private void hideNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Both double-tap callbacks return false, so only single taps are acted on here.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * Saves the current image without a Snackbar, then sends it to one fixed app package as a
     * FileProvider content URI with read permission. The authority is the package name plus
     * ".fileprovider", which must match the provider the app declares. If that app is missing,
     * startActivity throws and a Toast is shown.
     */
    private void whatsAppImage() {
        try {
            onSave(false, new ISaveListener() {
                @Override
                public void onSaved(File f) {
                    if (f == null || !f.exists()) {
                        return;
                    }

                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ImageActivity.this, getPackageName() + ".fileprovider", f));
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.setType("image/jpeg");
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Oops!! Seems WhatsApp not installed", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Same flow as whatsAppImage but through a system chooser with no package set. Exceptions here
     * are swallowed without a message.
     */
    private void shareImage() {
        onSave(false, new ISaveListener() {
            @Override
            public void onSaved(File f) {
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ImageActivity.this, getPackageName() + ".fileprovider", f));
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.setType("image/jpeg");
                    Intent chooser = Intent.createChooser(sendIntent, "Share via");
                    startActivity(chooser);
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * On the last page this only restores the bars. Offline, the show waits for the Snackbar's Ok;
     * online it starts at once. Either way ads and action bar are hidden, the first advance comes
     * after 2 s and later ones every 5 s. removeCallbacks before each post keeps repeated presses
     * from stacking runnables.
     */
    private void onPlay() {
        if (pager.getCurrentItem() >= adapter.getCount() - 1) {
            showTitle();
        } else if (!DBUtil.isOnline(this)) {

            final Snackbar snackbar = Snackbar.make(findViewById(R.id.ads),
                    "No Internet Connection,While Slide-show some images may skip if not cached/saved", Snackbar.LENGTH_INDEFINITE);

            snackbar.setAction("Ok", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                    mAds.setVisibility(View.GONE);
                    hideTitle();
                    mPlayHandler.removeCallbacks(mPlayRunnable);
                    mPlayHandler.postDelayed(mPlayRunnable, 2000);
                }
            });
            snackbar.show();

        } else {
            mAds.setVisibility(View.GONE);
            hideTitle();
            mPlayHandler.removeCallbacks(mPlayRunnable);
            mPlayHandler.postDelayed(mPlayRunnable, 2000);
        }


    }

    private void showTitle() {
        try {
            mAds.setVisibility(View.VISIBLE);
            if (!getSupportActionBar().isShowing())
                getSupportActionBar().show();
        } catch (Exception e) {

        }
    }

    private void hideTitle() {
        try {

            if (getSupportActionBar().isShowing())
                getSupportActionBar().hide();
        } catch (Exception e) {

        }
    }

    /**
     * Stops the slide show and brings back the bars; returning true consumes the tap.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        mPlayHandler.removeCallbacks(mPlayRunnable);
        showTitle();
        return true;
    }


    /**
     * Cancels the runnable so it cannot move the pager after destruction, releases the SDK and
     * clears the low-profile flag. Exceptions are swallowed so super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            mPlayHandler.removeCallbacks(mPlayRunnable);
            _sdk.destroyInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                View decorView = getWindow().getDecorView();
                showTitle();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {

        }


        super.onDestroy();
    }
}
