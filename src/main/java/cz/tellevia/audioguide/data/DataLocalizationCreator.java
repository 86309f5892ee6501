/*
 * Rebuilds DataLocalization objects from a Parcel and makes DataLocalization arrays, for Android's
 * Parcelable machinery.
 */
package cz.tellevia.audioguide.data;

import android.os.Parcel;
import android.os.Parcelable;

final class DataLocalizationCreator implements Parcelable.Creator
{

	@Override
	public final Object createFromParcel(Parcel source) {
		return new DataLocalization(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new DataLocalization[size];
	}
	
}
