/*
 * Pairs a storage directory's absolute path with a label. It reports free space by querying StatFs
 * on every call and can format that byte count for display through Formatter.
 */
package cz.tellevia.audioguide.data;

import android.content.Context;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

public final class StorageInfo
{
	private String path;
	private String label;

	public StorageInfo(File path, String label)
	{
		// Only the absolute path string is kept, and every StatFs query is built from it.
		this.path = path.getAbsolutePath();
		this.label = label;
	}

	public final String getPath()
	{
		return path;
	}

	public final String formatAvailableSize(Context context)
	{
		long availableBytes = getAvailableBytes();
		return Formatter.formatFileSize(context, availableBytes);
	}

	public final String getLabel()
	{
		return label;
	}

	public final long getAvailableBytes()
	{
		// A fresh StatFs on each call means the value reflects current free space. blockSize is a
		// long, so the product is computed in long arithmetic; for example, 4096 times 1000
		// available blocks gives 4,096,000 bytes.
		StatFs statFs = new StatFs(path);
		long blockSize = statFs.getBlockSize();
		return blockSize*statFs.getAvailableBlocks();
	}
}
