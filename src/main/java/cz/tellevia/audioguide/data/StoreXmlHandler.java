/*
 * SAX handler that extracts one Store from a data XML document. Inside the DataLocalization whose
 * id equals localizationId, and within the element named by localizationTag, it selects the Store
 * whose order attribute equals storeOrder and builds that Store's PointData list. Boolean flags
 * track the current nesting, so the start and end callbacks depend on a well-formed sequence.
 * startDocument must run first because it creates the Store the other callbacks fill. Parsing ends
 * early with a ParseStopException when the chosen Store closes.
 */
package cz.tellevia.audioguide.data;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class StoreXmlHandler extends DefaultHandler {

	private String localizationId;
	private String localizationTag;
	private int storeOrder;
	private boolean pointsAllowed;
	private Store store;
	private boolean inStore;
	private boolean inPoints;
	private boolean inPoint;
	private boolean inSubPoint;
	private boolean inDataLocalization;
	private boolean inTargetLocalization;
	private ArrayList points;
	private PointData currentPoint;
	private String currentText;
	/**
	 * When false, Text elements are ignored and point descriptions stay unset.
	 */
	private boolean readText;
	private boolean inText;
	/**
	 * Maximum description length in characters. A value of 0 or below keeps the full trimmed text.
	 */
	private int textLimit;
	
	public StoreXmlHandler(
			String localizationId,
			String localizationTag, 
			int storeOrder,
			boolean readText,
                        int textLimit
			) {
		this.currentText = "";
		this.localizationId = localizationId;
		this.localizationTag = localizationTag;
		this.storeOrder = storeOrder;
		this.pointsAllowed = true;
		this.readText = readText;
		this.textLimit = textLimit;

	}

	public final Store getStore() {
		return store;
	}

	/**
	 * SAX may deliver one text node in several chunks, so the chunks are appended. Only text
	 * inside a point's own Text element counts, and SubPoint text is skipped.
	 */
	public final void characters(char[] ch, int start, int length) {
		String temp = new String(ch, start, length);
		if(inText && inPoint && !inSubPoint && temp.length() > 0) currentText += temp;
	}

	public final void endDocument() {
	}

	public final void endElement(String uri, String localname, String qname)
			throws ParseStopException {
		if (localname.equals("DataLocalization")) {
			inDataLocalization = false;
		}
		// Leaving the tag named by localizationTag clears the flag that gates Store selection in
		// startElement.
		if (localname.equals(localizationTag)) {
			inTargetLocalization = false;
		}
		// stop parsing once the requested store has been read
		if (localname.equals("Store") && inStore) {
			inStore = false;
			throw new ParseStopException();
		}
		// The list built since the opening Points tag is attached to the store here. Without a
		// closing Points tag, the store gets no points.
		if (localname.equals("Points") && inStore) {
			inPoints = false;
			store.setPoints(points);
		}
		// By this point currentPoint already carries its attributes and, if readText is set, its
		// description.
		if (localname.equals("Point") && inPoints) {
			inPoint = false;
			points.add(currentPoint);
		}
		if (localname.equals("Text") && inPoint && !inSubPoint && readText) {
			inText = false;
			currentText = currentText.trim();
			// The trimmed text is cut to textLimit characters. With a limit of 100 and 40
			// characters, correctLimit drops to 40, so substring stays in range and all 40 are
			// kept. With a limit of 100 and 250 characters, the first 100 are kept.
			int correctLimit = textLimit;
			if (textLimit > 0) {
				if (textLimit > currentText.length())
					correctLimit = currentText.length();

				currentPoint.setDescription(currentText.substring(0,
						correctLimit));
			} else {
				currentPoint.setDescription(currentText);
			}
		}
		// Closing a SubPoint re-enables point-level Text handling.
		if (localname.equals("SubPoint")) {
			inSubPoint = false;
		}
	}

	public final void startDocument() {
		// getStore returns this object even when no matching Store is found, in which case its
		// fields remain unset.
		store = new Store();
	}

	public final void startElement(String uri, String localname, String qname,
		Attributes attributes) throws ParseStopException {
		if (localname.equals("DataLocalization")) {
			// Every DataLocalization start recomputes the flag from its id attribute, so only the
			// matching localization enables the later checks.
			if (attributes.getValue("id").equals(localizationId)) {
				inDataLocalization = true;
			} else {
				inDataLocalization = false;
			}
		}
		if (localname.equals(localizationTag) && inDataLocalization) {
			inTargetLocalization = true;
		}
		if (localname.equals("Store") && inTargetLocalization) {
			// The order attribute must parse as an integer. A non-numeric value throws
			// NumberFormatException out of the parse.
			int order = Integer.parseInt(attributes.getValue("order"));
			if (order == storeOrder) {
				inStore = true;
				store.setOrder(order);
				store.setTitle(attributes.getValue("title"));
				store.setDescription(attributes.getValue("description"));
				store.setImage(attributes.getValue("storeImage"));
				store.setOfflineMap(attributes.getValue("offlineMap"));

				String latMin = attributes.getValue("latMin");
				String lonMin = attributes.getValue("longMin");
				String latMax = attributes.getValue("latMax");
				String lonMax = attributes.getValue("longMax");

				// The bounding box is set only when all four attributes are present; otherwise the
				// store keeps its defaults.
				if (latMin != null && lonMin != null && latMax != null
						&& lonMax != null) {
					store.setLatMin(Integer.parseInt(latMin));
					store.setLonMin(Integer.parseInt(lonMin));
					store.setLatMax(Integer.parseInt(latMax));
					store.setLonMax(Integer.parseInt(lonMax));
				}
			} else {
				inStore = false;
			}
		}
		if (localname.equals("Points") && inStore) {
			if (pointsAllowed) {
				if (inStore) {
					inPoints = true;
					points = new ArrayList();
				}
			} else {
				if (inStore) {
					throw new ParseStopException();
				}
			}
		}
		// lat and lon are required integer attributes. The x/y rectangle is optional and applied
		// only when all four coordinates exist.
		if (localname.equals("Point") && inPoints) {
			inPoint = true;
			currentPoint = new PointData();
			currentPoint.setId(attributes.getValue("id"));
			currentPoint.setTitle(attributes.getValue("title"));
			currentPoint.setType(attributes.getValue("type"));
			currentPoint.setLat(Integer.parseInt(attributes.getValue("lat")));
			currentPoint.setLon(Integer.parseInt(attributes.getValue("lon")));
			String x1 = attributes.getValue("x1");
			String y1 = attributes.getValue("y1");
			String x2 = attributes.getValue("x2");
			String y2 = attributes.getValue("y2");
			if (x1 != null && y1 != null && x2 != null && y2 != null) {
				currentPoint.setX1(Float.parseFloat(x1));
				currentPoint.setY1(Float.parseFloat(y1));
				currentPoint.setX2(Float.parseFloat(x2));
				currentPoint.setY2(Float.parseFloat(y2));
			}
			currentPoint.setButtonImage(attributes.getValue("btnImg"));
			currentPoint.setAudioFile(attributes.getValue("audioFile"));
			currentPoint.setVideoFile(attributes.getValue("videoFile"));
			currentPoint.setThumbImage(attributes.getValue("thumbImg"));
		}
		if (localname.equals("Text") && inPoint && !inSubPoint && readText) {
			// currentText is reset at each Text start, so one point's text never carries into the
			// next.
			inText = true;
			currentText = "";
		}
		if (localname.equals("SubPoint")) {
			// SubPoint nesting is tracked regardless of store or localization, so SubPoint text
			// never overwrites the point description.
			inSubPoint = true;
		}
	}
}
