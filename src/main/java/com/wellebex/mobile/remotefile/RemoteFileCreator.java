/*
 * Rebuilds a RemoteFile through its Parcel constructor, so RemoteFile values can travel in Bundles
 * like ServiceHandler's.
 */
package com.wellebex.mobile.remotefile;

import android.os.Parcel;
import android.os.Parcelable;

final class RemoteFileCreator implements Parcelable.Creator {

    @Override
    public final RemoteFile createFromParcel(Parcel source) {

        return new RemoteFile(source);

    }

    @Override
    public final RemoteFile[] newArray(int size) {

        return new RemoteFile[size];

    }

}
