/*
 * Supplies one response's content to HttpServer: a MIME type, a length where -1 means unknown, and
 * a stream that the server may open again when looping.
 */
package cz.tellevia.audioguide.data;

import java.io.IOException;
import java.io.InputStream;

public abstract class StreamSource
{
    final HttpServer server;

    protected StreamSource(final HttpServer server)
    {
       this.server = server; 
    }
	
    public abstract String getMimeType();

    /**
     * @return -1 for unknown
     */
    public long getLength()
    {
        return -1;
    }

    public abstract InputStream openStream() throws IOException;

}
