/*
 * Polls a running download from the UI thread and reacts when it ends. Each handled message checks
 * the activity's download task. While the task is not finished, the progress bar is updated and
 * another message is scheduled 100 ms later, so polling goes on until the task finishes or is
 * cancelled. A finished task is judged by the activity's download result: success leads to cleanup
 * and the next screen, and failure shows an error.
 */
package cz.tellevia.audioguide.app;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cz.tellevia.audioguide.data.DownloadStatus;
import cz.tellevia.audioguide.exception.AudioguideException;
import cz.tellevia.audioguide.znojmo.R;

final class DownloadProgressHandler extends Handler
{
    final AbstractDownloadActivity activity;

    DownloadProgressHandler(AbstractDownloadActivity activity)
    {
        super();
        
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        
        // A cancelled task ends the polling loop, because no further message is scheduled.
        if (!activity.downloadTask.isCancelled())
        {
            if (activity.downloadTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                //Download has finished, check, if we were successful or not
                DownloadStatus status = activity.getDownloadResult(activity.downloadTask);
                
                // Statuses other than SUCCESS and FAILED fall through, so polling stops and
                // nothing is shown.
                if (status == DownloadStatus.SUCCESS)
                {
                    //Seems like we downloaded the file properly
                    activity.cancelDownload();
                    activity.openNextScreen();
                }
                else if (status == DownloadStatus.FAILED)
                {
                    Throwable error = activity.downloadTask.getError();
                    activity.showDownloadError(error);
                    
                    // The download button is enabled again so the user can retry.
                    View downloadBtn = activity.findViewById(R.id.DownloadButton);
                    downloadBtn.setEnabled(true);
                }
            }
            else
            {
                activity.progressBar.setProgress(activity.downloadTask.getProgress());
                
                //Poll the download progress again
                activity.handler.sendEmptyMessageDelayed(0, 100);
            }
        }
    }
}
