/*
 * Shows a title and the text of a point or sub-point in a zoomable web view. The title comes from
 * the "PointTitle" extra; the text comes from the application by "SubPointId", otherwise by
 * "PointId", and stays empty when neither key is present.
 */
package cz.tellevia.audioguide.app;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cz.tellevia.audioguide.znojmo.AudioguideApp;
import cz.tellevia.audioguide.znojmo.R;

public class PointTextActivity extends TelleviaActivity {
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.pointtext);
    	
    	AudioguideApp app = (AudioguideApp)getApplicationContext();
    	Bundle extras = getIntent().getExtras();
    	String title = extras.getString("PointTitle");
    	String description = "";
    	// A sub-point id takes precedence when both ids are present.
    	if (extras.containsKey("SubPointId"))
    		description = app.getSubPointText(extras.getString("SubPointId"));
    	else if (extras.containsKey("PointId"))
    		description = app.getPointText(extras.getString("PointId"));
    	WebView wview = (WebView) findViewById(R.id.infoTextView);
		WebSettings settings = wview.getSettings();
    	settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setDefaultTextEncodingName("utf-8");
		String html= "<html><body style=\"text-align:justify;\"><h3>" + title + "</h3>" + description +"</body></html>";
		// Every '%' becomes an entity so loadData does not read it as a URL escape, e.g. "10%"
		// becomes "10&#37;".
		html = html.replace("%", "&#37;");
		wview.loadData(html, "text/html; charset=UTF-8", null);
		System.gc();
    }
}
