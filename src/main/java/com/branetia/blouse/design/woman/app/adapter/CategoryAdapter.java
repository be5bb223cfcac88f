/*
 * Fills a grid of square category tiles, each showing a name, item count, favourite icon and a
 * Glide thumbnail, from its own copy of a CategoryItem list. A tap opens one of two grid
 * activities, chosen by API level, passing the category and animating the thumbnail as a shared
 * element named "image".
 */
package com.branetia.blouse.design.woman.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.branetia.blouse.design.woman.app.ArtGridActivity;
import com.branetia.blouse.design.woman.app.ArtGridActivityHC;
import com.branetia.blouse.design.woman.app.R;
import com.branetia.blouse.design.woman.app.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final List<CategoryItem> mItems = new ArrayList<>();
    private final LayoutInflater mInflater;
    private int width = 100;
    RequestOptions options = new RequestOptions();


    public CategoryAdapter(final Activity activity, final List<CategoryItem> items) {
        mActivity = activity;
        mItems.addAll(items);

        // Cell side is screen width / 2.3; for example, 1080 / 2.3 = 469.6, truncated to 469
        // pixels, a little smaller than the art grid's cells.
        width = (int) (activity.getResources().getDisplayMetrics().widthPixels / 2.3f);
        mInflater = activity.getLayoutInflater();

        // Same Glide settings as the art grid: a 30-second timeout, full disk caching, a resize to
        // the cell square, centre crop and a placeholder.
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
    public CategoryItem getItem(final int position) {
        return mItems.get(position);
    }

    /**
     * Unlike ArtItemAdapter, this does not skip a null list: ArrayList.addAll throws on null, and
     * by then the old items are already cleared.
     */
    public void updateContent(final List<CategoryItem> updates) {
        mItems.clear();
        mItems.addAll(updates);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final ViewHolder holder;
        // Relies on every non-null convertView carrying the ViewHolder tag set in this branch.
        if (v == null) {
            v = mInflater.inflate(R.layout.row_gd_category, parent, false);
            v.setLayoutParams(new AbsListView.LayoutParams(width, width));
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        final CategoryItem item = mItems.get(position);
        holder.tvTitle.setText(item.getName());
        holder.mImgFav.setImageResource(item.isFavorite() ? R.drawable.ic_grid_fav_fill : R.drawable.ic_grid_fav);
        // Appending "" turns the count into text; passing the int itself would make setText treat
        // it as a string resource id.
        holder.tvCount.setText(item.getCount() + "");
        // Every tile gets the same transition name, and it must match the name passed to
        // makeSceneTransitionAnimation below for the shared-element animation to find the view.
        ViewCompat.setTransitionName(holder.mImage, "image");
        Glide.with(mActivity).load(item.getThumb())
                .apply(options)
                .into(holder.mImage);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent i;
                // Opens ArtGridActivity from API 11 and ArtGridActivityHC below that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    i = new Intent(mActivity, ArtGridActivity.class);
                else
                    i = new Intent(mActivity, ArtGridActivityHC.class);
                i.putExtra("cat", item);
                String transitionName = "image";
                ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, holder.mImage, transitionName);
                // Uses request code 200, the same code the two other adapters use when starting
                // ImageActivity.
                ActivityCompat.startActivityForResult(mActivity, i, 200, transitionActivityOptions.toBundle());
            }
        });
        return v;
    }

    private class ViewHolder {
        final TextView tvTitle;
        final ImageView mImage;
        final TextView tvCount;
        final ImageView mImgFav;

        public ViewHolder(final View v) {
            tvTitle = v.findViewById(R.id.tv_category_name);
            mImage = v.findViewById(R.id.img_category_row);
            tvCount = v.findViewById(R.id.count);
            mImgFav = v.findViewById(R.id.img_cat_fav);
        }
    }
}
