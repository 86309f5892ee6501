/*
 * Parcelable store record, built through setters and copied through a Parcel. The map edge getters
 * turn the latitude and longitude bounds into image edges. Left and right are the longitude
 * minimum and maximum; top is the latitude maximum and bottom the minimum, since latitude grows
 * northward. getId returns the order value.
 */
package cz.tellevia.audioguide.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One store (a group of points) of a tour or a trip. Bounds are in microdegrees.
 */
public class Store implements Parcelable
{

	private int order;
	private String title;
	private String description;
	private String image;
	private String offlineMap;
	private int latMin;
	private int lonMin;
	private int latMax;
	private int lonMax;
	private ArrayList points;

	public Store()
	{
	}

	public Store(Parcel data)
	{
		// The list is created first because readTypedList fills an existing list. The fields then
		// follow in exactly the order writeToParcel writes them.
		points = new ArrayList();
		order = data.readInt();
		title = data.readString();
		description = data.readString();
		image = data.readString();
		offlineMap = data.readString();
		latMin = data.readInt();
		lonMin = data.readInt();
		latMax = data.readInt();
		lonMax = data.readInt();
		data.readTypedList(points, PointData.CREATOR);
	}

	public final int getId()
	{
		return order;
	}

	public final void setOrder(int order)
	{
		this.order = order;
	}

	public final String getTitle()
	{
		return title;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final String getDescription()
	{
		return description;
	}

	public final void setDescription(String description)
	{
		this.description = description;
	}

	public final String getImage()
	{
		return image;
	}

	public final void setImage(String image)
	{
		this.image = image;
	}

	public final String getMapImage()
	{
		return offlineMap;
	}

	public final void setOfflineMap(String offlineMap)
	{
		this.offlineMap = offlineMap;
	}

	public final void setLatMin(int latMin)
	{
		this.latMin = latMin;
	}

	public final void setLonMin(int lonMin)
	{
		this.lonMin = lonMin;
	}

	public final void setLatMax(int latMax)
	{
		this.latMax = latMax;
	}

	public final void setLonMax(int lonMax)
	{
		this.lonMax = lonMax;
	}

	public final int getMapLeft()
	{
		return lonMin;
	}

	/**
	 * North edge: bounds from 48800000 to 48900000 give top 48900000 and bottom 48800000.
	 */
	public final int getMapTop()
	{
		return latMax;
	}

	public final int getMapRight()
	{
		return lonMax;
	}

	public final int getMapBottom()
	{
		return latMin;
	}

	public final ArrayList getPoints()
	{
		return points;
	}

	public final void setPoints(ArrayList points)
	{
		this.points = points;
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(order);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(image);
		dest.writeString(offlineMap);
		dest.writeInt(latMin);
		dest.writeInt(lonMin);
		dest.writeInt(latMax);
		dest.writeInt(lonMax);
		// Every element must be a PointData, so that PointData.CREATOR can read it back in the
		// Parcel constructor.
		dest.writeTypedList(points);
	}

	public static final Parcelable.Creator CREATOR = new StoreCreator();
}
