/*
 * Reads encrypted entries from an indexed archive. Each method scans the index at the file's
 * start: a long giving where the index ends, then 116-byte records holding a name and, at byte
 * 100, the entry's position and size. For a name that matches ignoring case, it opens an
 * EncryptedFileInputStream over that span. An entry can be measured, decoded as a scaled bitmap,
 * or copied out to a file.
 */
package cz.tellevia.audioguide.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Debug;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import cz.tellevia.audioguide.znojmo.CipherMode;

public final class ArchiveReader
{
	/**
	 * Returns the indexed size of the first entry whose name matches ignoring case, or 0 when none
	 * does; the position long is read only to reach the size.
	 */
	public static long getEntrySize(String archivePath, String entryName) throws IOException {
		
		// open files
		File ef = new File(archivePath);
		RandomAccessFile df = new RandomAccessFile(ef, "r");
		
		// index size
		long indexEnd = df.readLong();

		//get size from index
		Long entrySize = 0l;
		while (df.getFilePointer() < indexEnd)
		{
			String entry = null;
			long position = df.getFilePointer();
			long size = 0;
			//entry name
			entry = df.readUTF();
			if(entry.equalsIgnoreCase(entryName))
			{
				df.seek(position+100);
				//skip the offset
				df.readLong();
				//entry size
				size = df.readLong();
			    entrySize = size;
				break;
			}
			df.seek(position+116);
		}
		
		df.close();
		
		return entrySize;
	}
	
	/**
	 * Decodes the entry in two passes over fresh streams, because the first pass consumes its
	 * stream to learn the image's bounds; returns null when the entry is missing or empty.
	 */
	public static Bitmap decodeEntryBitmap(String archivePath, String entryName, int width, int height, Bitmap.Config config) throws IOException
	{
		Bitmap bitmap = null;
		try {
			
			// open archive
			File av = new File(archivePath);
			RandomAccessFile af = new RandomAccessFile(av, "r");

			// index size
			long indexEnd = af.readLong();

			String entry = null;
			Long indexPosition = null;
			long bitmapSize = 0L;
			while (af.getFilePointer() < indexEnd)
			{
				// entry name
				long position = af.getFilePointer();
				entry = af.readUTF();
				if(entry.equalsIgnoreCase(entryName))
				{
					//skip the name
					af.seek(position+100);
					//entry index position
					indexPosition = af.readLong();
					//entry size
					bitmapSize = af.readLong();
					break;
				}
				af.seek(position+116);
			}
			af.close();			

			// prepare input stream
			if (indexPosition != null && bitmapSize > 0)
			{
				EncryptedFileInputStream fis = new EncryptedFileInputStream(av, CipherMode.DECRYPT_MODE, indexPosition, bitmapSize);
				fis.skip(indexPosition);
				fis.mark((int) bitmapSize);
				
				// decode only the bounds first
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(fis, null, options);
				int outWidth = options.outWidth;
				int outHeight = options.outHeight;
				int inSampleSize = 1;
				// Halves the image until it fits the requested box, then steps back one halving,
				// so the sample keeps the image at least the requested size: 400x300 asked for
				// 100x100 halves to 100x75 at sample 4, then backs off to 200x150 at sample 2.
				if (width > 0 && height > 0) { // dimensions have been set, calculate sample size
					while (width < outWidth || height < outHeight) {
						outHeight /= 2;
						outWidth /= 2;
						inSampleSize *= 2;
					}
					outWidth *= 2;
					outHeight *= 2;
					inSampleSize /= 2;
				}
				
				fis.close();
 
				// release some memory
				if (Runtime.getRuntime().maxMemory()-Debug.getNativeHeapAllocatedSize() < 0)
					System.gc();
				
				// decode bitmap
				fis = new EncryptedFileInputStream(av, CipherMode.DECRYPT_MODE, indexPosition, bitmapSize);
				fis.skip(indexPosition);
				fis.mark((int) bitmapSize);
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = false;
				o.inPreferredConfig = config;
		        o.inTempStorage = new byte[128];
				try {
					// Each failed decode halves the expected size and doubles the sample, retrying
					// until a side is 10 pixels or less or the sample reaches 256.
					while (outWidth > 10 && outHeight > 10 && inSampleSize < 256) {
						try  {
							o.inSampleSize = inSampleSize;
							bitmap = BitmapFactory.decodeStream(fis, null, o);
							break;
						}
						catch (Exception ex) {
							outHeight /= 2;
							outWidth /= 2;
							inSampleSize *= 2;
							System.gc();
						}
					}
				} finally {
					fis.close();
				}
			}		
		}
		catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			System.gc();
		}

		return bitmap;
	}	
	
	/**
	 * Copies the decrypted entry to folder/name with ".mp4" replaced by the extension, so
	 * intro.mp4 with ".aac" becomes folder/intro.aac. Returns that path, or null when the entry is
	 * missing or empty; an existing file there is overwritten.
	 */
	public static String extractEntry(String archivePath, String entryName, String folder, String extension) throws IOException
			{

		// open files
		File ef = new File(archivePath);
		RandomAccessFile df = new RandomAccessFile(ef, "r");

		// index size
		long indexEnd = df.readLong();

		// extract file
		byte[] buffer = null;
		String entry = null;
		Long indexPosition = null;
		long entrySize = 0L;
		while (df.getFilePointer() < indexEnd)
		{
			// entry name
			long position = df.getFilePointer();
			entry = df.readUTF();
			if(entry.equalsIgnoreCase(entryName))
			{
				//skip the name
				df.seek(position+100);
				//entry index position
				indexPosition = df.readLong();
				//entry size
			    entrySize = df.readLong();
				break;
			}
			df.seek(position+116);
		}

		df.close();
		
		// prepare input stream
		String extractedPath = null;
		if (indexPosition != null && entrySize > 0)
		{
			EncryptedFileInputStream fis = new EncryptedFileInputStream(ef, CipherMode.DECRYPT_MODE, indexPosition, entrySize);
			fis.skip(indexPosition);
			fis.mark((int) entrySize);
	
			// prepare output stream
			extractedPath = folder + "/" + entryName.replace(".mp4", extension);
			OutputStream fos = new BufferedOutputStream(new FileOutputStream(extractedPath));
	
			// copy entry
			long available = Runtime.getRuntime().maxMemory()-Debug.getNativeHeapAllocatedSize();
			// at least 1 KB, where the native heap has outgrown the Java heap's limit
			int bufferSize = 1024*1024 > available / 2.0f ? Math.max((int) (available / 2.0f), 1024) : 1024*1024;
			buffer = new byte[bufferSize];
			int count;
			try {
				while ((count = fis.read(buffer, 0, buffer.length)) != -1)
				{
					fos.write(buffer, 0, count);
					fos.flush();
				}
			} finally {
				fos.close();
	
				// close streams
				fis.close();
			}
		}			

		return extractedPath;
	}
}
