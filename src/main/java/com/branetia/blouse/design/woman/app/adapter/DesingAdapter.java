/*
 * Shows the designs of one category in a RecyclerView, reading them from the app database on a
 * background thread and swapping them in on the UI thread. While the list is empty the adapter
 * reports one row of the empty type. That row shows a progress bar until the first load finishes
 * and a message afterwards. Otherwise each row is a thumbnail with a favourite marker that opens
 * ImageActivity when tapped. The constructor starts the first load, and reload can be called later
 * to refresh the list.
 */
package com.branetia.blouse.design.woman.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.branetia.blouse.design.woman.app.App;
import com.branetia.blouse.design.woman.app.ImageActivity;
import com.branetia.blouse.design.woman.app.R;
import com.branetia.blouse.design.woman.app.model.ArtItem;

import java.util.ArrayList;
import java.util.List;

public class DesingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final LayoutInflater mInflater;
    /**
     * Id passed to the database query on each reload.
     */
    private final String categoryId;
    /**
     * Used when there are no items; VIEWHOLDER_DESIGN is used otherwise.
     */
    public static final int VIEWHOLDER_EMPTY = 1;
    private static final int VIEWHOLDER_DESIGN = 2;
    private final List<ArtItem> mItems = new ArrayList<>();
    /**
     * Starts true so the empty row shows the spinner before the first load. It is never set back
     * to true, so during a later reload the empty row shows the message instead.
     */
    private boolean isLoading = true;
    /**
     * Read only when the empty row is bound, choosing between the two messages.
     */
    public boolean isFavourite = false;
    RequestOptions options = new RequestOptions();

    public int getCount() {
        return mItems.size();
    }


    @Override
    public int getItemViewType(final int position) {
        // The type depends on the list size, not the position: with no items, the single reported
        // row is the empty type.
        return getCount() == 0 ? VIEWHOLDER_EMPTY : VIEWHOLDER_DESIGN;
    }

    public DesingAdapter(final Activity activity, final String categoryId) {
        this.activity = activity;
        mInflater = activity.getLayoutInflater();
        this.categoryId = categoryId;

        options.timeout(30000)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .placeholder(R.drawable.thumbnail);
        // Runs last, after the Glide options are set, and starts the first database load on a new
        // thread.
        reload();
    }

    public void reload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking database read on the worker thread; items is final so the UI-thread
                // runnable below can use it.
                final List<ArtItem> items = App.getInstance().getDBHelper().getMediaByCategoriesId(categoryId, false);
                // The list is replaced on the UI thread, right before notifyDataSetChanged, so the
                // grid never reads a list it has not been told of.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mItems.clear();
                        mItems.addAll(items);
                        isLoading = false;
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflates the empty layout for VIEWHOLDER_EMPTY and the design layout for any other type.
        return viewType == VIEWHOLDER_EMPTY ? new EmptyHolder(mInflater.inflate(R.layout.viewholder_empty, parent, false)) : new DesignHolder(mInflater.inflate(R.layout.viewholder_desing, parent, false));
    }

    @Override
    public int getItemCount() {
        int count = getCount();
        // Reports one row when empty so the empty holder has a place to appear; for example, 0
        // items gives 1 row and 12 items give 12.
        return count == 0 ? 1 : count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder t, final int position) {
        if (t instanceof EmptyHolder) {
            EmptyHolder holder = (EmptyHolder) t;
            if (isLoading) {
                holder.placeHolder.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.placeHolder.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.image.setImageResource(R.drawable.appic);
                if (isFavourite)
                    holder.title.setText("No Favourite\nAdd to favourite first");
                else
                    holder.title.setText("No Images found\nError while loading");
            }
        } else if (t instanceof DesignHolder) {
            // Skips binding when the position is past the end of the current list.
            if (mItems.size() > position) {
                final ArtItem item = mItems.get(position);
                DesignHolder holder = (DesignHolder) t;
                holder.fav.setImageResource(item.isFavorite() ? R.drawable.ic_grid_fav_fill : R.drawable.ic_grid_fav);

                // thumbnail(0.40f) shows a copy at 40% of full size while the full image loads,
                // and fitCenter keeps the whole picture visible.
                Glide.with(activity).asBitmap().load(item.getImageThumb())
                        .apply(options)
                        .thumbnail(0.40f)
                        .into(holder.image);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        Intent i = new Intent(activity, ImageActivity.class);
                        i.putExtra("index", position);
                        // mItems is created as an ArrayList, so the cast holds. The position comes
                        // from this bind, and the listener is set again on every bind.
                        i.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) mItems);
                        activity.startActivityForResult(i, 200);
                    }
                });
            }


        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the bitmap stops a recycled row from showing the previous design while the next
        // image loads.
        if (holder != null && holder instanceof DesignHolder) {
            ((DesignHolder) holder).image.setImageBitmap(null);
        }
    }

    private static class DesignHolder extends RecyclerView.ViewHolder {
        private final ImageView image, fav;

        public DesignHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            fav = itemView.findViewById(R.id.fav);

        }
    }

    private static class EmptyHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView title;
        private final View placeHolder;
        private final ProgressBar progressBar;

        public EmptyHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.empty_image);
            title = itemView.findViewById(R.id.empty_text);
            placeHolder = itemView.findViewById(R.id.placeholder);
            progressBar = itemView.findViewById(R.id.progressbar);
        }
    }
}
