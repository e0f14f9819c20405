package com.wellebex.mobile.remotefile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One progress report of a DownloadTask: bytes received, total length, the two speed texts and
 * whether the download is complete.
 */
public class DlTaskProgressInfo implements Parcelable {

    public static final Creator CREATOR = new DlTaskProgressInfoCreator();

    private long receivedcount;

    private long totalcount;

    private String realspeed;

    private String averagespeed;

    private boolean downloadcomplete;

    public DlTaskProgressInfo(long receivedcount, long totalcount, String realspeed,
            String averagespeed, boolean downloadcomplete) {
        this.receivedcount = receivedcount;
        this.totalcount = totalcount;
        this.realspeed = realspeed;
        this.averagespeed = averagespeed;
        this.downloadcomplete = downloadcomplete;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public DlTaskProgressInfo(Parcel in) {
        this.receivedcount = in.readLong();
        this.totalcount = in.readLong();
        this.realspeed = in.readString();
        this.averagespeed = in.readString();
        this.downloadcomplete = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getReceivedcount() {
        return this.receivedcount;
    }

    public long getTotalcount() {
        return this.totalcount;
    }

    public String getRealspeed() {
        return this.realspeed;
    }

    public String getAveragespeed() {
        return this.averagespeed;
    }

    public boolean isDownloadcomplete() {
        return this.downloadcomplete;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeLong(this.receivedcount);
        dest.writeLong(this.totalcount);
        dest.writeString(this.realspeed);
        dest.writeString(this.averagespeed);
        dest.writeInt(this.downloadcomplete ? 1 : 0);
    }

}
