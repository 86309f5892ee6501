package cz.tellevia.audioguide.app;

import android.content.Context;
import android.content.res.Resources;

import cz.tellevia.audioguide.exception.AudioguideException;

/**
 * Úloha zobrazit zprávu o chybě
 */
final class ErrorDisplayTask implements Runnable {
  final AbstractPointInfoActivity activity;
  final Context context;
  final Resources resources;
  final AudioguideException error;
  
  /**
   * Nová úloha zobrazit zprávu o chybě
   * @param activity Instance aktivity pro zobrazení chyby
   * @param context Kontext pro zobrazení chyby
   * @param resources Zdroje aplikace (texty, zvuky, ikony atd.)
   * @param error Chyba, kterou má úloha zobrazit
   */
  ErrorDisplayTask(AbstractPointInfoActivity activity, Context context, Resources resources, AudioguideException error) {
    this.activity = activity;
    this.context = context;
    this.resources = resources;
    this.error = error;
  }
  
  @Override
  public final void run() {
    // Uses only the context, resources and error captured at construction, so the task can be
    // queued and run later on another thread.
    AbstractPointInfoActivity.showError(context, resources, error);
  }
}
