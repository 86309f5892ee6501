/*
 * Screen that downloads one XML data package to a storage the user picks. onCreate reads the
 * package id, version, size and resume offset from the intent extras, builds the file name, shows
 * the size and the resume progress, and fills the storage spinner through populateStorages.
 * downloadClick checks the connection, the server-side size and the free space, records the path
 * and version in shared preferences, starts a FileDownloadTask and sends the message that begins
 * progress polling. On success DownloadProgressHandler calls cancelDownload, which also deletes
 * older XML versions, and then openNextScreen, which closes this screen.
 */
package cz.tellevia.audioguide.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import cz.tellevia.audioguide.data.FileDownloadTask;
import cz.tellevia.audioguide.data.StorageInfo;
import cz.tellevia.audioguide.znojmo.AudioguideApp;
import cz.tellevia.audioguide.znojmo.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class XmlDownloadActivity extends AbstractDownloadActivity
{
    /**
     * Package size in bytes from the XmlFileSize extra; -1 means the file is not on the server.
     */
    private long xmlFileSize;
    private int xmlVersion;
    private String xmlFileName;
    
    private final boolean ready;
    
    public XmlDownloadActivity()
    {
        super.setLayoutId(R.layout.xmldatadownload);
        
        this.ready = false;
    }
    
    /**
     * Package id from the DataId extra; it prefixes the file name and names the package's folder
     * within a storage.
     */
    String dataId;
    /**
     * Folder the package is saved to; populateStorages sets it only when the saved StoragePath
     * matches a listed storage.
     */
    String storagePath;
    
    /**
     * Result of populateStorages: true when at least one storage has room for the rest of the
     * download.
     */
    private boolean hasStorage = false;
    
    final ArrayList<StorageInfo> storages = new ArrayList<StorageInfo>();

    
    
    /**
     * Rebuilds the storage list and spinner for a package of availNeeded bytes, taking the resume
     * offset downloadFrom into account; enable decides whether the user may change the choice.
     * Returns true when at least one storage qualified.
     */
    private boolean populateStorages(boolean enable, long availNeeded)
    {
        if (storages != null)
        {
            storages.clear();
        }
        
        boolean hasStorage = false;
        
        //External storage is offered only when it is available
        if (AudioguideApp.isExternalStorageAvailable())
        {
            StorageInfo externalStorage = new StorageInfo(Environment.getExternalStorageDirectory(), getResources().getString(R.string.ExternalStorage));
            
            //Does the storage have enough space ?
            //TODO - count with existing files on the storage
            if (externalStorage.getAvailableBytes() >= availNeeded - downloadFrom)
            {
                storages.add(externalStorage);
            }
        }
        
            // Internal storage is always considered. Like external storage, it needs room only for
            // the bytes still to fetch, so a 50 MB package with 20 MB already fetched needs 30 MB
            // free.
            StorageInfo internalStorage = new StorageInfo(getFilesDir(), getResources().getString(R.string.InternalStorage));
            
            //Does the storage have enough space ?
            if (internalStorage.getAvailableBytes() >= availNeeded - downloadFrom)
            {
                storages.add(internalStorage);
            }
        
        // A new adapter and listener replace the old ones on every call.
        Spinner spinner = (Spinner)findViewById(R.id.storageSpinner);
        StorageSpinnerAdapter adapter = new StorageSpinnerAdapter(this, this, storages);
        
        spinner.setAdapter(adapter);
        spinner.setEnabled(enable);
        spinner.setOnItemSelectedListener(null);
        spinner.setOnItemSelectedListener(new XmlDownloadStorageSelectedListener(this));
        
        if (storages.size() != 0)
        {
            // The first listed storage is the default: external storage when it qualified,
            // otherwise internal.
            spinner.setSelection(0);
            hasStorage = true;
            
            //validate if we have a data of same type stored somewhere already, if so, keep using that path
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String sp = prefs.getString("StoragePath", null);
            
            if (sp != null)
            {
                for (int i = 0; i < storages.size(); i++)
                {
                    // The saved path has the form "<storage>/TelleviaAudioguide/<dataId>". It must
                    // match exactly.
                    if ((storages.get(i).getPath() + "/TelleviaAudioguide/" + dataId).compareTo(sp) == 0)
                    {
                        // A matching storage is selected and its saved folder reused, so an
                        // earlier or partial download stays where it is.
                        spinner.setSelection(i);
                        storagePath = sp;
                    }
                }
            }
        }
        
        return hasStorage;
    }
    
    
    @Override
    protected final void openNextScreen()
    {
        finish();
    }
    
    /**
     * Stops a running download task, then deletes every XML file of this package in the saved
     * storage folder except the one XmlPath points to. It runs on back press and, through
     * DownloadProgressHandler, after a successful download, where the cleanup is its main effect.
     */
    @Override
    protected final void cancelDownload()
    {
        if (downloadTask != null)
        {
            downloadTask.cancel(true);
        }
        
        
        //Delete all other xml versions of the data package
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext());
        
        String sp = prefs.getString("StoragePath", null);
        String xmlPath = prefs.getString("XmlPath", null);
                
        // Nothing is deleted until downloadClick has saved both StoragePath and XmlPath.
        if (xmlPath != null && sp != null)
        {
            File dir = new File(sp);
            
            if (dir.exists())
            {
                File[] files = dir.listFiles();
                
                if (files != null)
                {
                    for (int i = 0; i < files.length; i++)
                    {   
                        String name = files[i].getName();
                                
                        // Matches this package's versioned XML files. With dataId "city" and
                        // XmlPath ending in city_vr_3.xml, city_vr_2.xml is deleted and
                        // city_vr_3.xml is kept.
                        if (name.startsWith(dataId) && name.contains("_vr_") && name.endsWith(".xml"))
                        {
                            //Check if this not the current package
                            if ((sp + "/" + name).compareTo(xmlPath) != 0)
                            {
                                files[i].delete();
                            }
                        }
                    }
                }
            }
        }
    }
    


    /**
     * Handler of the download button. Its checks run in order: connection, then availability on
     * the server, then storage space, and each failure shows its own dialog.
     */
    public void downloadClick(View v)
    {
        if (app.isOnline())
        {
            AudioguideApp app = ((AudioguideApp)getApplicationContext());
            // The application is told that data is not loaded and is given the new file name
            // before any other check.
            app.setDataLoaded(false);
            app.setXmlFileName(xmlFileName);
            
            //We have to make sure that the data file really exist on the remote server
            if (xmlFileSize != -1)
            {
                // With a storage chosen, the button is disabled so a second tap cannot start
                // another task; DownloadProgressHandler enables it again on failure.
                if (hasStorage)
                {
                    ((Button)v).setEnabled(false);
                    
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor ed = prefs.edit();
                    // The chosen folder is saved first and then read back below as sPath.
                    ed.putString("StoragePath", storagePath);
                    ed.commit();
                    
                    String fileName = xmlFileName;
                    
               
                    Context ctx = getApplicationContext();
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
                    String sPath = pref.getString("StoragePath", null);
                    
                    if (sPath != null)
                    {
                        File dir = new File(sPath);
                
                        //create a directory if necessary
                        if (!dir.exists())
                        {
                            dir.mkdirs();
                        }
                        
                        // Full local path of the file, such as "<folder>/city_vr_3.xml"; this
                        // local variable hides the xmlFileName field.
                        String xmlFileName = sPath + "/" + fileName;
                        
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("StoragePath", storagePath);
                        editor.putInt("XmlVersion", xmlVersion);
                        editor.putString("XmlPath", xmlFileName);
                        editor.putLong("XmlSize", xmlFileSize);
                        // Version, path and size are saved before the download starts, so
                        // cancelDownload knows which file to keep even if the task is interrupted.
                        editor.commit();
                        
                        // downloadFrom is the byte offset to resume from, taken from the DownloadFrom
                        // extra.
                        downloadTask = new FileDownloadTask(fileName, 
                                xmlFileName, 
                                "http://guide-editor.example/downloadxml.aspx", 
                                downloadFrom);
                        // The task receives the file name, the local path, the server address and
                        // the resume offset.
                        downloadTask.execute();
                    }
                    
                     
                    // Sends the first message, which starts progress polling.
                    handler.sendEmptyMessage(0);
                }
                else
                {
                    //There are no external storage and there is not enough space on the internal one
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setTitle(getResources().getString(R.string.NotEnoughFreeSpace));
                    alertDialog.setMessage(getResources().getString(R.string.FreeYourSpace));
                    alertDialog.setButton("OK", new XmlDownloadCancelListener(this));
                    alertDialog.setIcon(android.R.drawable.ic_popup_disk_full);
                    alertDialog.show();
                }
            }
            else
            {
                //Data archive not available on the remote server
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle(getResources().getString(R.string.ServerError));
                alertDialog.setMessage(getResources().getString(R.string.DataNotAvailable));
                alertDialog.setButton("OK", new XmlDownloadOkListener(this));
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.show();
            }
        }
        else
        {
            //There is no Internet connection
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(getResources().getString(R.string.NoInternet));
            alertDialog.setMessage(getResources().getString(R.string.NoInternetConnection));
            alertDialog.setButton("OK", new XmlDownloadDismissListener(this));
            alertDialog.setIcon(android.R.drawable.ic_dialog_info);
            alertDialog.show();             
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // Stops the download and removes older versions before the screen closes.
        cancelDownload();
        
        super.onBackPressed();
    }
    
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The crash handler is installed before super.onCreate, so crashes from then on reach it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getApplicationContext())); 
        
        super.onCreate(savedInstanceState);
        
        // The intent must carry extras; DataId, XmlVersion, XmlFileSize and DownloadFrom are all
        // read from them.
        dataId = getIntent().getExtras().getString("DataId");
        xmlVersion = getIntent().getExtras().getInt("XmlVersion");
        
        //Real sizes of the data files
        xmlFileSize = getIntent().getExtras().getLong("XmlFileSize");
        
        downloadFrom = getIntent().getExtras().getLong("DownloadFrom");
        
        // For dataId "city" and version 3 this gives "city_vr_3.xml".
        xmlFileName = dataId + "_vr_" + String.valueOf(xmlVersion) + ".xml";
        
        
        //Display the user, how big will the package be
        DecimalFormat df = new DecimalFormat("#.##");
        // Multiplying by 1/1024 twice turns bytes into megabytes with up to two decimals, so
        // 1,572,864 bytes shows as "1.5".
        String dSize = df.format(xmlFileSize * 0.0009765625 * 0.0009765625);
        String size = getResources().getText(R.string.Size) + ": " + dSize + " MB";
        
        ((TextView)findViewById(R.id.sizeTextView)).setText(size);
        
        ProgressBar pb = (ProgressBar)findViewById(R.id.downloadProgressBar);
        pb.setMax(100);
        
        int cp = 0;     //percent progress of the download
        
        if (app.isOnline())
        {
            // An offset past the end of the file means the download restarts from zero.
            if (downloadFrom > xmlFileSize)
            {
                downloadFrom = 0;
            }
            
            // Percent done in long arithmetic: 30 of 120 bytes gives 25. When offline, progress
            // shows 0 whatever the offset.
            cp = (int)((downloadFrom * 100) / xmlFileSize);
        }
        else
        {
            cp = 0;
        }
        
        pb.setProgress(cp);
        
        if (cp > 0)
        {
            //A download is already in progress, the storage can not be changed
            hasStorage = populateStorages(false, xmlFileSize);
        }
        else
        {
            //Let the user choose the storage
            hasStorage = populateStorages(true, xmlFileSize);
        }
    }

    

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
