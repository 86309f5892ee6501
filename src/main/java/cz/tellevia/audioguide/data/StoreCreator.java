/*
 * Rebuilds Store instances through Store's Parcel constructor and allocates Store arrays of the
 * requested size.
 */
package cz.tellevia.audioguide.data;

import android.os.Parcel;
import android.os.Parcelable;

final class StoreCreator
	implements Parcelable.Creator {

	public final Store createFromParcel(Parcel in) {
		return new Store(in);
	}

	public final Store[] newArray(int size) {
		return new Store[size];
	}
}
