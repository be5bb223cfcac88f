/*
 * Backs a grid of square thumbnails from its own copy of an ArtItem list, loading each image with
 * Glide. A tap opens ImageActivity with the tapped position and the whole list.
 */
package com.branetia.blouse.design.woman.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.branetia.blouse.design.woman.app.ImageActivity;
import com.branetia.blouse.design.woman.app.R;
import com.branetia.blouse.design.woman.app.model.ArtItem;

import java.util.ArrayList;
import java.util.List;

public class ArtItemAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final List<ArtItem> mItems = new ArrayList<>();
    private final LayoutInflater mInflater;
    /**
     * Side of each square cell in pixels. The constructor sets it to screen width / 2.2; for
     * example, 1080 / 2.2 = 490.9, truncated to 490, so two cells fit across with space left over.
     */
    private int width = 100;
    RequestOptions options = new RequestOptions();


    public ArtItemAdapter(final Activity activity, final List<ArtItem> items) {
        mActivity = activity;
        mItems.addAll(items);
        width = (int) (activity.getResources().getDisplayMetrics().widthPixels / 2.2f);
        mInflater = activity.getLayoutInflater();
        // Shared request settings: a 30-second timeout, disk caching of all versions, a resize to
        // the cell square with centre crop, and a placeholder until loading finishes.
        options.timeout(30000)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(width, width)
                .centerCrop()
                .placeholder(R.drawable.thumbnail);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


    public void updateContent(final List<ArtItem> updates) {
        // A null list is ignored and the current items stay; an empty list clears the grid.
        if (updates != null) {
            mItems.clear();
            mItems.addAll(updates);
            notifyDataSetChanged();
        }
    }

    private View getCustomView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        boolean init = false;
        // A recycled view without a holder tag is treated like a missing view and inflated again.
        if (v == null || v.getTag() == null) {
            init = true;
        }
        ViewHolder holder;
        if (init) {
            v = mInflater.inflate(R.layout.row_art_item, parent, false);
            // Forces the cell to the computed square size, whatever the layout file sets.
            v.setLayoutParams(new AbsListView.LayoutParams(width, width));
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        final ArtItem item = mItems.get(position);
        Glide.with(mActivity).load(item.getImageThumb()).apply(options).into(holder.mImage);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent i = new Intent(mActivity, ImageActivity.class);
                i.putExtra("index", position);
                // mItems is declared as a List but created as an ArrayList, so the cast holds. The
                // listener is set again on each bind, so it always carries the current row's
                // position.
                i.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) mItems);
                mActivity.startActivityForResult(i, 200);
            }
        });
        return v;
    }

    static class ViewHolder {
        final ImageView mImage;

        public ViewHolder(final View v) {
            mImage = v.findViewById(R.id.img_art_row);
        }
    }
}
