package cz.tellevia.audioguide.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One action of the home screen. The id is its type ("Tour", "Trips" or "Information"), the icon
 * string its travel mode ("walk" or "car").
 */
public class TelleviaAction implements Parcelable
{

	private String id;
	private String title;
	private String iconString;

	public TelleviaAction()
	{
	}

	public TelleviaAction(Parcel data)
	{
		id = data.readString();
		title = data.readString();
		iconString = data.readString();
	}

	public final String getType()
	{
		return id;
	}

	public final void setId(String id)
	{
		this.id = id;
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
		return iconString;
	}

	public final void setIconString(String iconString)
	{
		this.iconString = iconString;
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(iconString);
	}

	public static final Parcelable.Creator CREATOR = new TelleviaActionCreator();
}
