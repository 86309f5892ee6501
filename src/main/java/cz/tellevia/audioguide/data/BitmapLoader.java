package cz.tellevia.audioguide.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Debug;

import cz.tellevia.audioguide.znojmo.CipherMode;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Helper class for loading bitmaps from the encrypted resource file.
 * <p>
 * The sample size is doubled until the decoded bitmap leaves at least half
 * of the remaining heap free, or until its width or height drops to 10 pixels.
 */
public final class BitmapLoader {
	
	/** The sample size. */
	private int sampleSize = 1;
	
	/**
	 * Returns the sample size used in loading the last bitmap by this
	 * instance of the {@link BitmapLoader}.
	 * 
	 * @return the sample size.
	 */
	public final int getSampleSize(){
		return sampleSize;
	}
	/**
	 * Loads the bitmap for the specified resource name from the resource file.
	 * 
	 * @param dataFile the path of the file containing the resource.
	 * @param resource the resource name.
	 * @param desiredConfig the desired {@link android.graphics.Bitmap.Config Bitmap.Config}.
	 * 
	 * @return the loaded bitmap, or null if it is not found or does not fit in the heap. 
	 * 
	 * @throws IOException if an I/O error occurs while reading the file.
	 */
	public final Bitmap loadBitmap(String dataFile, String resource, Bitmap.Config desiredConfig) throws IOException
	{
		try{						
			// Get the data offset and size
			File dataSource = new File(dataFile);
			// Index layout: a long marking where the index ends, then 116-byte entries. Each entry
			// holds a writeUTF name in a 100-byte slot, then the offset and size as longs. For
			// example, an entry at 8 has its offset at 108 and size at 116, and the next entry
			// starts at 124.
			RandomAccessFile file = new RandomAccessFile(dataSource, "r");			
			Long offset = null;
			long size = 0;
			
			// Read the end position of the resource index
			long indexEnd = file.readLong();						
			while (file.getFilePointer() < indexEnd){
				// Read the name of the resource
				long pointer = file.getFilePointer();								
				String fileName = file.readUTF();
				// Names match case-insensitively, and the first match wins.
				if (fileName.equalsIgnoreCase(resource)){
					// Read the data offset and size
					file.seek(pointer + 100);
					offset = file.readLong();
					size = file.readLong();
					break;
				} else{
					// Skip offset and size and continue the search.
					file.seek(pointer + 100 + 8 + 8);
					continue;
				}
			}
			file.close();
			
			// A resource that is missing or has no bytes yields null.
			if (offset == null || size <= 0){
				return null;
			}
			
			int width = 0;
			int height = 0;
			/*
			 * Retrieve dimension values.  
			 */ 
			EncryptedFileInputStream inputStream = new EncryptedFileInputStream(dataSource, CipherMode.DECRYPT_MODE, offset, size);
			inputStream.skip(offset);
			inputStream.mark((int)size);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass reads only the dimensions and allocates no pixels.
			options.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			
			width = options.outWidth;
			height = options.outHeight;
			
			
			inputStream.close();
			

			/*
			 * Determine scaling. 
			 */
			long heapSize = Runtime.getRuntime().maxMemory();
			if (heapSize - Debug.getNativeHeapAllocatedSize() < 0){
				System.gc();
			}		
			
			// The remaining heap is the maximum Java heap minus the allocated native heap.
			long remainingHeap = Runtime.getRuntime().maxMemory() - Debug.getNativeHeapAllocatedSize();
			int sample = 1;
			int bytesPerPixel = 4;
			
			if (remainingHeap > 0){
				if (desiredConfig == Bitmap.Config.RGB_565){
					bytesPerPixel = 2;
				}
				/* Increase the power of two sample size until we find a fit. */ 
				while ((remainingHeap - (width * height * bytesPerPixel)) < (remainingHeap/2f) && width > 10 && height > 10){
					width = width/2;
					height = height/2;
					sample = sample*2;
				}
			} else{
				return null;
			}
			
			/*
			 *  Decode only if the bitmap leaves more than half of the
			 *  remaining heap free.
			 */  
		    if ((remainingHeap - (width * height * bytesPerPixel)) > (remainingHeap/2f)){
		    	inputStream = new EncryptedFileInputStream(dataSource, CipherMode.DECRYPT_MODE, offset, size);
		    	inputStream.skip(offset);
		    	inputStream.mark((int)size);
		    	options = new BitmapFactory.Options();
		    	options.inJustDecodeBounds = false;
		    	options.inSampleSize = sample;
		    	options.inPreferredConfig = desiredConfig;
		    	try {
		    		bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		    	} finally {
		    		inputStream.close();
		    	}
		    	// Recorded only when the full decode is reached.
		    	sampleSize = options.inSampleSize;
			} else{
				return null;
			}
		    
			return bitmap;
		} catch (OutOfMemoryError o){
			o.printStackTrace();
			// Try and force a collection
			System.gc();
		} 
		
		return null;	
	}
	
}
