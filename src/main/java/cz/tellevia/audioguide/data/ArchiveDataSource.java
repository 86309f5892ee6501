/*
 * Turns each HTTP request path into an ArchiveEntry read from an archive. The parsed MIME type and
 * the entry's opened stream are kept on this one server object, shared by all entries, so stop()
 * closes the latest stream.
 */
package cz.tellevia.audioguide.data;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class ArchiveDataSource extends HttpServer
{
	InputStream	stream;
	String mimeType;
		
	/*
	 * HTTP server callback, provides the source of data to be passed to the client.
	 * 
	 * @see cz.tellevia.audioguide.data.HttpServer#createSource(java.lang.String)
	 */
	@Override
	protected final StreamSource createSource(String uri)
	{
		ArchiveEntry entry = null;
		
		if (uri != null)
		{
			// After the leading character is dropped, ':' splits the path:
			// "/a.dat:t1.mp3:audio/mpeg:-120" gives archive a.dat, entry t1.mp3, that type and
			// offset 120.
			String [] parts = uri.substring(1).split(":");
			
			if (parts.length > 2)
				mimeType = parts[2];
			else
			{
				mimeType = "audio/mp3";
				Log.e("DAG", uri);

			}
			
			long offset = (parts.length == 4 ? Long.parseLong(parts [3].trim().replace("-", "")) : 0);
			
			entry = new ArchiveEntry(this, parts[0], parts[1], offset);
		}
		
		return entry;
	}
	
	public ArchiveDataSource()
	{
		stopLooping();
	}
	
	@Override
	public final void stop()
	{
		super.stop();
		
		if (stream != null)
		{
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
			}
		}
	}
}
