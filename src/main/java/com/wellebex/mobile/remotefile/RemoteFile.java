/*
 * Describes a file to download (URL, name, save directory, length, MIME type) and can be passed
 * between Android components as a Parcel. DownloadTask copies the URL, name, path and length from
 * it when constructed.
 */
package com.wellebex.mobile.remotefile;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteFile implements Parcelable {

    /**
     * Android looks up a public static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator CREATOR = new RemoteFileCreator();

    /**
     * -1 marks an unknown length, which DownloadTask refuses to download.
     */
    private long filelen = -1L;

    private String filename;

    private String fileurl;

    private String mimetype = "*/*";

    private String savepath;

    /**
     * Reads in exactly the order writeToParcel writes: url, name, path, length, MIME type. Change both
     * methods together.
     */
    public RemoteFile(Parcel in) {
        this.fileurl = in.readString();
        this.filename = in.readString();
        this.savepath = in.readString();
        this.filelen = in.readLong();
        this.mimetype = in.readString();
    }

    /**
     * Only the URL is set; name and path stay null and the length stays -1 until set.
     */
    public RemoteFile(String fileurl) {
        this.fileurl = fileurl;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public long getFilelen() {
        return this.filelen;
    }

    public String getFilename() {
        return this.filename;
    }

    public String getFileurl() {
        return this.fileurl;
    }

    public String getMimetype() {
        return this.mimetype;
    }

    public String getSavepath() {
        return this.savepath;
    }

    public void setFilelen(long l) {
        this.filelen = l;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public void setSavepath(String savepath) {
        this.savepath = savepath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(this.fileurl);
        dest.writeString(this.filename);
        dest.writeString(this.savepath);
        dest.writeLong(this.filelen);
        dest.writeString(this.mimetype);
    }

}
