/*
 * Streams one archive entry for the HTTP server. openStream looks the entry up in the archive's
 * index and opens a decrypting stream at the entry's position plus the requested offset. It hands
 * that stream to the owning server so stopping the server closes it. The MIME type comes from the
 * server's last parsed request.
 */
package cz.tellevia.audioguide.data;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import cz.tellevia.audioguide.znojmo.CipherMode;

public final class ArchiveEntry extends StreamSource
{
	final ArchiveDataSource owner;
	private final String archivePath;
	private final String entryName;
	private final long offset;
	private long cachedSize;
	
	public ArchiveEntry(ArchiveDataSource source, String archivePath, String entryName, long offset)
	{
		super(source);
		owner = source;
		this.archivePath = archivePath;
		this.entryName = entryName;
		this.offset = offset;
	}
	
	@Override
	public final InputStream openStream() throws IOException
	{
		// look up the entry in the archive index
		File archive = new File(archivePath);
		RandomAccessFile af = new RandomAccessFile(archive, "r");
		// The file starts with a long marking where the index ends. Each index record is 116
		// bytes: a readUTF name, then at byte 100 the entry's position and size as longs. Names
		// match ignoring case, and the first match wins.
		long indexEnd = af.readLong();
		Long entryPosition = null;
		long entrySize = 0;
		while (af.getFilePointer() < indexEnd)
		{
			long position = af.getFilePointer();
			if (af.readUTF().equalsIgnoreCase(entryName))
			{
				af.seek(position + 100);
				entryPosition = af.readLong();
				entrySize = af.readLong();
				break;
			}
			af.seek(position + 116);
		}
		af.close();

		// open decrypted stream at the requested offset
		EncryptedFileInputStream entryStream = null;
		// An unmatched name or a zero size leaves the stream null, and the server receives null.
		if (entryPosition != null && entrySize > 0)
		{
			entryStream = new EncryptedFileInputStream(archive, CipherMode.DECRYPT_MODE, entryPosition + offset, entrySize);
			entryStream.skip(entryPosition + offset);
			entryStream.mark((int) (entrySize - offset));
		}
		owner.stream = entryStream;
		return owner.stream;
	}
	
	@Override
	public final String getMimeType()
	{
		return owner.mimeType;
	}

	@Override
	public final long getLength()
	{
		// An unreadable index gives -1, an unknown length, so no Content-Length is sent.
		long length = -1;
		try {
			 cachedSize = ArchiveReader.getEntrySize(archivePath, entryName);
			 length = cachedSize;
		} 
		catch (IOException e) {
		}
		
		return length;
	}
}
