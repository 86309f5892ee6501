/*
 * InputStream over a RandomAccessFile that undoes a position-keyed byte shift as it reads. Every
 * read first seeks to the tracked position, so skip only has to move that counter. The limit in
 * end caps how many bytes each read may return. The file stays open until close.
 */
package cz.tellevia.audioguide.data;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import cz.tellevia.audioguide.znojmo.CipherMode;

/**
 * Reads an entry of the data archive through its cipher. Each byte is shifted by a key taken from
 * its place in the file, so the stream stays in step after any skip or offset; ENCRYPT_MODE
 * applies the inverse shift, which is how archives are written. The stream ends at start + length,
 * or at mark(n) + n once mark has been called.
 */
public final class EncryptedFileInputStream extends InputStream
{

	private final RandomAccessFile file;
	private final CipherMode mode;
	private long position = 0;
	private long end;

	public EncryptedFileInputStream(File file, CipherMode mode, long start, long length) throws FileNotFoundException
	{
		this.file = new RandomAccessFile(file, "r");
		this.mode = mode;
		end = start + length;
	}

	private int transform(int value, long place)
	{
		// The key cycles from 0 to 250; byte place 300 gets key 49. Decrypting subtracts the key
		// and masks the result to 0..255, so a stored 10 at that place reads as 217.
		int key = (int) (place % 251);
		return (mode == CipherMode.DECRYPT_MODE ? value - key : value + key) & 0xFF;
	}

	@Override
	public int read() throws IOException
	{
		byte[] one = new byte[1];
		// Reuses the bulk read, so single bytes get the same limit and key. The mask returns
		// 0..255, which leaves -1 free to signal end of stream.
		return read(one, 0, 1) == -1 ? -1 : one[0] & 0xFF;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException
	{
		if (count == 0)
			return 0;
		long left = end - position;
		if (left <= 0)
			return -1;
		file.seek(position);
		int read = file.read(buffer, offset, (int) Math.min(count, left));
		for (int i = 0; i < read; i++)
			buffer[offset + i] = (byte) transform(buffer[offset + i], position + i);
		if (read > 0)
			position += read;
		return read;
	}

	@Override
	public long skip(long count) throws IOException
	{
		long skipped = Math.max(0, Math.min(count, file.length() - position));
		position += skipped;
		return skipped;
	}

	@Override
	public int available() throws IOException
	{
		return (int) Math.max(0, Math.min(Integer.MAX_VALUE, end - position));
	}

	@Override
	public void mark(int length)
	{
		end = position + length;
	}

	@Override
	public void close() throws IOException
	{
		file.close();
	}
}
