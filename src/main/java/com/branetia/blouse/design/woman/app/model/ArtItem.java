/*
 * Holds one image entry. It is built from a JSON object or rebuilt from a Parcel, and written back
 * to a Parcel so Android can pass it between components. The Parcel constructor must read fields
 * in exactly the order writeToParcel writes them: id, url, local path, thumb, category, rotation,
 * then the favorite and downloaded flags as ints. The local path and the downloaded flag change
 * together through setLocalPath, which accepts a path only when that file exists.
 */
package com.branetia.blouse.design.woman.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class ArtItem implements Parcelable {

    /**
     * Android uses this to rebuild items from a Parcel; newArray returns an array of the given
     * size with every slot null.
     */
    public static final Parcelable.Creator<ArtItem> CREATOR = new Parcelable.Creator<ArtItem>() {
        @Override
        public ArtItem createFromParcel(Parcel in) {
            return new ArtItem(in);
        }

        @Override
        public ArtItem[] newArray(int size) {
            return new ArtItem[size];
        }
    };
    private long mId;
    private String mImageUrl;
    private String mLocalPath;
    private String mThumb; //thumb
    private String mCategory;

    private int mRotation;

    private boolean mIsDownloaded = false;

    private boolean mIsFavorite = false;

    public int getRotation() {
        return mRotation;
    }

    public String getCategory() {
        return mCategory;
    }

    public ArtItem() {
    }

    public ArtItem(Parcel in) {
        mId = in.readLong();
        mImageUrl = in.readString();
        mLocalPath = in.readString();
        mThumb = in.readString();
        mCategory = in.readString();
        mRotation = in.readInt();
        // Flags travel as ints and only 1 reads back as true; favorite comes before downloaded
        // here, just as in writeToParcel.
        mIsFavorite = in.readInt() == 1;
        mIsDownloaded = in.readInt() == 1;
    }

    public ArtItem(JSONObject object) {
        try {
            // Keys are read in order, and the first missing or mistyped required key throws,
            // leaving every later field at its default. For example, a JSON object without "url"
            // keeps id, category and thumb but leaves url null and rotation 0. optString gives ""
            // for a missing category instead of throwing.
            mId = object.getLong("id");
            mCategory = object.optString("category");
            mThumb = object.getString("thumb");
            mImageUrl = object.getString("url");
            mRotation = object.getInt("rotation");
        } catch (Exception ex) {
        }
    }

    public static Parcelable.Creator<ArtItem> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mImageUrl);
        dest.writeString(mLocalPath);
        dest.writeString(mThumb);
        dest.writeString(mCategory);
        dest.writeInt(mRotation);
        dest.writeInt(mIsFavorite ? 1 : 0);
        dest.writeInt(mIsDownloaded ? 1 : 0);
    }

    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getImageThumb() {
        return mThumb;
    }

    public void setImageThumb(String thumb) {
        this.mThumb = thumb;
    }

    /**
     * get full path of the downloaded image
     *
     * @return path or null if not set
     */
    public String getLocalPath() {
        return mLocalPath;
    }

    public void setLocalPath(String mLocalPath) {
        try {
            // A missing file leaves the previous path and flag untouched; a null path throws
            // inside new File, and the catch clears both.
            File file = new File(mLocalPath);
            if (file.exists()) {
                this.mLocalPath = mLocalPath;
                mIsDownloaded = true;
            }
        } catch (Exception e) {
            mIsDownloaded = false;
            this.mLocalPath = null;
        }
    }

    public boolean isDownloaded() {
        return mIsDownloaded;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public void setFavorite(boolean mIsFavorite) {
        this.mIsFavorite = mIsFavorite;
    }
}
