/*
 * Builds the guide's home screen and starts the data and XML downloads it needs. On create it
 * reads a "version;size" string from the server and compares it with the stored XML version and
 * file. Depending on the result it shows a version dialog, resumes or restarts the XML download,
 * or changes nothing. The screen is one RelativeLayout: action buttons stacked upward from the
 * bottom, with a language spinner above the topmost one. startAction finds the POI data file for
 * the current locale, preferring the video version, and opens it only when its length matches the
 * expected size; otherwise it hands off to DownloadActivity. The methods share the data,
 * localizations and actionButtonIds fields and the preference keys LocalizationId, StoragePath,
 * XmlVersion, XmlPath and XmlSize.
 */
package cz.tellevia.audioguide.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cz.tellevia.audioguide.customgui.TelleviaButton;
import cz.tellevia.audioguide.customgui.TelleviaSpinner;
import cz.tellevia.audioguide.data.ActionLocalization;
import cz.tellevia.audioguide.data.TelleviaAction;
import cz.tellevia.audioguide.data.Data;
import cz.tellevia.audioguide.data.DataLocalization;
import cz.tellevia.audioguide.data.Poi;
import cz.tellevia.audioguide.data.Store;
import cz.tellevia.audioguide.data.XmlVersionFetcher;
import cz.tellevia.audioguide.exception.RemoteDataException;
import cz.tellevia.audioguide.znojmo.AudioguideApp;
import cz.tellevia.audioguide.znojmo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends TelleviaActivity {
	private static final String TAG = MainActivity.class.getSimpleName();
	
	/**
	 * Request code that links startXmlDownload to onActivityResult, which builds the main screen
	 * when the XML download activity returns.
	 */
	private static int XML_REQUEST_CODE = 1;
	
	private String dataFolder = null;
	/**
	 * Fixed view id for the language spinner, kept apart from the action button ids, which count
	 * up from 1.
	 */
	final int spinnerId = 158974;
	private int xmlVersion = 0;
	private long xmlFileSize = 0L;
	/**
	 * Byte offset from which the XML download resumes; onCreate sets it when the local XML file is
	 * shorter than the server size.
	 */
	private long downloadFrom = 0L;
	/**
	 * Set by startXmlDownload so onCreate skips building the screen; onActivityResult builds it
	 * after the download activity returns.
	 */
	private boolean xmlDownloadStarted = false;
	
	Data data;
	ArrayList<DataLocalization> localizations = new ArrayList<DataLocalization>();
	/**
	 * Button ids in the order the actions were added; updateActionButtons relies on index i here
	 * matching action i of a localization.
	 */
	final ArrayList<Integer> actionButtonIds = new ArrayList<Integer>();
	
	/**
	 * Add action buttons to layout
	 * 
	 * @param layout       Layout to which add buttons
	 * 
	 * @return Id of last button
	 */
	private int addActionButtons(RelativeLayout layout)
	{
		// Id of the previously added button, where 0 means none yet, so the first button is
		// anchored to the parent bottom.
		int baseId = 0;
		int buttonId;
		
		// Get localization according to current locale
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Falls back to the device language when no LocalizationId has been stored yet.
		String currentLocale = prefs.getString("LocalizationId", Locale.getDefault().getLanguage());
		
		ActionLocalization loc = null;
		// A later localization with the same name overrides an earlier one.
		for (ActionLocalization aLoc : data.getActionLocalizations())
		{
			if (aLoc.getName().compareTo(currentLocale) == 0)
				loc = aLoc;
		}
		
		// With no matching name, the first action localization is used; with none at all, no
		// buttons are added.
		if (loc == null && data.getActionLocalizations().size() > 0)
			loc = data.getActionLocalizations().get(0);
			
		if (loc != null)
		{
			for (TelleviaAction action : loc.getActions())
			{
				// Ids are sequential: three actions get ids 1, 2 and 3, and the method returns 3.
				buttonId = baseId + 1;
				
				String btnTxt = action.getTitle();
				
				// 30sp bottom margin used only for the first button.
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,  30, getResources().getDisplayMetrics());
				int drawableId = -1;
				
				// Determine icon resource based on action type
				if (action.getType().compareTo("Information") == 0)
				{
					drawableId = R.drawable.ic_information;
				}
				else
				{
					// For non-Information actions the travel mode decides first, so a "Tour" with
					// mode "car" gets the travel tips icon, not the walk icon.
					if (action.getTravelMode() != null)
					{
						if ("car".equals(action.getTravelMode()))
							drawableId = R.drawable.ic_travel_tips;
						else if ("walk".equals(action.getTravelMode()))
							drawableId = R.drawable.ic_walk;
					}
					
					// Falls back to the type only when the travel mode is null or neither "car"
					// nor "walk".
					if (drawableId == -1)
					{
						if ("Tour".compareTo(action.getType()) == 0)
							drawableId = R.drawable.ic_walk;
						else if ("Trips".compareTo(action.getType()) == 0)
							drawableId = R.drawable.ic_travel_tips;
					}
				}
				
				TelleviaButton bt = new TelleviaButton(this, null, R.style.TelleviaButton);
				bt.setId(buttonId);
				
				int buttonWidth = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.MainCityActivityButtonWidth), getResources().getDisplayMetrics());
				int buttonHeight = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.MainCityActivityButtonHeight), getResources().getDisplayMetrics());
				
				RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
				tvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				tvParams.addRule(RelativeLayout.CENTER_VERTICAL);

				bt.setTextColor(getResources().getColor(R.color.ButtonTextColor));
				bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ButtonTextDimension));
				bt.setTypeface(null, Typeface.BOLD);
				bt.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				bt.setFocusable(true);
				bt.setClickable(true);
				bt.setText(btnTxt);
				// An action of another type, with no travel mode, has no icon.
				if (drawableId != -1)
					bt.setCompoundDrawables(null, null, getResources().getDrawable(drawableId), null);

				if (baseId == 0)
				{
					tvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					tvParams.setMargins(0, 0, 0, padding);
				}
				else
				{
					// Each later button sits above the previous one, so the first action ends up
					// lowest and the list grows upward.
					tvParams.addRule(RelativeLayout.ABOVE, baseId);
					tvParams.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
				}

				bt.setLayoutParams(tvParams);
				layout.addView(bt);
				
				ActionClickListener cl = new ActionClickListener(this, action);
				bt.setOnClickListener(cl);
				actionButtonIds.add(Integer.valueOf(buttonId));
				
				baseId = buttonId;
			}
		}
		
		// Returns 0 when no localization or no action exists, and buildMainScreen then adds no
		// spinner.
		return baseId;
	}
	
	void showTouristInformation(DataLocalization localization)
	{
		Intent infoIntent = new Intent(this, TouristInformationActivity.class);
		infoIntent.putExtra("InfoText", localization.getInfoText());
		startActivity(infoIntent);
	}
	
	/**
	 * Opens the data file of the action if it is fully downloaded, otherwise starts its download
	 * 
	 * @param actionType   Type of the action ("Tour" or "Trips")
	 */
	void startAction(String actionType)
	{
		// The data localization is picked by exact match on the app locale, with the last match
		// winning.
		AudioguideApp app = (AudioguideApp) getApplicationContext();
		String locale = app.getLocale();
		
		DataLocalization dataLoc = null;
		for (DataLocalization dl : data.getDataLocalizations())
		{
			if (dl.getLocale().compareTo(locale) == 0)
				dataLoc = dl;
		}
		
		// Find title of the action in the selected localization
		String actionTitle = "";
		// The title is looked up only when LocalizationId is stored; otherwise it stays empty.
		String localizationId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("LocalizationId", null);
		
		if (localizationId != null)
		{
			ActionLocalization loc = null;
			for (ActionLocalization aLoc : data.getActionLocalizations())
			{
				if (aLoc.getName().compareTo(localizationId) == 0)
					loc = aLoc;
			}
			
			if (loc == null && data.getActionLocalizations().size() > 0)
				loc = data.getActionLocalizations().get(0);
			
			if (loc != null)
			{
				for (TelleviaAction action : loc.getActions())
				{
					if (action.getType().compareTo(actionType) == 0)
					{
						actionTitle = action.getTitle();
						break;
					}
				}
			}
		}
		
		Poi poi = null;
		ArrayList<Store> stores = null;
		Long normalSize = null;
		Long videoSize = null;
		boolean hasNormal = false;
		boolean hasVideo = false;
		
		// Only "Tour" and "Trips" resolve a POI; any other type leaves poi and stores null and
		// ends in startDownloadActivity with no file names.
		if ("Tour".equals(actionType) || "Trips".equals(actionType))
		{
			poi = "Tour".equals(actionType) ? dataLoc.getTour() : dataLoc.getTrips();
			stores = poi.getStores();
			normalSize = poi.getFileSize();
			// A missing or zero size means that version of the data does not exist.
			hasNormal = normalSize != null && normalSize.longValue() > 0;
			videoSize = poi.getVideoFileSize();
			hasVideo = videoSize != null && videoSize.longValue() > 0;
			app.setActionType(actionType);
		}
		
		if (poi != null)
			app.setPoiType(poi.getType());
		
		String videoFileName = null;
		String normalFileName = null;
		
		// Example: POI name "Castle" with locale "en" gives "castle_video_en.dda", and the normal
		// file is "castle_en.dda"; lowercasing with Locale.ENGLISH keeps the name independent of
		// the device locale.
		if (hasVideo)
			videoFileName = (poi.getName() + "_video_" + locale + ".dda").toLowerCase(Locale.ENGLISH);
		
		if (hasNormal)
			normalFileName = (poi.getName() + "_" + locale + ".dda").toLowerCase(Locale.ENGLISH);
		
		// StoragePath is stored by openDataFile after a file was first found through
		// app.findDataFile; once set, files are looked for directly in that folder.
		String storagePath = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("StoragePath", null);
		long downloadedSize = 0;
		boolean isVideo = false;
		File file = null;
		
		// Prefer the video version, fall back to the normal one
		if (videoFileName != null && videoFileName.equals("") == false)
		{
			// isVideo becomes true only when the video file actually exists.
			file = (storagePath == null) ? app.findDataFile(videoFileName, data.getId()) : new File(storagePath + "/" + videoFileName);
			if (file != null && file.exists())
			{
				downloadedSize = file.length();
				isVideo = true;
			}
		}
		
		// The normal file is checked only when no video file was found on disk.
		if (isVideo == false && normalFileName != null && normalFileName.equals("") == false)
		{
			file = (storagePath == null) ? app.findDataFile(normalFileName, data.getId()) : new File(storagePath + "/" + normalFileName);
			if (file != null && file.exists())
				downloadedSize = file.length();
		}
		
		// A file counts as complete only when its length equals the expected size exactly.
		// Example: video size 1000 with 400 bytes on disk starts DownloadActivity with only the
		// video name and DownloadFrom 400. When no file exists, both names are passed with offset
		// 0.
		if (file != null && file.exists())
		{
			if (isVideo)
			{
				if (file.length() == videoSize.longValue())
					openDataFile(storagePath, stores, file, isVideo);
				else
					startDownloadActivity(actionTitle, dataLoc.getLanguageName(), stores, videoFileName, null, downloadedSize);
			}
			else if (file.length() == normalSize.longValue())
				openDataFile(storagePath, stores, file, isVideo);
			else
				startDownloadActivity(actionTitle, dataLoc.getLanguageName(), stores, null, normalFileName, downloadedSize);
		}
		else
			startDownloadActivity(actionTitle, dataLoc.getLanguageName(), stores, videoFileName, normalFileName, downloadedSize);
	}
	
	/**
	 * Updates texts of action buttons to the given localization
	 */
	void updateActionButtons(String localizationId)
	{
		// i walks the actions in step with actionButtonIds; buttons beyond the action count keep
		// their current text.
		int i = 0;
		
		ActionLocalization loc = null;
		for (ActionLocalization aLoc : data.getActionLocalizations())
		{
			if (aLoc.getName().compareTo(localizationId) == 0)
				loc = aLoc;
		}
		
		if (loc == null && data.getActionLocalizations().size() > 0)
			loc = data.getActionLocalizations().get(0);
		
		for (Integer id : actionButtonIds)
		{
			Button button = (Button) findViewById(id);
			if (loc.getActions().size() > i)
				button.setText(loc.getActions().get(i).getTitle());
			i++;
		}
	}
	
	private void buildMainScreen()
	{
		// Without a data folder nothing is built and the current content view stays.
		if (dataFolder != null)
		{
			RelativeLayout layout = new RelativeLayout(this);
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layout.setBackgroundResource(R.drawable.homescreen);
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			
			// When the app has no data, only the empty background layout is shown.
			data = ((AudioguideApp) getApplicationContext()).getData();

			if (data != null)
			{
				setContentView(layout, relativeParams);
				int lastButtonId = addActionButtons(layout);
				
				// The spinner is added only if at least one action button exists, because it is
				// placed relative to the last button.
				if (lastButtonId > 0)
				{
					// Add localization select
					localizations = data.getDataLocalizations();
					
					// Default is the first data localization.
					String currentLocale = localizations.get(0).getLocale();
					
					if (prefs.contains("LocalizationId"))
						currentLocale = prefs.getString("LocalizationId", currentLocale);
					else
					{
						// Without a stored choice, the device language is used if a data
						// localization matches it and the result is persisted. Example: device
						// "de" with localizations "cs" and "en" stores "cs".
						String devLang = Locale.getDefault().getLanguage();
						for (DataLocalization localization : localizations)
							currentLocale = (localization.getLocale().compareTo(devLang) == 0) ? devLang : currentLocale;
						
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("LocalizationId", currentLocale);
						editor.commit();
					}
					
					addLocalizationSpinner(layout, currentLocale, lastButtonId);
				}
			}

			setContentView(layout, relativeParams);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result code of the XML download rebuilds the screen from whatever data the app now
		// holds.
		if (requestCode == XML_REQUEST_CODE)
		{
			buildMainScreen();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Installed before super.onCreate so exceptions during creation also reach CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getApplicationContext()));
		super.onCreate(savedInstanceState);

		AudioguideApp app = (AudioguideApp) getApplicationContext();
		dataFolder = app.getDataFolder();
		
		// Clean up videos
		try {
			// A failed video clean-up is only logged and does not stop startup.
			app.cleanUpVideos();
		} catch (Exception e) {
			Log.w(TAG, "Error cleaning up videos", e);
		}
		
		// Check if there is an XML file on the server
		if (app.isOnline())
		{
			String versionString = null;
			try 
			{
				// On RemoteDataException a toast shows its message resource, versionString stays
				// null and the screen is built from existing data.
				versionString = XmlVersionFetcher.fetchXmlVersion();
			}
			catch (RemoteDataException e) 
			{
				Toast.makeText(getApplicationContext(), e.getMessageResId().intValue(), Toast.LENGTH_LONG).show();
			}

			if (versionString != null)
			{
				// Expects "version;size". Example: "5;123456" gives xmlVersion 5 and xmlFileSize
				// 123456. Any other part count leaves both at 0, so no version check runs.
				String[] versionParts = versionString.trim().split(";");
				if (versionParts.length == 2)
				{
					xmlVersion = Integer.parseInt(versionParts[0].trim());
					xmlFileSize = Long.parseLong(versionParts[1].trim());
				}
				
				if (xmlVersion > 0 && xmlFileSize > 0)
				{
					// Check xml version against installed
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					// With no stored version, only server versions above 2 count as newer.
					int installedVersion = prefs.getInt("XmlVersion", 2);
					String xmlPath = prefs.getString("XmlPath", null);
					
					// If the stored path points to a missing file, the stored XML keys are cleared
					// and installedVersion becomes 0, so any positive server version triggers the
					// dialog.
					if (xmlPath != null)
					{
						File xmlFile = new File(xmlPath);
						if (xmlFile.exists() == false)
						{
							SharedPreferences.Editor editor = prefs.edit();
							editor.remove("XmlVersion");
							editor.remove("XmlPath");
							editor.remove("XmlSize");
							editor.commit();
							
							installedVersion = 0;
						}
					}
					
					// Newer version: ask the user. Same version: compare the local size with the
					// server size. Example: expected 2000 with 1500 on disk resumes from 1500; a
					// larger local file is deleted and fetched from 0; equal sizes do nothing.
					if (xmlVersion > installedVersion)
						showVersionDialog();
					else if (xmlVersion == installedVersion && xmlPath != null)
					{
						File xmlFile = new File(xmlPath);
						if (xmlFile.exists())
						{
							if (xmlFile.length() != xmlFileSize)
							{
								if (xmlFile.length() < xmlFileSize)
									downloadFrom = xmlFile.length();
								else
								{
									xmlFile.delete();
									downloadFrom = 0;
								}
									
								startXmlDownload();
							}
						}
						else
						{
							// XML is missing, download again
							SharedPreferences.Editor editor = prefs.edit();
							editor.remove("XmlVersion");
							editor.remove("XmlPath");
							editor.remove("XmlSize");
							editor.commit();
							
							showVersionDialog();
						}
					}
				}
			}
		}
		
		// The dialog path does not set xmlDownloadStarted, so the screen is also built behind the
		// version dialog.
		if (xmlDownloadStarted == false)
			buildMainScreen();
	}
	
	private void showVersionDialog()
	{
		// XML file is available, show dialog
		Resources res = getResources();
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setTitle(res.getString(R.string.VersionAvailableDialogTitle));

		String fileSize = res.getString(R.string.VersionAvailableDialogQuestion);
		// The "#" placeholder in the question string is replaced by the formatted XML size.
		fileSize = fileSize.replace("#", AudioguideApp.formatFileSize(xmlFileSize));
		
		alertDialog.setMessage(fileSize);
		alertDialog.setPositiveButton(res.getString(R.string.YesBtnText), new MainExitClickListener(this));
		alertDialog.setNegativeButton(res.getString(R.string.NoBtnText), new MainCancelClickListener(this));
		alertDialog.show();
	}
	
	private void addLocalizationSpinner(RelativeLayout layout, String currentLocale, int bellowId)
	{
		TelleviaSpinner spinner = new TelleviaSpinner(this, null, R.style.TelleviaSpinner);
		spinner.setId(spinnerId);
		
		int spinnerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.MainCityActivityButtonWidth), getResources().getDisplayMetrics());
		int spinnerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.MainCityActivityButtonHeight), getResources().getDisplayMetrics());
		
		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(spinnerWidth, spinnerHeight);
		tvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Placed above the topmost action button, whose id the caller passes in.
		tvParams.addRule(RelativeLayout.ABOVE, bellowId);
		tvParams.setMargins(0,  0, 0,  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
		spinner.setPrompt(getResources().getString(R.string.LanguagePrompt));
		spinner.setLayoutParams(tvParams);
		layout.addView(spinner);
		
		// Create spinner of languages
		LocalizationAdapter liAdapter = new LocalizationAdapter(this, this, localizations);
		
		spinner.setAdapter(liAdapter);
		
		// Selects the entry whose locale equals currentLocale; without a match the spinner keeps
		// its default selection.
		for (int i = 0 ; i < localizations.size() ; i++)
		{
			if (localizations.get(i).getLocale().compareTo(currentLocale) == 0)
				spinner.setSelection(i);
		}
		
		spinner.setOnItemSelectedListener(new LocalizationSelectListener(this));
	}

	final void openDataFile(String fileName, ArrayList<Store> stores, File file, boolean containsVideos)
	{
		AudioguideApp app = (AudioguideApp) getApplicationContext();

		// The first argument is the storage path from startAction; when it is null, the file was
		// found via findDataFile and its folder is stored as StoragePath for later lookups.
		if (fileName == null)
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("StoragePath", file.getParent());
			editor.commit();
		}
		
		app.setContainsVideos(containsVideos);
		
		// With no stores, only the video flag is set and no activity is started.
		if (stores != null)
		{
			app.setDataFileName(file.getName());
			
			// More than one store opens a list to choose from; otherwise the single store's id is
			// stored and the POI tabs open directly.
			if (stores.size() > 1)
			{
				Intent myIntent = new Intent(this, StoresListActivity.class);
				myIntent.putParcelableArrayListExtra("Stores", stores);
				startActivity(myIntent);
			}
			else
			{
				app.setStoreId(stores.get(0).getId());
				startActivity(new Intent(this, PoiTabActivity.class));
			}
		}
	}
	
	final void startDownloadActivity(String actionTitle, String languageName, ArrayList<Store> stores, String videoFileName, String normalFileName, long downloadFrom)
	{
		Intent dwnActivity = new Intent(this, DownloadActivity.class);
		dwnActivity.putExtra("ActionTitle", actionTitle);
		dwnActivity.putExtra("DataId", data.getId());
		dwnActivity.putExtra("LanguageName", languageName);
		
		if (stores != null)
			dwnActivity.putExtra("Stores", stores);
		dwnActivity.putExtra("DownloadFrom", downloadFrom);

		// Null or empty file names are left out of the extras, while DownloadFrom is always sent,
		// as 0 for a fresh download.
		if (videoFileName != null && videoFileName.equals("") == false)
			dwnActivity.putExtra("VideoFileName", videoFileName);
		
		if (normalFileName != null && normalFileName.equals("") == false)
			dwnActivity.putExtra("NormalFileName", normalFileName);
		
		startActivity(dwnActivity);
	}
	
	final void startXmlDownload()
	{
		// Set before launching so that onCreate, which calls this method, does not build the
		// screen first.
		xmlDownloadStarted = true;
		Intent myIntent = new Intent(this, XmlDownloadActivity.class);
		myIntent.putExtra("DataId", AudioguideApp.DATA_ID);
		myIntent.putExtra("XmlVersion", xmlVersion);
		myIntent.putExtra("XmlFileSize", xmlFileSize);
		myIntent.putExtra("DownloadFrom", downloadFrom);
		
		startActivityForResult(myIntent, XML_REQUEST_CODE);
	}
}
