/*
 * Rebuilds SubPoint instances through SubPoint's Parcel constructor and allocates SubPoint arrays
 * on request.
 */
package cz.tellevia.audioguide.data;

import android.os.Parcel;
import android.os.Parcelable;

final class SubPointCreator
	implements Parcelable.Creator {

	public final SubPoint createFromParcel(Parcel in) {
		return new SubPoint(in);
	}

	public final SubPoint[] newArray(int size) {
		return new SubPoint[size];
	}
}
