/*
 * Immutable value for one guide step that can travel between Android components as a Parcelable.
 * writeToParcel flattens the four fields, and CREATOR rebuilds an instance through the Parcel
 * constructor.
 */
package com.pelbetix.inflightmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step of the how-to-connect guide: its 1-based number, title, text and image resource.
 */
public class ConnectInstructionInfo implements Parcelable {

    private final int num;
    private final String title;
    private final String text;
    private final int imageId;

    public ConnectInstructionInfo(int num, String title, String text, int imageId) {
        this.num = num;
        this.title = title;
        this.text = text;
        this.imageId = imageId;
    }

    /**
     * Reads in exactly the order writeToParcel writes (int, string, string, int); changing one
     * order without the other shifts every later field.
     */
    protected ConnectInstructionInfo(Parcel in) {
        num = in.readInt();
        title = in.readString();
        text = in.readString();
        imageId = in.readInt();
    }

    public int getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getImageId() {
        return imageId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(num);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeInt(imageId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    /**
     * Android finds this static field by name to unparcel the class; newArray serves typed arrays
     * of it.
     */
    public static final Creator<ConnectInstructionInfo> CREATOR = new Creator<ConnectInstructionInfo>() {
        @Override
        public ConnectInstructionInfo createFromParcel(Parcel in) {
            return new ConnectInstructionInfo(in);
        }

        @Override
        public ConnectInstructionInfo[] newArray(int size) {
            return new ConnectInstructionInfo[size];
        }
    };
}
