/*
 * Result states for a download; FileDownloadTask's transfer reports FAILED or SUCCESS.
 */
package cz.tellevia.audioguide.data;

public enum DownloadStatus {
	IN_PROGRESS,
	FAILED,
	SUCCESS
}
