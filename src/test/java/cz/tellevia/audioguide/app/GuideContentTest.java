/*
 * Screen tests for the guide's content: the store list, the point tabs, the point list, point
 * info, the image gallery and sub-points. Each test installs archives through Guide, opens a
 * section from the home screen and then starts the next screen from the intent the previous one
 * sent. The helpers give ListView rows without a full layout and check for loaded images.
 * Thumbnails can appear only after the looper turns, so those checks go through Guide.await.
 */
package cz.tellevia.audioguide.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cz.tellevia.audioguide.Guide;
import cz.tellevia.audioguide.customgui.DotsImageView;
import cz.tellevia.audioguide.znojmo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class GuideContentTest {

	/**
	 * An image counts as shown only if a bitmap 160 pixels wide is set. Any other drawable or
	 * width fails.
	 */
	static boolean showsImage(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 160;
	}

	/**
	 * populateItems has the ListView create its rows without a layout pass, so getChildAt then
	 * returns the row at that position.
	 */
	static View row(ListView list, int position) {
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The tour's point list, opened as the home screen's section button opens it. */
	static PointListActivity tourPoints() throws Exception {
		Guide.install("centre_en.dda");
		Guide.tapAction(Guide.home(), "Town walk");
		return Guide.start(PointListActivity.class, new Intent(Guide.app(), PointListActivity.class));
	}

	/**
	 * The row is created first so the item click has a row to act on. The assertion makes sure the
	 * click opened point info and nothing else.
	 */
	static PointInfoActivity tapPoint(PointListActivity list, int position) {
		ListView view = list.getListView();
		row(view, position);
		shadowOf(view).performItemClick(position);
		Intent info = shadowOf(list).getNextStartedActivity();
		assertEquals(PointInfoActivity.class.getName(), info.getComponent().getClassName());
		return Guide.start(PointInfoActivity.class, info);
	}

	@Test
	public void storesListShowsEachStoreWithItsImageAndOpensItsTabs() throws Exception {
		Guide.install("trips_en.dda");
		Intent intent = Guide.tapAction(Guide.home(), "Trips");
		StoresListActivity stores = Guide.start(StoresListActivity.class, intent);
		View second = row(stores.getListView(), 1);
		assertEquals("2", text(second, R.id.pointNrText));
		assertEquals("Church", text(second, R.id.pointTitleText));
		assertEquals("The pilgrim church", text(second, R.id.pointText));
		assertTrue(Guide.await(() -> showsImage((ImageView) second.findViewById(R.id.pointImage))));
		shadowOf(stores.getListView()).performItemClick(1);
		assertEquals(PoiTabActivity.class.getName(), shadowOf(stores).getNextStartedActivity().getComponent().getClassName());
		// After store 1 is tapped, a point list opened directly shows that store's points, with
		// "Church" first.
		PointListActivity points = Guide.start(PointListActivity.class, new Intent(Guide.app(), PointListActivity.class));
		assertEquals("Church", text(row(points.getListView(), 0), R.id.pointTitleText));
	}

	@Test
	public void poiTabsShowTheGoogleMapForAnOutdoorGuideOnlineAndTheListFirst() throws Exception {
		Guide.install("centre_en.dda", "trips_en.dda");
		Intent tabs = Guide.tapAction(Guide.home(), "Town walk");
		PoiTabActivity outdoor = Guide.start(PoiTabActivity.class, tabs);
		TabHost host = outdoor.getTabHost();
		// With both archives installed, Town walk opens its tabs on index 1. The map tab holds the
		// Google map activity, and the list tab holds the point list.
		assertEquals(1, host.getCurrentTab());
		assertEquals(PointGoogleMapActivity.class.getName(),
				shadowOf(shadowOf(host).getSpecByTag("tabMap")).getContentAsIntent().getComponent().getClassName());
		assertEquals(PointListActivity.class.getName(),
				shadowOf(shadowOf(host).getSpecByTag("tabList")).getContentAsIntent().getComponent().getClassName());

		Guide.tapAction(Guide.home(), "Trips");
		// With Trips selected and store 1 chosen, the showMap extra makes tab 0 current. The map
		// tab then holds PointMapActivity rather than the Google map.
		Guide.app().setStoreId(1);
		PoiTabActivity offline = Guide.start(PoiTabActivity.class, new Intent(Guide.app(), PoiTabActivity.class).putExtra("showMap", true));
		assertEquals(0, offline.getTabHost().getCurrentTab());
		assertEquals(PointMapActivity.class.getName(),
				shadowOf(shadowOf(offline.getTabHost()).getSpecByTag("tabMap")).getContentAsIntent().getComponent().getClassName());
	}

	@Test
	public void pointListShowsNumberTitleTextAndThumbnailAndOpensThePoint() throws Exception {
		PointListActivity list = tourPoints();
		View first = row(list.getListView(), 0);
		assertEquals("1", text(first, R.id.pointNrText));
		assertEquals("Town hall", text(first, R.id.pointTitleText));
		assertTrue(text(first, R.id.pointText).startsWith("The town hall tower is 80 metres high"));
		assertTrue(Guide.await(() -> showsImage((ImageView) first.findViewById(R.id.pointImage))));
		tapPoint(list, 1);
		assertEquals("2", Guide.app().getSelectedPoint().getId());
	}

	@Test
	public void pointInfoShowsThePointAndOffersOnlyWhatItHas() throws Exception {
		PointInfoActivity info = tapPoint(tourPoints(), 0);
		assertEquals("1", text(info.getWindow().getDecorView(), R.id.pointNrTextView));
		assertEquals("Town hall", text(info.getWindow().getDecorView(), R.id.pointTitleTextView));
		assertTrue(showsImage((ImageView) info.findViewById(R.id.pointImage)));
		assertTrue(shadowOf((WebView) info.findViewById(R.id.infoTextView)).getLastLoadData().data.contains("www.example.org</a>"));
		// Town hall has audio, text and more info but no video. The second point, checked below,
		// has none of the three.
		assertTrue(info.findViewById(R.id.audioBtn).isEnabled());
		assertFalse(info.findViewById(R.id.videoBtn).isEnabled());
		assertTrue(info.findViewById(R.id.textBtn).isEnabled());
		assertTrue(info.findViewById(R.id.moreInfoBtn).isEnabled());

		info.findViewById(R.id.textBtn).performClick();
		PointTextActivity text = Guide.start(PointTextActivity.class, shadowOf(info).getNextStartedActivity());
		assertTrue(shadowOf((WebView) text.findViewById(R.id.infoTextView)).getLastLoadData().data
				.contains("<h3>Town hall</h3>The town hall tower is 80 metres high and was finished in 1448."));

		PointInfoActivity rotunda = tapPoint(tourPoints(), 1);
		assertFalse(rotunda.findViewById(R.id.audioBtn).isEnabled());
		assertFalse(rotunda.findViewById(R.id.textBtn).isEnabled());
		assertFalse(rotunda.findViewById(R.id.moreInfoBtn).isEnabled());

		// No point has id "9", so point info finishes itself as soon as it starts.
		Guide.app().setCurrentPointId("9");
		assertTrue(Guide.start(PointInfoActivity.class, new Intent(Guide.app(), PointInfoActivity.class)).isFinishing());
	}

	@Test
	public void pointImageOpensTheGalleryOfItsImagesWithDots() throws Exception {
		PointInfoActivity info = tapPoint(tourPoints(), 0);
		info.findViewById(R.id.pointImage).performClick();
		Intent intent = shadowOf(info).getNextStartedActivity();
		assertEquals(PointImageGalleryActivity.class.getName(), intent.getComponent().getClassName());
		PointImageGalleryActivity gallery = Guide.start(PointImageGalleryActivity.class, intent);
		Gallery images = (Gallery) gallery.findViewById(R.id.HorizontalGallery);
		// The first point has two images. Asking the adapter for the view at position 1 builds the
		// second image, which must then load.
		assertEquals(2, images.getAdapter().getCount());
		DotsImageView image = (DotsImageView) images.getAdapter().getView(1, null, images).findViewById(R.id.pointImage);
		assertTrue(Guide.await(() -> showsImage(image)));
	}

	@Test
	public void subPointsAreListedAndShownWithTheirGpsLineAndText() throws Exception {
		PointInfoActivity info = tapPoint(tourPoints(), 0);
		info.findViewById(R.id.moreInfoBtn).performClick();
		SubPointListActivity list = Guide.start(SubPointListActivity.class, shadowOf(info).getNextStartedActivity());
		View first = row(list.getListView(), 0);
		assertEquals("Tower gallery", text(first, R.id.pointTitleText));
		assertEquals("The gallery of the tower looks over the whole town.", text(first, R.id.pointText));
		assertTrue(Guide.await(() -> showsImage((ImageView) first.findViewById(R.id.pointImage))));

		shadowOf(list.getListView()).performItemClick(0);
		SubPointInfoActivity sub = Guide.start(SubPointInfoActivity.class, shadowOf(list).getNextStartedActivity());
		assertEquals("Tower gallery", text(sub.getWindow().getDecorView(), R.id.pointTitleTextView));
		assertTrue(showsImage((ImageView) sub.findViewById(R.id.pointImage)));
		String gps = shadowOf((WebView) sub.findViewById(R.id.infoTextView)).getLastLoadData().data;
		// The coordinates are written to six decimals, each followed by the HTML degree entity and
		// N or E.
		assertTrue(gps, gps.contains("48.855500&#176; N, 16.048800&#176; E"));
		assertTrue(sub.findViewById(R.id.audioBtn).isEnabled());
		assertFalse(sub.findViewById(R.id.videoBtn).isEnabled());
		sub.findViewById(R.id.textBtn).performClick();
		PointTextActivity text = Guide.start(PointTextActivity.class, shadowOf(sub).getNextStartedActivity());
		assertTrue(shadowOf((WebView) text.findViewById(R.id.infoTextView)).getLastLoadData().data.contains("looks over the whole town"));
	}

	@Test
	public void aSubPointWithoutTextIsListedWithAnEmptyPreview() throws Exception {
		PointInfoActivity info = tapPoint(tourPoints(), 0);
		// Removes the first sub-point's Text element, and with it the preview text. changeXml also
		// raises the version so the changed XML is kept.
		Guide.changeXml("<Text><![CDATA[The gallery of the tower looks over the whole town.]]></Text>", "");
		info.findViewById(R.id.moreInfoBtn).performClick();
		// The PointData extra is set to the app's selected point before the sub-point list is
		// started.
		Intent intent = shadowOf(info).getNextStartedActivity().putExtra("PointData", Guide.app().getSelectedPoint());
		View first = row(Guide.start(SubPointListActivity.class, intent).getListView(), 0);
		assertEquals("Tower gallery", text(first, R.id.pointTitleText));
		assertEquals("", text(first, R.id.pointText));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aListRowsTextIsCutWithAnEllipsisAtTheMaxLinesOfItsLayout() {
		View row = LayoutInflater.from(Guide.app()).inflate(R.layout.datalistrow, null);
		TextView text = (TextView) row.findViewById(R.id.pointText);
		text.setText("The gallery of the tower looks over the whole town. ".repeat(20));
		// The row is measured at exactly 320 px wide with its height left free, then laid out at
		// the height measured. The text is drawn in native mode before it is checked, and the
		// check reads the text after the drawing.
		row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, 320, row.getMeasuredHeight());
		text.draw(new Canvas(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888)));
		assertTrue(text.getText().toString(), text.getText().toString().endsWith("..."));
	}
}
