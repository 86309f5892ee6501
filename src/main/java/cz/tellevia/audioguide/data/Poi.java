/*
 * Parcelable description of one item with a name, a type, an image, two Long file sizes and a raw
 * list of Store objects. writeToParcel and the Parcel constructor share the field order name,
 * type, image, fileSize, videoFileSize, stores. The sizes cross the Parcel as primitive longs and
 * are boxed again when read back.
 */
package cz.tellevia.audioguide.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Poi
    implements Parcelable
{

    private String name;
    private String type;
    private String image;
    private Long fileSize;
    private Long videoFileSize;
    private ArrayList stores;

    public Poi()
    {
    }

    public Poi(Parcel data)
    {
        // The list is allocated first because readTypedList appends into an existing list.
        stores = new ArrayList();
        name = data.readString();
        type = data.readString();
        image = data.readString();
        // readLong yields a primitive, which autoboxes into the Long field, so a Poi read from a
        // Parcel never has null sizes.
        fileSize = data.readLong();
        videoFileSize = data.readLong();
        // Elements are rebuilt through Store.CREATOR, so the stores list must hold only Store
        // instances when it is written.
        data.readTypedList(stores, Store.CREATOR);
    }

    public final void setStores(ArrayList stores)
    {
        this.stores = stores;
    }

    public final void setType(String type)
    {
        this.type = type;
    }

    public final String getName()
    {
        return name;
    }

    public final void setImage(String image)
    {
        this.image = image;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final void setVideoFileSize(Long videoFileSize)
    {
        this.videoFileSize = videoFileSize;
    }

    public final Long getFileSize()
    {
        return fileSize;
    }

    public final String getType()
    {
        return type;
    }

    public final void setFileSize(Long fileSize)
    {
        this.fileSize = fileSize;
    }

    public final ArrayList getStores()
    {
        return stores;
    }

    public final Long getVideoFileSize()
    {
        return videoFileSize;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(image);
        // Call setFileSize and setVideoFileSize before parceling, because longValue() on a null
        // field throws NullPointerException.
        dest.writeLong(fileSize.longValue());
        dest.writeLong(videoFileSize.longValue());
        dest.writeTypedList(stores);
    }

    public static final Parcelable.Creator CREATOR = new PoiCreator();

}
