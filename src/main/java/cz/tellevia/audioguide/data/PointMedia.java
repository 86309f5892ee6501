/*
 * Parcelable holder for one image entry name. The Parcel constructor reads exactly the single
 * string that writeToParcel writes, so the two must change together. getPath returns the name as
 * set.
 */
package cz.tellevia.audioguide.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of a point: the name of its entry in the data archive.
 */
public class PointMedia implements Parcelable
{

	private String file;

	public PointMedia()
	{
	}

	public PointMedia(Parcel data)
	{
		file = data.readString();
	}

	public final String getPath()
	{
		return file;
	}

	public final void setFile(String file)
	{
		this.file = file;
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(file);
	}

	public static final Parcelable.Creator CREATOR = new PointMediaCreator();
}
