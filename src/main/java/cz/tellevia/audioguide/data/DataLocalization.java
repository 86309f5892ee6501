package cz.tellevia.audioguide.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DataLocalization implements Parcelable
{

    private String locale;
    private String name;
    private String summary;
    private String notes;
    public Poi mainPoi;
    public Poi secondaryPoi;

    public DataLocalization()
    {
    }

    public DataLocalization(Parcel data)
    {
        locale = data.readString();
        name = data.readString();
        summary = data.readString();
        notes = data.readString();
        mainPoi = (Poi) data.readParcelable(Poi.class.getClassLoader());
        secondaryPoi = (Poi) data.readParcelable(Poi.class.getClassLoader());
    }

    public final String getName()
    {
        return name;
    }

    public final void setNotes(String notes)
    {
        this.notes = notes;
    }

    public final void setSummary(String summary)
    {
        this.summary = summary;
    }

    public final String getLocale()
    {
        return locale;
    }

    public final void setLocale(String locale)
    {
        this.locale = locale;
    }

    public final void setMainPoi(Poi mainPoi)
    {
        this.mainPoi = mainPoi;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final void setSecondaryPoi(Poi secondaryPoi)
    {
        this.secondaryPoi = secondaryPoi;
    }

    public final String getNotes()
    {
        return notes;
    }

    public final Poi getMainPoi()
    {
        return mainPoi;
    }

    public final Poi getSecondaryPoi()
    {
        return secondaryPoi;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(locale);
        dest.writeString(name);
        dest.writeString(summary);
        dest.writeString(notes);
        dest.writeParcelable(mainPoi, flags);
        dest.writeParcelable(secondaryPoi, flags);
    }

    public static final Parcelable.Creator CREATOR = new DataLocalizationCreator();
}
