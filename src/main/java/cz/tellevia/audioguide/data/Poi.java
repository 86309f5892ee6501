package cz.tellevia.audioguide.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Poi
    implements Parcelable
{

    private String title;
    private String description;
    private String image;
    private Long latitude;
    private Long longitude;
    private ArrayList stores;

    public Poi()
    {
    }

    public Poi(Parcel data)
    {
        stores = new ArrayList();
        title = data.readString();
        description = data.readString();
        image = data.readString();
        latitude = data.readLong();
        longitude = data.readLong();
        data.readTypedList(stores, Store.CREATOR);
    }

    public final void setStores(ArrayList stores)
    {
        this.stores = stores;
    }

    public final void setDescription(String description)
    {
        this.description = description;
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setImage(String image)
    {
        this.image = image;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final void setLongitude(Long longitude)
    {
        this.longitude = longitude;
    }

    public final Long getLatitude()
    {
        return latitude;
    }

    public final String getDescription()
    {
        return description;
    }

    public final void setLatitude(Long latitude)
    {
        this.latitude = latitude;
    }

    public final ArrayList getStores()
    {
        return stores;
    }

    public final Long getLongitude()
    {
        return longitude;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeLong(latitude.longValue());
        dest.writeLong(longitude.longValue());
        dest.writeTypedList(stores);
    }

    public static final Parcelable.Creator CREATOR = new PoiCreator();

}
