/*
 * Button listener that opens MainActivity with an explicit intent built from the clicked view's
 * context. It does not finish TelleviaActivity.
 */
package cz.tellevia.audioguide.app;

import android.content.Intent;
import android.view.View;

final class TelleviaOpenMainClickListener implements View.OnClickListener {
  final TelleviaActivity activity;
  
  TelleviaOpenMainClickListener(TelleviaActivity activity) {
    this.activity = activity;
  }
  
  /**
   * @param view Zobrazení tlačítka
   */
  @Override
  public final void onClick(View view) {
    Intent mainIntent = new Intent(view.getContext(), MainActivity.class);
    activity.startActivity(mainIntent);
  }
}
