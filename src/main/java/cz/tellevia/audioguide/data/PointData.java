/*
 * Parcelable model of one point. It holds an id, a title, a type, integer lat/lon, a bounding
 * rectangle x1,y1,x2,y2, several media file names, a raw media list, a description, notes and a
 * list of SubPoint. StoreXmlHandler fills it through the setters while parsing. getBounds and
 * getCenter derive geometry from the rectangle. writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package cz.tellevia.audioguide.data;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PointData implements Parcelable
{

	private String id;
	private String title;
        private String type;
	/**
	 * Integers as produced by Integer.parseInt in StoreXmlHandler; this class applies no scaling
	 * to them.
	 */
	private int lat;
	private int lon;
        // bounds rectangle
	private float x1;
	private float y1;
	private float x2;
	private float y2;
        // button image file
	private String buttonImage;
        private String audioFile;
        private String videoFile;
    	private String thumbImage;
        private ArrayList media;
        private String description;
        private String notes;
        private ArrayList<SubPoint> subPoints;

	/**
	 * Package-private and defaults to false; it changes only through setNavigable or direct access
	 * from within the package.
	 */
	boolean navigable;

	public PointData()
	{
        }

	/**
	 * The lists are allocated first because readTypedList appends into existing lists. The read
	 * order below mirrors writeToParcel field for field.
	 */
	public PointData(Parcel data)
	{
         	subPoints = new ArrayList<SubPoint>();
                media = new ArrayList();
		id = data.readString();
		title = data.readString();
                type = data.readString();
		lat = data.readInt();
		lon = data.readInt();
		x1 = data.readFloat();
		y1 = data.readFloat();
		x2 = data.readFloat();
		y2 = data.readFloat();
                buttonImage = data.readString();
                audioFile = data.readString();
                videoFile = data.readString();
                thumbImage = data.readString();
                // Media elements are rebuilt with PointMedia.CREATOR, so the media list should
                // hold only PointMedia objects when it is written.
                data.readTypedList(media, PointMedia.CREATOR);
                description = data.readString();
                notes = data.readString();
                // SubPoint elements come back through SubPoint.CREATOR and are read last, matching
                // the final write.
                data.readTypedList(subPoints, SubPoint.CREATOR);
	}

	public final String getId()
	{
		return id;
	}

	public final void setX1(float x1)
	{
		this.x1 = x1;
	}

	public final void setLat(int lat)
	{
		this.lat = lat;
	}

	public final void setId(String id)
	{
		this.id = id;
	}
        
        public final void setMedia(ArrayList media)
	{
		this.media = media;
	}

	public final void setNavigable(boolean navigable)
	{
		this.navigable = navigable;
	}

	public final String getTitle()
	{
		return title;
	}

	public final void setY1(float y1)
	{
		this.y1 = y1;
	}

	public final void setLon(int lon)
	{
		this.lon = lon;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final void setSubPoints(ArrayList subPoints)
	{
		this.subPoints = subPoints;
	}
        /*
         * scales the bounds down by the given factor
         */
       public final RectF getBounds(int scale)
	{
		// The int scale is promoted to float, so the division is floating point. For example,
		// x1=100, y1=40, x2=300, y2=140 with scale 2 gives (50, 20, 150, 70). A scale of 0 yields
		// infinite or NaN coordinates instead of an exception.
		return new RectF(x1/scale, y1/scale, x2/scale, y2/scale);
	}
        
	public final String getType()
	{
		return type;
	}

	public final void setX2(float x2)
	{
		this.x2 = x2;
	}

	public final void setType(String type)
	{
		this.type = type;
	}

	public final int getLat()
	{
		return lat;
	}

	public final void setY2(float y2)
	{
		this.y2 = y2;
	}

	public final void setButtonImage(String buttonImage)
	{
		this.buttonImage = buttonImage;
	}

	public int describeContents()
	{
		return 0;
	}

	public final int getLon()
	{
		return lon;
	}

	public final void setAudioFile(String audioFile)
	{
		this.audioFile = audioFile;
	}

	public final PointF getCenter()
	{
		// Midpoint of the unscaled rectangle. For example, x1=100 and x2=300 give 100+200/2 = 200,
		// and y1=40 and y2=140 give 90. The formula also gives the midpoint when x2 is less than
		// x1.
		return new PointF(x1+(x2-x1)/2, y1+(y2-y1)/2);
	}

	public final void setVideoFile(String videoFile)
	{
		this.videoFile = videoFile;
	}

	public final String getAudioFile()
	{
		return audioFile;
	}

	public final void setThumbImage(String thumbImage)
	{
		this.thumbImage = thumbImage;
	}

	public final String getVideoFile()
	{
		return videoFile;
	}
        
        public final void setDescription(String description)
	{
		this.description = description;
	}

	public final String getThumbImage()
	{
		return thumbImage;
	}

	public final void setNotes(String notes)
	{
		this.notes = notes;
	}

	public final ArrayList getMedia()
	{
		return media;
	}

	public final String getDescription()
	{
		return description;
	}

	public final String getNotes()
	{
		return notes;
	}

	public final ArrayList<SubPoint> getSubPoints()
	{
		return subPoints;
	}

	public final boolean isNavigable()
	{
		return navigable;
	}

	/**
	 * This order is the contract the Parcel constructor reads. A new field must be inserted at the
	 * same position in both places.
	 */
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(type);
		dest.writeInt(lat);
		dest.writeInt(lon);
		dest.writeFloat(x1);
		dest.writeFloat(y1);
		dest.writeFloat(x2);
		dest.writeFloat(y2);
                dest.writeString(buttonImage);
                dest.writeString(audioFile);
                dest.writeString(videoFile);
                dest.writeString(thumbImage);
                dest.writeTypedList(media);
                dest.writeString(description);
                dest.writeString(notes);
                dest.writeTypedList(subPoints);
	}

	public static final Parcelable.Creator CREATOR = new PointDataCreator();

}
