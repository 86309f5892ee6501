/*
 * Walks a data XML document with SAX and extracts a single point. It narrows to the
 * DataLocalization whose id matches, then the element named by the localization tag, then the
 * Store with the given order, then the Point with the given id. Only that target Point fills the
 * PointData, its media list and its SubPoint list with their texts and images. When the target
 * Point ends, the handler throws ParseStopException to halt the parser. The caller must catch it
 * and then read getPoint, which stays null if no point matched.
 */
package cz.tellevia.audioguide.data;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class PointHandler extends DefaultHandler
{

	private PointData point;

	private ArrayList images;

	private PointMedia image;

	private String textBuffer;

	private String infoBuffer = "";

	private ArrayList subPoints;

	private SubPoint subPoint;

	private String subTextBuffer = "";

	private String subInfoBuffer = "";

	private ArrayList subImages;

	private PointMedia subImage;

	private boolean inStore = false;

	private boolean inPoints = false;

	private boolean inPoint = false;

	private boolean inText = false;

	private boolean inInfo = false;

	private boolean inImages = false;

	private boolean inSubPoint = false;

	private boolean inSubText = false;

	private boolean inSubInfo = false;

	private boolean inSubImages = false;

	/**
	 * Sub-point descriptions are cut to this many characters; a value of zero or less keeps them
	 * whole.
	 */
	private int maxTextLength;

	private int storeOrder; // parse store against
	
	private String pointId; // parse point against
	
	private boolean inTargetLocalization = false;
	private boolean inLocalization = false;
	private String localizationTag = null;
	private String dataLocalizationId = null;
	
	/**
	 * Each instance serves one lookup, since the matching flags are not reset when a new document
	 * starts.
	 */
	public PointHandler(String dataLocId, String localization, int storeOrderId, String targetPointId) 
	{
		super ();
		dataLocalizationId = dataLocId;
		localizationTag = localization;
		storeOrder = storeOrderId;
		pointId = targetPointId;
		maxTextLength = 300;
	}
	
	public final PointData getPoint()
	{
		return point;
	}

	public final void characters(final char[] ch, final int start, final int length)
	{
		// Point-level buffers ignore text inside a SubPoint, so sub-point Text and Info do not
		// leak into the point. Chunks are joined as the parser hands them over, and each text is
		// trimmed when its element ends.
		String text = new String(ch, start, length);
		if (inText && inPoint)
			if (!inSubPoint)
				if (text.length() > 0)
					textBuffer += text;
		if (inInfo && inPoint)
			if (!inSubPoint)
				if (text.length() > 0)
					infoBuffer += text;
		if (inSubText && inSubPoint)
			if (text.length() > 0)
				subTextBuffer += text;
		if (inSubInfo && inSubPoint)
			if (text.length() > 0)
				subInfoBuffer += text;
	}

	public final void endDocument()
	{

	}

	public final void endElement(final String uri, final String localName, final String qName) throws ParseStopException
	{
		if (localName.equals("DataLocalization"))
		{
			inLocalization = false;
		}
		// localizationTag is compared with element local names, so it must be a bare element name.
		if (localName.equals(localizationTag))
		{
			inTargetLocalization = false;
		}
		if (localName.equals("Store"))
		{
			inStore = false;
		}
		if (localName.equals("Points"))
		{
			if (inStore)
				inPoints = false;
		}
		if (localName.equals("Point"))
		{
			if (inPoint)
			{
				inPoint = false;
				point.setSubPoints(subPoints); // add what subpoints have been parsed
				// Throwing from a SAX callback aborts the parse, so the rest of the document is
				// never read.
				throw new ParseStopException(); // stop parsing
			}
		}
		if (localName.equals("Text"))
		{
			if (inPoint)
				if (!inSubPoint)
				{
					inText = false;
					textBuffer = textBuffer.trim();
					// An empty or whitespace-only Text leaves the point's description unset.
					if (textBuffer.length() > 0)
						point.setDescription(textBuffer);
				}
		}
		if (localName.equals("Info"))
		{
			if (inPoint)
				if (!inSubPoint){
					inInfo = false;
					point.setNotes(infoBuffer.trim()); 
				}
		}
		if (localName.equals("Images"))
		{
			if (inPoint)
				if (!inSubPoint){
					inImages = false;
					point.setMedia(images);
				}
		}
		if (localName.equals("Image"))
		{
			if (inImages)
				if (!inSubPoint)
					images.add(image);
		}
		if (localName.equals("SubPoint"))
		{
			if (inPoint)
			{
				inSubPoint = false;
				subPoints.add(subPoint);
			}
		}
		// This second Text check handles a Text inside a SubPoint; the earlier check skips it
		// because inSubPoint is set.
		if (localName.equals("Text"))
		{
			if (inSubPoint)
			{
				inSubText = false;
				subTextBuffer = subTextBuffer.trim();
				// Example: with the limit of 300, a 450-character text keeps its first 300
				// characters, and an 80-character text stays whole.
				if (maxTextLength > 0) // subtext has limit
				{
					int textLength = maxTextLength;
					if (textLength > subTextBuffer.length())
						textLength = subTextBuffer.length();
					
					subPoint.setDescription(subTextBuffer.substring(0, textLength));
				} else
					subPoint.setDescription(subTextBuffer); // no limit
			}
		}
		if (localName.equals("Info"))
		{
			if (inSubPoint)
			{
				inSubInfo = false;
				subPoint.setNotes(subInfoBuffer.trim());
			}
		}
		if (localName.equals("Images"))
		{
			if (inSubPoint)
			{
				inSubImages = false;
				subPoint.setMedia(subImages);
			}
		}
		if (localName.equals("Image"))
		{
			if (inSubImages)
				subImages.add(subImage);
		}
	}

	public final void startDocument()
	{
		
	}

	public final void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
	{		
	
		if (localName.equals("DataLocalization"))
		{
			// Every DataLocalization needs an id attribute; a missing one gives null, and the
			// equals call then throws.
			if (attributes.getValue("id").equals(dataLocalizationId))
				inLocalization = true;
			else
				inLocalization = false;
		}
		// The target tag counts only inside the matching localization, since inLocalization is
		// cleared when a non-matching DataLocalization starts.
		if (localName.equals(localizationTag) && inLocalization)
		{
			inTargetLocalization = true;
		}
		
		if (localName.equals("Store") && inTargetLocalization)
		{
			// Stores are compared by their integer order attribute, which must be present and
			// numeric.
			if (Integer.parseInt(attributes.getValue("order")) == this.storeOrder )
				inStore = true;
			else
				inStore = false;
		}
		if (localName.equals("Points") && inStore)
			inPoints = true;

		if (localName.equals("Point") && inPoints)
		{
			String id = attributes.getValue("id");
			// Point ids are compared exactly, case included; other points in the store are
			// skipped.
			if (id.equals(pointId))
			{
				inPoint = true;
				point = new PointData();
				point.setId(id);
				point.setTitle(attributes.getValue("title"));
				point.setType(attributes.getValue("type"));
				// lat and lon are required integers; a missing or non-numeric one makes
				// Integer.parseInt throw.
				point.setLat( Integer.parseInt( attributes.getValue("lat") ));
				point.setLon( Integer.parseInt( attributes.getValue("lon") ));
				// The point is navigable unless the attribute equals "false" in any letter case,
				// so a missing navigate attribute means navigable.
				point.setNavigable(	!("false".equalsIgnoreCase(attributes.getValue("navigate"))) ); 
				
				String tLeftLon =  attributes.getValue("x1");
				String tLeftLat = attributes.getValue("y1");
				String bRightLon = attributes.getValue("x2");
				String bRightLat =  attributes.getValue("y2");
				
				// The four box values are set only when all of them are present; otherwise the
				// point keeps its default values.
				if (tLeftLon != null && tLeftLat != null && bRightLon != null && bRightLat != null )
				{
					point.setX1( Float.parseFloat( tLeftLon ));
					point.setY1( Float.parseFloat( tLeftLat ));
					point.setX2( Float.parseFloat( bRightLon ) );
					point.setY2( Float.parseFloat( bRightLat ) );
				}
				
				point.setButtonImage( attributes.getValue("btnImg"));
				point.setAudioFile( attributes.getValue("audioFile"));
				point.setVideoFile(attributes.getValue("videoFile"));
				point.setThumbImage(attributes.getValue("thumbImg"));
				
				// Created only for the target point, so endElement can attach it when that point
				// ends.
				subPoints = new ArrayList(); // prepare subpoint buffer
			}
		}
		if (localName.equals("Text"))
		{
			if (inPoint)
			{
				if (!inSubPoint)
				{
					inText = true;
					// Reset for each Text element, so text from an earlier element is not kept.
					textBuffer = "";
				}
			}
		}
		if (localName.equals("Info"))
		{
			if (inPoint)
			{
				if (!inSubPoint) 
				{
					inInfo = true;
					infoBuffer = "";
				}
			}
		}
		if (localName.equals("Images"))
		{
			if (inPoint)
			{
				if (!inSubPoint)
				{
					inImages = true;
					images = new ArrayList();
				}
			}
		}
		if (localName.equals("Image"))
		{
			if (inImages)
			{
				if (!inSubPoint)
				{
					image = new PointMedia();
					image.setFile(attributes.getValue("file"));
				}
			}
		}
		if (localName.equals("SubPoint"))
		{
			if (inPoint)
			{
				// While inSubPoint is set, point-level Text, Info, Images and Image handling is
				// skipped, so the sub-point's own elements go to it.
				inSubPoint = true;
				subPoint = new SubPoint();
				subPoint.setId( attributes.getValue("id") );
				subPoint.setTitle( attributes.getValue("title") );
				subPoint.setAudioFile( attributes.getValue("audioFile") );
				subPoint.setVideoFile(attributes.getValue("videoFile") );
				subPoint.setThumbImage( attributes.getValue("thumbImg") );
				subPoint.setNavigable( !("false".equalsIgnoreCase(attributes.getValue("navigate")))); 
				
			}
		}
		if (localName.equals("Text"))
		{
			if (inSubPoint)
			{
				inSubText = true;
				subTextBuffer = "";
			}
		}
		if (localName.equals("Info"))
		{
			if (inSubPoint)
			{
				inSubInfo = true;
				subInfoBuffer ="";
			}
		}
		if (localName.equals("Images"))
		{
			if (inSubPoint)
			{
				inSubImages = true;
				subImages = new ArrayList();
			}
		}
		if (localName.equals("Image"))
		{
			if (inSubImages)
			{
				subImage = new PointMedia();
				subImage.setFile( attributes.getValue("file") );
			}
		}
	}
}
