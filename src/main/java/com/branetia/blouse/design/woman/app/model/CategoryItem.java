/*
 * Describes one category: id, name, thumbnail, theme image, favorite flag, an item count and a
 * text label for new items. The constructors fill different subsets, and those given a number
 * derive the label mNewCount as a two-digit string or "New". writeToParcel and the Parcel
 * constructor carry id, count, thumb, theme image, name and favorite in that same order. mNewCount
 * is not parcelled, so a rebuilt item shows "". getThemeImage falls back to the thumbnail when no
 * theme image was set.
 */
package com.branetia.blouse.design.woman.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItem implements Parcelable {
    public static final Parcelable.Creator<CategoryItem> CREATOR = new Parcelable.Creator<CategoryItem>() {
        @Override
        public CategoryItem createFromParcel(Parcel in) {
            return new CategoryItem(in);
        }

        @Override
        public CategoryItem[] newArray(int size) {
            return new CategoryItem[size];
        }
    };
    private long mId;
    private String mName;
    private String mThumb;
    private String mThemeImage;
    private boolean mIsFavorite = false;
    private String mNewCount = "";
    private int count = 0;

    public CategoryItem() {
    }

    public CategoryItem(int cat, String name, String thumb) {
        mId = cat;
        // Trimming means a null name throws NullPointerException.
        mName = name.trim();
        mThumb = thumb;
        mNewCount = "";
        count = 0;
    }

    public CategoryItem(int cat, String name, String thumb, int no) {
        mId = cat;
        mName = name.trim();
        mThumb = thumb;
        count = no;
        // %02d pads to two digits: 7 gives "07", while 123 stays "123".
        mNewCount = "" + String.format("%02d", no);
    }

    public CategoryItem(int cat, String name, String thumb, JSONObject job, int newItem) {
        mId = cat;
        mName = name.trim();
        mThumb = thumb;
        // Reads the key "c" plus the id, e.g. "c5" for category 5; optInt yields 0 when the key is
        // absent, so the label stays "". A value of 3 gives "03", and if newItem also equals 3 the
        // label becomes "New". The count field itself is not set here and stays 0.
        int no = job.optInt("c" + cat);
        if (no != 0) {
            mNewCount = "" + String.format("%02d", no);
        }
        if (newItem == no && newItem != 0) {
            mNewCount = "New";
        }
    }

    public CategoryItem(long id) {
        this.mId = id;
    }

    public CategoryItem(long id, String name, String img) {
        this.mId = id;
        mName = name;
        mThumb = img;
    }

    public CategoryItem(Parcel in) {
        // The read order must match writeToParcel field for field.
        mId = in.readLong();
        count = in.readInt();
        mThumb = in.readString();
        mThemeImage = in.readString();
        mName = in.readString();
        mIsFavorite = in.readInt() == 1;
    }

    public CategoryItem(JSONObject job) {
        try {
            // The first missing or mistyped key throws and is swallowed, so fields after it keep
            // their defaults.
            mId = job.getLong("id");
            mName = job.getString("catName");
            count = job.getInt("count");
            mThumb = job.getString("thumb");
            mThemeImage = job.getString("url");
        } catch (JSONException e) {
        }

    }

    public static Parcelable.Creator<CategoryItem> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeInt(count);
        dest.writeString(mThumb);
        dest.writeString(mThemeImage);
        dest.writeString(mName);
        dest.writeInt(mIsFavorite ? 1 : 0);
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public String getThumb() {
        return mThumb;
    }

    ;

    public void setThumb(String thumb) {
        this.mThumb = thumb;
    }

    public String getThemeImage() {
        // The fallback is stored, so a later setThumb no longer changes the theme image.
        if (mThemeImage == null) {
            mThemeImage = mThumb;
        }
        return mThemeImage;
    }

    ;

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public void setFavorite(boolean mIsFavorite) {
        this.mIsFavorite = mIsFavorite;
    }

    public String getNewCount() {
        return mNewCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
