/*
 * Builds a Data tree from SAX events. DataLocalization elements become entries with info text, a
 * Tour and a Trips, each holding Store entries, and ActionLocalization elements under Actions
 * collect TelleviaAction entries. Boolean in-flags record which parent element is open, so child
 * elements are only taken inside the right parent. Each list is created when its parent element
 * starts and handed to its owner when that parent ends, so elements must be properly nested.
 * startDocument must run first because it creates the Data that getData returns after the parse.
 */
package cz.tellevia.audioguide.data;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Elements are matched on localName, which SAX fills only when the parser is namespace-aware.
 */
public final class DataHandler extends DefaultHandler
{

	private Data data;

	private boolean inData = false;

	private boolean inActions = false;

	private boolean inActionLocalization = false;

	private boolean inDataLocalization = false;

	private boolean inInformation = false;

	private boolean inTour = false;

	private boolean inTrips = false;

	private ArrayList dataLocalizations;

	private ArrayList actionList;

	private ArrayList stores;

	private DataLocalization dataLocalization;

	private ActionLocalization actionLocalization;

	private TelleviaAction action;

	private String information = "";

	private Poi tour;

	private Poi trips;

	private Store store;

	private ArrayList actionLocalizations;

	/**
	 * Returns the tree built by the last parse, or null if no document has started yet.
	 */
	public final Data getData()
	{
		return data;
	}

	public final void characters(final char[] ch, final int start, final int length)
	{
		// Chunks are joined as the parser hands them over, and the whole text is trimmed when its
		// element ends.
		String text = new String(ch, start, length);
		if (inInformation && text.length() > 0)
		{
			information += text;
		}
	}

	public final void endDocument()
	{ 

	}

	public final void endElement(final String uri, final String localName, final String qName)
	{
		if (localName.equals("Data"))
		{
			inData = false;
			data.setDataLocalizations(dataLocalizations);
		}
		if (localName.equals("Actions"))
		{
			inActions = false;
			data.setActionLocalizations(actionLocalizations);
		}
		if (localName.equals("ActionLocalization"))
		{
			inActionLocalization = false;
			actionLocalization.setActions(actionList);
			actionLocalizations.add(actionLocalization);
		}
		if (localName.equals("Action"))
		{
			actionList.add(action);
		}
		if (localName.equals("DataLocalization"))
		{
			inDataLocalization = false;
			dataLocalizations.add(dataLocalization);
		}
		if (localName.equals("Information"))
		{
			inInformation = false;
			// Trimming removes the whitespace around the joined chunks, e.g. "\n  Welcome  \n"
			// becomes "Welcome".
			dataLocalization.setInfoText(information.trim());
		}
		if (localName.equals("Tour"))
		{
			inTour = false;
			// stores is shared by Tour and Trips and recreated when either starts. Stores therefore
			// go to whichever of the two is open.
			tour.setStores(stores);
			dataLocalization.setTour(tour);
		}
		if (localName.equals("Trips"))
		{
			inTrips = false;
			trips.setStores(stores);
			dataLocalization.setTrips(trips);
		}
		if (localName.equals("Store"))
		{
			stores.add(store);
		}
	}

	public final void startDocument()
	{
		data = new Data();
	}

