/*
 * Shows the InfoText string from the intent as a justified, zoomable HTML page in a WebView. Web
 * addresses, emails, phone numbers and map addresses are turned into links by a round trip through
 * Html and Linkify.
 */
package cz.tellevia.audioguide.app;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.util.Linkify;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cz.tellevia.audioguide.znojmo.R;

public class TouristInformationActivity extends TelleviaActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.infotext);

		String infoText = getIntent().getExtras().getString("InfoText");

		WebView webView = (WebView) findViewById(R.id.infoTextView);
		WebSettings ws = webView.getSettings();
		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(true);
		ws.setDefaultTextEncodingName("utf-8");
		String htmlText = "<html><body style=\"text-align:justify;\">" + infoText + "</body></html>";
		htmlText = htmlText.replace("%", "&#37;"); // fix for percents (%) in htms
													// data
		Spannable sp = (Spannable) Html.fromHtml(htmlText);
		Linkify.addLinks(sp, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS
				| Linkify.MAP_ADDRESSES);
		htmlText = Html.toHtml(sp);
		// Html.fromHtml decodes the first &#37; back to %, and Html.toHtml writes it as a plain %.
		// So this second escape is the one that reaches WebView.loadData, which reads % as the
		// start of a URL escape.
		htmlText = htmlText.replace("%", "&#37;");
		webView.loadData(htmlText, "text/html", null);

		System.gc();
	}
}
