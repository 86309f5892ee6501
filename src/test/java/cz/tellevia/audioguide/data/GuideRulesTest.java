/*
 * Checks the SAX handlers that read the guide XML, the directions client's choice between walking
 * and driving, and AudioguideApp's formatting helpers. parse runs a namespace-aware parser and
 * swallows ParseStopException, which a handler throws to end the parse once it has its store or
 * point.
 */
package cz.tellevia.audioguide.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.tellevia.audioguide.Guide;
import cz.tellevia.audioguide.navigation.DirectionsClient;
import cz.tellevia.audioguide.navigation.RouteSummary;
import cz.tellevia.audioguide.navigation.TravelMode;
import cz.tellevia.audioguide.znojmo.AudioguideApp;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.helpers.DefaultHandler;

@RunWith(RobolectricTestRunner.class)
public class GuideRulesTest {

	/**
	 * 450 characters, longer than the 300-character cut, so any cutting shows.
	 */
	static final String LONG_TEXT = "x".repeat(450);

	/**
	 * Store 1 holds a decoy point "1", so a handler that reads the wrong store fails. Store 2
	 * holds point 7 and its sub-point 7a with navigate="FALSE".
	 */
	static final String XML = "<Data id=\"znojmo\"><DataLocalization id=\"en\"><Tour id=\"T\" type=\"outdoor\">"
			+ "<Store order=\"1\" title=\"Other\"><Points><Point id=\"1\" title=\"Wrong\" lat=\"1\" lon=\"1\"><Text>wrong</Text></Point></Points></Store>"
			+ "<Store order=\"2\" title=\"Old town\"><Points>"
			+ "<Point id=\"7\" title=\"Hall\" lat=\"48855500\" lon=\"16048800\"><Text>" + LONG_TEXT + "</Text>"
			+ "<SubPoint id=\"7a\" title=\"Tower\" navigate=\"FALSE\"><Text>" + LONG_TEXT + "</Text><Info>i</Info></SubPoint></Point>"
			+ "</Points></Store></Tour></DataLocalization></Data>";

	/** Each "&amp;" makes the parser hand a text over in three chunks. */
	static final String SPLIT_TEXTS = "<Data id=\"znojmo\"><DataLocalization id=\"en\"><Information>Open &amp; free</Information>"
			+ "<Tour id=\"T\" type=\"outdoor\"><Store order=\"1\" title=\"Old town\"><Points>"
			+ "<Point id=\"7\" title=\"Hall\" lat=\"1\" lon=\"1\"><Text>\n  Hall &amp; tower\n</Text>"
			+ "<SubPoint id=\"7a\" title=\"Tower\"><Text>Gallery &amp; view</Text><Info>Open &amp; free</Info></SubPoint></Point>"
			+ "</Points></Store></Tour></DataLocalization></Data>";

	static void parse(DefaultHandler handler) throws Exception {
		parse(XML, handler);
	}

	static void parse(String xml, DefaultHandler handler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
		} catch (ParseStopException e) {
			// the handler has its store or point
		}
	}

	@Test
	public void storeAndPointParsersPickTheirStoreAndCutTexts() throws Exception {
		// Store 2 is found by its order attribute; the last argument cuts each description to 300
		// characters.
		StoreXmlHandler list = new StoreXmlHandler("en", "Tour", 2, true, 300);
		parse(list);
		PointData listed = (PointData) list.getStore().getPoints().get(0);
		assertEquals("Hall", listed.getTitle());
		assertEquals(300, listed.getDescription().length());

		// -1 keeps the whole 450 characters.
		StoreXmlHandler whole = new StoreXmlHandler("en", "Tour", 2, true, -1);
		parse(whole);
		assertEquals(450, ((PointData) whole.getStore().getPoints().get(0)).getDescription().length());

		PointHandler point = new PointHandler("en", "Tour", 2, "7");
		parse(point);
		SubPoint tower = point.getPoint().getSubPoints().get(0);
		// The point handler also cuts sub-point texts to 300 characters and takes Info as notes. A
		// point without a navigate attribute counts as navigable.
		assertEquals(300, tower.getDescription().length());
		assertEquals("i", tower.getNotes());
		assertEquals(false, tower.isNavigable());
		assertEquals(true, point.getPoint().isNavigable());
	}

	@Test
	public void textsHandedOverInChunksKeepTheSpacesBetweenTheirWords() throws Exception {
		StoreXmlHandler store = new StoreXmlHandler("en", "Tour", 1, true, -1);
		parse(SPLIT_TEXTS, store);
		// "\n  Hall &amp; tower\n" comes back as "Hall & tower": the chunks are joined with their
		// inner spaces kept and the outer whitespace trimmed.
		assertEquals("Hall & tower", ((PointData) store.getStore().getPoints().get(0)).getDescription());

		PointHandler point = new PointHandler("en", "Tour", 1, "7");
		parse(SPLIT_TEXTS, point);
		assertEquals("Hall & tower", point.getPoint().getDescription());
		assertEquals("Gallery & view", point.getPoint().getSubPoints().get(0).getDescription());
		assertEquals("Open & free", point.getPoint().getSubPoints().get(0).getNotes());

		DataHandler data = new DataHandler();
		parse(SPLIT_TEXTS, data);
		assertEquals("Open & free", data.getData().getDataLocalizations().get(0).getInfoText());
	}

	@Test
	public void walksOverFiveKilometresAreDriven() throws Exception {
		Guide.server();
		RouteSummary near = DirectionsClient.fetchRouteSummary(48.8531, 16.0551, 48.8555, 16.0488);
		assertEquals(TravelMode.WALKING, near.getMode());
		assertEquals("533 m", near.getDistance());
		// From the hall to 48.88, 15.85 the route is driven, with a length between 10.0 and 19.9
		// km.
		RouteSummary far = DirectionsClient.fetchRouteSummary(48.8555, 16.0488, 48.8800, 15.8500);
		assertEquals(TravelMode.DRIVING, far.getMode());
		assertTrue(far.getDistance(), far.getDistance().matches("1[0-9]\\.[0-9] km"));
	}

	@Test
	public void coordinatesAndSizesAreFormattedAsTheScreensShowThem() {
		// From microdegrees: a negative latitude reads as S and a negative longitude as W, each
		// with six decimals.
		assertEquals("33.123456° S", AudioguideApp.formatCoordinate(-33123456, true));
		assertEquals("70.500000° W", AudioguideApp.formatCoordinate(-70500000, false));
		assertEquals(-33.123456, AudioguideApp.toDegrees(-33123456), 1e-9);
		// 1572864 bytes is 1.5 × 1048576, so a megabyte here is 1024² bytes.
		assertEquals("1.5 MB", AudioguideApp.formatFileSize(1572864));
		try {
			// A missing drawable name throws rather than returning an id.
			AudioguideApp.getDrawableId("ic_nothing");
			throw new AssertionError("an id for a missing drawable");
		} catch (NoSuchFieldException | IllegalAccessException e) {
			// no such drawable
		}
	}
}
