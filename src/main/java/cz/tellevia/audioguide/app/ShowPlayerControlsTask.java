/*
 * Runnable for posting to a UI-thread handler that enables and shows the player activity's
 * controller. The controller field is read only when the task runs, so it must be set by then
 * rather than at construction.
 */
package cz.tellevia.audioguide.app;

/**
 * Úloha povolit a zobrazit prvek přehrávače
 */
final class ShowPlayerControlsTask implements Runnable {
  final AudioImagePlayerActivity activity;
  
  /**
   * Nová úloha povolit a zobrazit prvek přehrávače
   * @param activity Instance aktivity přehrávače
   */
  ShowPlayerControlsTask(AudioImagePlayerActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void run() {
    // Enabled before it is shown, so the element can be used as soon as it appears.
    activity.controller.setEnabled(true);
    activity.controller.show();
  }
}
