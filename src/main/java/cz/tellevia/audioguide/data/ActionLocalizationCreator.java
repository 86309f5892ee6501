/*
 * Rebuilds ActionLocalization objects through its Parcel constructor and allocates typed arrays
 * for Parcel's array reads.
 */
package cz.tellevia.audioguide.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ActionLocalizationCreator
	implements Parcelable.Creator {

	public final ActionLocalization createFromParcel(Parcel in) {
		return new ActionLocalization(in);
	}

	public final ActionLocalization[] newArray(int size) {
		return new ActionLocalization[size];
	}
}
