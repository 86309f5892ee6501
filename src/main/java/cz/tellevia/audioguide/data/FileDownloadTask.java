/*
 * Downloads one remote file in the background, resuming from a given byte count. doInBackground
 * first sends an authenticated POST naming the file and the offset, and opens the response and
 * local file streams. It then copies the body into the file. An error caught while opening is kept
 * and makes the copy report FAILED. getProgress and getError read the shared counters and error,
 * and onPostExecute closes the streams on the UI thread.
 */
package cz.tellevia.audioguide.data;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class FileDownloadTask extends AsyncTask {
	private final String url;
	private final String remoteFile;
	private final String localPath;
	private Throwable error;
	private BufferedInputStream input;
	private FileOutputStream output;
	/**
	 * Starts at the bytes already on disk, which are sent as the resume point, and grows as the
	 * copy writes.
	 */
	private long downloadedBytes = 0;
	private final byte [] buffer = new byte[1024];
	/**
	 * Length of the response body; negative when the server gives none.
	 */
	private long totalBytes = 0;

	public FileDownloadTask(String remoteFile, String localPath, String url, long downloadedBytes) {
		super();
		this.url = url;
		this.remoteFile = remoteFile;
		this.localPath = localPath;
		this.downloadedBytes = downloadedBytes;
	}

	/*
	 * Transfers data from input stream to output stream
	 * updates progress position, registers errors
	 */
	private DownloadStatus transfer()
	{
		// A failed open leaves the streams unset, so this check keeps the loop from reading a null
		// stream.
		if (isCancelled() || error != null)
			return DownloadStatus.FAILED;

		int read = 0;
		try {
			while((read = input.read(buffer)) != -1){
				// AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so
				// the loop closes the streams itself.
				if (isCancelled()) {
					output.flush();
					output.close();
					input.close();
					break;
				}
				
				output.write(buffer, 0, read);
				downloadedBytes += read;
			} 
		}
		catch (IOException ex) {
			error = ex;
			return DownloadStatus.FAILED;
		}
		
		return DownloadStatus.SUCCESS;
	}

	/*
	 * Getters
	 */
	public final int getProgress() {
		// Percent of the body downloaded, computed in long arithmetic: 512 of 2048 bytes gives 25,
		// and an unknown length gives 0.
		return totalBytes <= 0 ? 0 : (int) Math.floor((100 * downloadedBytes / totalBytes));
	}
	
	public final Throwable getError() {
		return error;
	}

	/*
	 * Method overrides from AsyncTask
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		open();
		return transfer();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// close streams, where the request opened them
		try {
			if (output != null) {
				output.flush();
				output.close();
			}
			if (input != null)
				input.close();
		} catch (IOException e) {
		}
	}
	
	/*
	 * Sends the request and opens the streams, in the background: the UI thread may not use the
	 * network. A failed request is the task's error, and the transfer then reports FAILED.
	 */
	private void open() {
		try {	
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			post.addHeader(BasicScheme.authenticate(
                    new UsernamePasswordCredentials("<download-user>", "<download-password>"), "UTF-8", false));
			
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("reqFile", remoteFile));
			// downloadFrom tells the server where to resume: the byte count already stored
			// locally.
			nameValuePairs.add(new BasicNameValuePair("downloadFrom",String.valueOf(downloadedBytes)));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = client.execute(post);
			// an error status (404 for a file the server lacks) brings no file
			if (response.getStatusLine().getStatusCode() / 100 != 2)
				throw new IOException(response.getStatusLine().toString());

			// get total bytes (file size)
			HttpEntity entity = response.getEntity();
			totalBytes = entity.getContentLength();
			
			// prepare for download
			File localFile = new File(localPath);
			InputStream contentStream = entity.getContent();	
			input = new BufferedInputStream(contentStream);

			// A fresh download truncates the local file; a resumed one appends after the bytes
			// already there.
			if (downloadedBytes == 0)
				output = new FileOutputStream(localFile);
			else
				output = new FileOutputStream(localFile, true);
			
		} catch (IOException e) {
			error = e;
		}		
	}
}
