/*
 * Rebuilds PointData objects from a Parcel through the PointData(Parcel) constructor and makes
 * empty PointData arrays for Parcelable.
 */
package cz.tellevia.audioguide.data;

import android.os.Parcel;
import android.os.Parcelable;

final class PointDataCreator implements Parcelable.Creator
{

  public final Object createFromParcel(final Parcel source) 
  {
    return new PointData(source);
  }

  public final Object[] newArray(final int size) 
  {
    return new PointData[size];
  }

}
