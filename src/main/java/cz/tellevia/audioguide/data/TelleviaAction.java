/*
 * Parcelable value for a home-screen action, made of type, title and travel mode strings. The
 * Parcel constructor reads the strings in the order writeToParcel writes them: type, title, then
 * travel mode. A change to one must be matched in the other, or the fields come back swapped.
 */
package cz.tellevia.audioguide.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One action of the home screen. The XML's id is its type ("Tour", "Trips" or "Information"), the
 * icon string its travel mode ("walk" or "car").
 */
public class TelleviaAction implements Parcelable
{

	private String type;
	private String title;
	private String travelMode;

	public TelleviaAction()
	{
	}

	public TelleviaAction(Parcel data)
	{
		type = data.readString();
		title = data.readString();
		travelMode = data.readString();
	}

	public final String getType()
	{
		return type;
	}

	public final void setType(String type)
	{
		this.type = type;
	}

	public final String getTitle()
	{
		return title;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final String getTravelMode()
	{
		return travelMode;
	}

	public final void setTravelMode(String travelMode)
	{
		this.travelMode = travelMode;
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(type);
		dest.writeString(title);
		dest.writeString(travelMode);
	}

	public static final Parcelable.Creator CREATOR = new TelleviaActionCreator();
}
