/*
 * An image reference that can be passed between screens in a Parcel. It holds a local file path
 * and a server address. writeToParcel and the Parcel constructor must handle the two strings in
 * the same order.
 */
package com.brarilin.te.business.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 看大图用的一张图片：本地文件和服务器地址
 */
public class PicturePathBean implements Parcelable {
    private String localPath;
    private String url;

    public PicturePathBean(String localPath, String url) {
        this.localPath = localPath;
        this.url = url;
    }

    /**
     * Reads localPath and then url, in the order writeToParcel wrote them. Swapping one side would
     * swap the two values.
     */
    protected PicturePathBean(Parcel in) {
        localPath = in.readString();
        url = in.readString();
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either string may be null; writeString stores null, and readString returns it as null.
        dest.writeString(localPath);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are held.
        return 0;
    }

    /**
     * Android needs this public static CREATOR field to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<PicturePathBean> CREATOR = new Creator<PicturePathBean>() {
        @Override
        public PicturePathBean createFromParcel(Parcel in) {
            return new PicturePathBean(in);
        }

        @Override
        public PicturePathBean[] newArray(int size) {
            return new PicturePathBean[size];
        }
    };
}
