/*
 * Parcelable per-locale record holding a locale, a language name, a summary, an info text and two
 * Poi values called tour and trips. The four strings go first and the two Poi values after, in the
 * same order in writeToParcel and in the Parcel constructor. A mismatch would shift every later
 * field. The nested Poi values travel through writeParcelable, which records their class so that
 * readParcelable can locate Poi's CREATOR.
 */
package cz.tellevia.audioguide.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DataLocalization implements Parcelable
{

    private String locale;
    private String languageName;
    private String summary;
    private String infoText;
    public Poi tour;
    public Poi trips;

    public DataLocalization()
    {
    }

    public DataLocalization(Parcel data)
    {
        locale = data.readString();
        languageName = data.readString();
        summary = data.readString();
        infoText = data.readString();
        // Poi's class loader lets readParcelable resolve the recorded class name. The cast assumes
        // the written value was a Poi or null.
        tour = (Poi) data.readParcelable(Poi.class.getClassLoader());
        trips = (Poi) data.readParcelable(Poi.class.getClassLoader());
    }

    public final String getLanguageName()
    {
        return languageName;
    }

    public final void setInfoText(String infoText)
    {
        this.infoText = infoText;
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

    public final void setTour(Poi tour)
    {
        this.tour = tour;
    }

    public final void setLanguageName(String languageName)
    {
        this.languageName = languageName;
    }

    public final void setTrips(Poi trips)
    {
        this.trips = trips;
    }

    public final String getInfoText()
    {
        return infoText;
    }

    public final Poi getTour()
    {
        return tour;
    }

    public final Poi getTrips()
    {
        return trips;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(locale);
        dest.writeString(languageName);
        dest.writeString(summary);
        dest.writeString(infoText);
        // flags is passed through unchanged to both nested Poi writes, in the same tour-then-trips
        // order the constructor reads.
        dest.writeParcelable(tour, flags);
        dest.writeParcelable(trips, flags);
    }

    public static final Parcelable.Creator CREATOR = new DataLocalizationCreator();
}
