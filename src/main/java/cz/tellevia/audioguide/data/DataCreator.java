/*
 * Rebuilds Data objects from a Parcel and makes Data arrays, for Android's Parcelable machinery.
 */
package cz.tellevia.audioguide.data;

import android.os.Parcel;
import android.os.Parcelable;

final class DataCreator implements Parcelable.Creator
{

	@Override
	public final Object createFromParcel(Parcel source) {
		return new Data(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Data[size];
	}
	
}
