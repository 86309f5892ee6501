/*
 * Serves content over a minimal HTTP exchange on the loopback address. bind opens a server socket
 * and start runs run on its own thread. For each accepted request, readRequestPath builds a path
 * with any byte range appended, and the subclass's createSource maps that path to a StreamSource.
 * The reply is a status line and headers, then the source's bytes. While looping is set, the
 * source restarts when it reaches its end. stop clears running and waits for the thread. bind must
 * be called before start, and getPort is meaningful only after bind.
 */
package cz.tellevia.audioguide.data;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicStatusLine;

/**
 * Minimal HTTP server on the loopback interface that streams the content of
 * a {@link StreamSource} for each request.
 */
public abstract class HttpServer implements Runnable
{
	private ServerSocket serverSocket;
	private Thread thread;
	
	private int port = 0;
	/**
	 * Volatile because stop sets it from another thread while run reads it.
	 */
	private volatile boolean running = true;
	private boolean looping = false;

	public void stop()
	{
		running = false;
		if (thread != null)
		{
			thread.interrupt();
			try
			{
				// Waits at most 5 seconds, about one accept timeout, for the loop to notice the
				// cleared flag.
				thread.join(5000);
			} catch (InterruptedException e)
			{
				// ignore
			}
		}
	}
	
	public final int getPort()
	{
		return port;
	}

	/**
	 * Reads the request line and up to two more header lines, then returns the decoded path with a
	 * Range value appended after a colon. For example, "GET /a%20b.mp3 HTTP/1.1" followed by
	 * "Range: bytes=100-" gives "/a b.mp3:100-". Returns null when the request cannot be read.
	 */
	private static String readRequestPath(final Socket socket)
	{
		String line = null;
		String range = null;
		try
		{
			final InputStream is = socket.getInputStream();
            final BufferedReader reader = new BufferedReader(new InputStreamReader(is), 2048);
            line = reader.readLine();
            
            // Blindly expect range header as second line
            String rangeLine = reader.readLine();
            // A blank line ends the headers; nothing follows it before the response.
            if (rangeLine != null && rangeLine.length() > 0)
            {
	            if (rangeLine.contains("Range:"))
				{
	            	range = rangeLine.replace("Range: bytes=", "").trim();
				}
	            
	            // the range header may also come as the third line
	            rangeLine = reader.readLine();
	            if (rangeLine != null)
	            {
	            	if (rangeLine.contains("Range:"))
					{
		            	range = rangeLine.replace("Range: bytes=", "").trim();
					}
	            }
            }
                        
            if (line == null) return null;
		} catch (final IOException e)
		{
			Log.e("HttpServer", "Error parsing request from client", e);
			return null;
		}

		final StringTokenizer request = new StringTokenizer(line);
		request.nextToken(); // skip HTTP method

		String path = URLDecoder.decode(request.nextToken());
		if (range != null)
			path = path + ":" + range;

		return path;
	}

	/**
	 * May receive null when the request could not be read; returning null closes the connection
	 * without a response.
	 */
	protected abstract StreamSource createSource(final String path);

	public final void bind()
	{
		try
		{
			// Port 0 lets the system choose a free port, which is read back below.
			serverSocket = new ServerSocket(port, 0, InetAddress.getByAddress(new byte[]{ 127, 0, 0, 1 }));
			// With this timeout, accept returns every 5 seconds even without a client, so run can
			// check running again.
			serverSocket.setSoTimeout(5000);
			port = serverSocket.getLocalPort();
		} catch (final UnknownHostException e)
		{
			// impossible
		} catch (final IOException e)
		{
			// ignored
		}
	}

	public final void start()
	{
		thread = new Thread(this, "Http-Server");
		thread.start();
	}

	/**
	 * Clears looping so the stream ends at the source's end instead of reopening it.
	 */
	protected final void stopLooping()
	{
		looping = false;
	}

	public void run()
	{
		while (running)
		{
			try
			{
				try
				{
					final Socket socket = serverSocket.accept();
					if (socket != null)
					{
						final StreamSource source = createSource(readRequestPath(socket));
						if (source == null)
						{
							socket.close();
							continue;
						}
	
						// send response header
						StringBuilder response = new StringBuilder();
						final StatusLine status = new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), 206, "OK");
						response.append(status);
						response.append("\r\n");
										
						final long length = source.getLength();
						// A negative length, meaning unknown, sends no Content-Length,
						// Content-Type or Accept-Ranges header.
						if (length >= 0)
						{
							response.append("Content-Length: " + length);
							response.append("\r\n");
							response.append("Content-Type: " + source.getMimeType());
							response.append("\r\n");
							response.append("Accept-Ranges: bytes\r\n");
						}
	
						// The blank line ends the header block.
						response.append("\r\n");
						InputStream stream = null;
						try
						{
							stream = source.openStream();
							final byte[] header = response.toString().getBytes();
											
							socket.getOutputStream().write(header, 0, header.length);
							socket.getOutputStream().flush();
													
							int r = -1;
							byte[] data = new byte[50*1024]; // read / write in batches
							// Checking running lets stop end a transfer in progress between
							// batches.
							while (running)
							{
								r = stream.read(data, 0, data.length);
								if (r == -1)
								{
									if (looping)
									{
										stream.close();
										stream = source.openStream();
										
										// After reopening, the first batch must hold data; an
										// empty source would otherwise reopen without end, so it
										// is reported as an IOException.
										r = stream.read(data, 0, data.length); 
										if (r == -1)
											throw new IOException("Error re-opening data source for looping.");
									} else
									{
										break;
									}
								}
								socket.getOutputStream().write(data, 0, r);
							}										
							
						} catch (SocketException e)
						{
							Log.w("HttpServer", "Ignoring " + e.getMessage());
						} catch (IOException e)
						{
							Log.e("HttpServer", "Error getting content stream.", e);
						} catch (Exception e)
						{
							Log.e("HttpServer", "Error streaming file content.", e);
						} finally
						{
							if (stream != null) stream.close();
							// The socket is closed after each response, so one connection serves
							// one request.
							socket.close();
						}
					}
				} catch (SocketTimeoutException e)
				{
					// Do nothing
				}
			} catch (IOException e)
			{
				Log.e("HttpServer", "Error connecting to client", e);
			}
		}
		Log.d("HttpServer", "Server interrupted or stopped. Shutting down.");
		try
		{
			serverSocket.close();
		} catch (IOException e)
		{
			// ignore
		}
	}

}
