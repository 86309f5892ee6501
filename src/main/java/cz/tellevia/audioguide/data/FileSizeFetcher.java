/*
 * Asks the download server for a remote file's size. An authenticated POST names the file, and the
 * whole response body, trimmed, is parsed as a long. Every failure is logged, sent to ACRA's error
 * reporter and thrown as RemoteDataException. The per-call client's connections are shut down
 * whether or not the request succeeds.
 */
package cz.tellevia.audioguide.data;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.acra.ACRA;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import cz.tellevia.audioguide.exception.RemoteDataException;

public class FileSizeFetcher {
	private static final String tag = FileSizeFetcher.class.getSimpleName();

	/**
	 * Returns a non-null size or throws; nothing is cached, so each call makes a new request.
	 */
	public static Long fetchFileSize(String remoteFile) throws RemoteDataException
	{
		// request file size from server
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost("http://files.example/getfilesize.aspx");
		post.addHeader(BasicScheme.authenticate(
				new UsernamePasswordCredentials("<download-user>", "<download-password>"),"UTF-8", false));

		//parameters
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("reqFile", remoteFile));

		try {
			// Only this failure keeps its cause inside the thrown exception; the later ones pass
			// theirs to the log and the reporter only.
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e) {
			Log.e(tag, "Error getting file size", e);
			RemoteDataException ex = new RemoteDataException(e);
			ACRA.getErrorReporter().handleException(e);
			throw ex;
		}		

		BufferedReader reader = null;
		Long fileSize = null;

		try {

			HttpResponse response = client.execute(post);

			// read response
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

			// Lines are rejoined with the platform separator and trimmed, so a body of "1234" plus
			// a newline parses to 1234.
			StringBuffer contents = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = reader.readLine()) != null) {
				contents.append(line + NL);
			}

			fileSize = Long.parseLong(contents.toString().trim());

		}
		catch (IOException e) {
			Log.e(tag, "Error getting file size", e);
			RemoteDataException ex = new RemoteDataException();
			ACRA.getErrorReporter().handleException(e);
			throw ex;
		}
		catch (NumberFormatException  e) {
			Log.e(tag, "Error getting file size", e);
			RemoteDataException ex = new RemoteDataException();
			ACRA.getErrorReporter().handleException(e);
			throw ex;
		}
		finally {
			try {
				if (reader != null)
					reader.close();
			}
			catch (IOException e) {
				Log.e(tag, "Error closing stream.", e);
			}
			// Runs after every outcome, releasing the connection and its resources.
			client.getConnectionManager().shutdown();
		}
		
		return fileSize;
	}
}
