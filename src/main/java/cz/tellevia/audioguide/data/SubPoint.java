/*
 * Parcelable model of one sub-point. It holds an id, a title, a thumbnail, audio and video file
 * names, a raw media list, a description, notes and a navigable flag. writeToParcel and the Parcel
 * constructor share one field order. The media list is rebuilt through PointMedia.CREATOR, and
 * navigable is carried as an int, 1 for true and 0 for false. The no-arg constructor leaves media
 * null until setMedia is called.
 */
package cz.tellevia.audioguide.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SubPoint implements Parcelable
{

	private String id;
	private String title;
        private String thumbImage;
        private String audioFile;
        private String videoFile;
        private ArrayList media;
        private String description;
	private String notes;
        private boolean navigable;

	public SubPoint()
	{
        }

	public SubPoint(Parcel data)
	{
                // The media list must exist before readTypedList fills it. Reading stops after
                // navigable, which matches the last value writeToParcel emits.
                media = new ArrayList();
		id = data.readString();
		title = data.readString();
                thumbImage = data.readString();
                audioFile = data.readString();
                videoFile = data.readString();
                data.readTypedList(media, PointMedia.CREATOR);
                description = data.readString();
                notes = data.readString();
                // Any nonzero int reads as true, so the 1 or 0 written below round-trips
                // correctly.
                navigable = data.readInt() != 0;
	}

	public final String getId()
	{
		return id;
	}

	public final void setId(String id)
	{
		this.id = id;
	}

	public final void setNavigable(boolean navigable)
	{
		this.navigable = navigable;
	}

	public final String getTitle()
	{
		return title;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}
        
	public final String getAudioFile()
	{
		return audioFile;
	}

	public final void setAudioFile(String audioFile)
	{
		this.audioFile = audioFile;
	}
        
	public final String getVideoFile()
	{
		return videoFile;
	}

	public final void setVideoFile(String videoFile)
	{
		this.videoFile = videoFile;
	}

	public final String getThumbImage()
	{
		return thumbImage;
	}

	public final void setThumbImage(String thumbImage)
	{
		this.thumbImage = thumbImage;
	}

	public final ArrayList getMedia()
	{
		return media;
	}

	public final String getDescription()
	{
		return description;
	}

	public final void setDescription(String description)
	{
		this.description = description;
	}

	public final String getNotes()
	{
		return notes;
	}

	public final void setNotes(String notes)
	{
		this.notes = notes;
	}

	public final boolean isNavigable()
	{
		return navigable;
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		// The field order here is the contract with the Parcel constructor: id, title, thumbImage,
		// audioFile, videoFile, media, description, notes, navigable.
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(thumbImage);
		dest.writeString(audioFile);
		dest.writeString(videoFile);
                // writeTypedList needs Parcelable elements, and the reader expects them to be
                // PointMedia.
                dest.writeTypedList(media);
                dest.writeString(description);
                dest.writeString(notes);
                dest.writeInt(navigable ? 1 : 0);
	}

	public final void setMedia(ArrayList media)
	{
		this.media = media;
	}

	public static final Parcelable.Creator CREATOR = new SubPointCreator();
}