	public final void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
	{
		if (localName.equals("Data"))
		{
			inData = true;
			// Attributes.getValue returns null for a missing attribute, so absent attributes leave
			// null values instead of failing.
			data.setId(attributes.getValue("id"));
			// A fresh list for each Data element, attached to data when Data ends.
			dataLocalizations = new ArrayList();
		}
		if (localName.equals("Actions") && inData)
		{
			inActions = true;
			actionLocalizations = new ArrayList();			
		}
		if (localName.equals("ActionLocalization") && inActions)
		{
			inActionLocalization = true;
			actionLocalization = new ActionLocalization();
			actionLocalization.setName(attributes.getValue("id"));
			actionList = new ArrayList();
		}
		if (localName.equals("Action") && inActionLocalization)
		{
			action = new TelleviaAction();
			action.setType(attributes.getValue("id"));
			action.setTitle(attributes.getValue("title"));
			action.setTravelMode(attributes.getValue("iconString"));
		}
		if (localName.equals("DataLocalization") && inData)
		{
			inDataLocalization = true;
			dataLocalization = new DataLocalization();
			dataLocalization.setLocale(attributes.getValue("id"));
			dataLocalization.setLanguageName(attributes.getValue("languageName"));			
			// Attribute names differ from the setters: id becomes the locale and title the
			// summary.
			dataLocalization.setSummary(attributes.getValue("title"));
		}
		if (localName.equals("Information") && inDataLocalization)
		{
			inInformation = true;
			// Reset so that text from an earlier Information element is not carried over.
			information = "";
		}
		if (localName.equals("Tour") && inDataLocalization)
		{
			inTour = true;
			tour = new Poi();
			tour.setName(attributes.getValue("id"));
			tour.setType(attributes.getValue("type"));
			tour.setImage(attributes.getValue("titleImage"));
			String audioSize = attributes.getValue("fileSize");
			// A present fileSize is parsed to a Long, e.g. "1048576" gives 1048576L, and a missing
			// one gives null. A non-numeric value makes Long.parseLong throw NumberFormatException
			// out of the parse.
			if (audioSize != null)
				tour.setFileSize( Long.parseLong(audioSize) );
			else
				tour.setFileSize(null);			
			String videoSize = attributes.getValue("videoFileSize");
			if (videoSize != null)
				tour.setVideoFileSize( Long.parseLong(videoSize) );
			else
				tour.setVideoFileSize(null);
			// Starting a Tour drops any stores collected before, so each Tour gets only the Store
			// elements inside it.
			stores = new ArrayList();
		}
		if (localName.equals("Trips") && inDataLocalization)
		{
			inTrips = true;
			trips = new Poi();
			trips.setName(attributes.getValue("id"));
			trips.setType(attributes.getValue("type"));
			trips.setImage(attributes.getValue("titleImage"));
			String audioSize = attributes.getValue("fileSize");
			if (audioSize != null)
				trips.setFileSize( Long.parseLong(audioSize) );
			else
				trips.setFileSize(null);			
			String videoSize = attributes.getValue("videoFileSize");
			if (videoSize != null)			
				trips.setVideoFileSize( Long.parseLong(videoSize) );
			else
				trips.setVideoFileSize(null);
			// Same reset as for Tour, so a Trips element gets only its own Store elements.
			stores = new ArrayList();
		}
		// Store elements outside a Tour or Trips are ignored.
		if (localName.equals("Store") && (inTour || inTrips))
		{
			store = new Store();
			// The order attribute is required: a missing or non-integer value makes
			// Integer.parseInt throw and ends the parse.
			store.setOrder(Integer.parseInt(attributes.getValue("order")));
			store.setTitle(attributes.getValue("title"));
			store.setDescription(attributes.getValue("description"));
			store.setImage(attributes.getValue("storeImage"));
			store.setOfflineMap(attributes.getValue("offlienMap"));
			
			String latMin = attributes.getValue("latMin");
			String lonMin = attributes.getValue("longMin");
			String latMax = attributes.getValue("latMax");
			String lonMax = attributes.getValue("longMax");
			// Bounds are set only when all four are present, e.g. a store with latMin and latMax
			// but no longMin keeps its default bounds.
			if (latMin != null && lonMin != null && latMax != null && lonMax != null)
			{
				store.setLatMin(Integer.parseInt(latMin));
				store.setLonMin(Integer.parseInt(lonMin));
				store.setLatMax(Integer.parseInt(latMax));
				store.setLonMax(Integer.parseInt(lonMax));
			}
		}
	}

}
