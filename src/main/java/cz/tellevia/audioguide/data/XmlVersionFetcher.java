/*
 * Asks a remote endpoint for the current XML version and returns the first line of the response
 * body. The request is a POST carrying AudioguideApp.DATA_ID as the form field reqXml, with basic
 * authentication. Any I/O or encoding failure is logged, reported through ACRA as a
 * RemoteDataException, and rethrown as that exception. The reader and the client's connection
 * manager are closed in finally, so each call builds and discards its own DefaultHttpClient.
 */
package cz.tellevia.audioguide.data;

import android.util.Log;

import cz.tellevia.audioguide.exception.RemoteDataException;
import cz.tellevia.audioguide.znojmo.AudioguideApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.apache.http.HttpResponse;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class XmlVersionFetcher {

	private static final String TAG = XmlVersionFetcher.class.getSimpleName();
	
	public static String fetchXmlVersion() throws RemoteDataException {
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost("http://editor.example/getxmlversion.aspx");
		// BasicScheme.authenticate builds a ready Authorization header from the credentials, using
		// UTF-8 and marked as not for a proxy.
		httpost.addHeader(BasicScheme.authenticate(
				new UsernamePasswordCredentials("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER") , "UTF-8", false));
		
		String line = "";
		BufferedReader in = null;
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>(1);
		postParams.add(new BasicNameValuePair("reqXml",AudioguideApp.DATA_ID));

		try {
			// UrlEncodedFormEntity encodes the single pair as reqXml followed by the id value. Its
			// constructor can throw UnsupportedEncodingException, which the first catch handles.
			httpost.setEntity(new UrlEncodedFormEntity(postParams));
			// execute blocks the calling thread until the response arrives or an IOException is
			// thrown.
			HttpResponse response = httpClient.execute(httpost);
			in = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));
			// Only the first line is read. An empty body makes readLine return null, and that null
			// is what the method returns.
			line = in.readLine();			
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "Error getting XML version and size", e);
			// A new RemoteDataException without the cause is reported and thrown, so the original
			// exception appears only in the log.
			RemoteDataException err = new RemoteDataException();
			ACRA.getErrorReporter().handleException(err);
			throw err;
		} catch (IOException e) {
			Log.e(TAG, "Error getting XML version and size", e);
			RemoteDataException err = new RemoteDataException();
			ACRA.getErrorReporter().handleException(err);
			throw err;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(TAG, "Error closing stream.", e);					
				}
			}
			// Shutting down the manager releases the connection whether or not the request
			// succeeded.
			httpClient.getConnectionManager().shutdown();
 		}
		
		return line;
	}
}
