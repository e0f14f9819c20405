/*
 * Parcelable creator that rebuilds DlTaskProgressInfo from a Parcel through its Parcel constructor
 * and allocates typed arrays of the requested size.
 */
package com.wellebex.mobile.remotefile;

import android.os.Parcel;
import android.os.Parcelable;

final class DlTaskProgressInfoCreator implements Parcelable.Creator
{

	@Override
	public DlTaskProgressInfo createFromParcel(Parcel source) 
	{
		return new DlTaskProgressInfo(source);
	}

	@Override
	public DlTaskProgressInfo[] newArray(int size) 
	{
		return new DlTaskProgressInfo[size];
	}

}
