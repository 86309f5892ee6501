/*
 * Rebuilds PointMedia objects from a Parcel through the PointMedia(Parcel) constructor and makes
 * empty PointMedia arrays for the Parcelable framework.
 */
package cz.tellevia.audioguide.data;

import android.os.Parcel;
import android.os.Parcelable;

final class PointMediaCreator implements Parcelable.Creator
{
    public final Object createFromParcel(final Parcel source) 
    {
        return new PointMedia(source);
    }

    public final Object[] newArray(final int size)
    {
        return new PointMedia[size];
    }

}
