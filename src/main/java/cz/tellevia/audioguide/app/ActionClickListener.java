package cz.tellevia.audioguide.app;

import android.view.View;

import cz.tellevia.audioguide.data.TelleviaAction;
import cz.tellevia.audioguide.data.DataLocalization;
import cz.tellevia.audioguide.znojmo.AudioguideApp;

import java.util.ArrayList;

final class ActionClickListener implements View.OnClickListener {
  final MainActivity activity;
  final TelleviaAction action;
  
  /**
   * Vytvoří nový posluchač událostí kliknutí na zobrazení akce
   * @param activity Instance aktivity, v níž daná nabídka existuje
   * @param action Akce, jíž se daný posluchač týká
   */
  ActionClickListener(MainActivity activity, TelleviaAction action) {
    this.activity = activity;
    this.action = action;
  }
  
  @Override
  public final void onClick(View v) {
    // Type strings must match exactly, case included; any other type does nothing on click.
    if (action.getType().compareTo("Tour") == 0) {
      // Naviguj do prohlídkové trasy
      activity.startAction("Tour");
      return;
    }
    if (action.getType().compareTo("Trips") == 0) {
      // Naviguj do výletové trasy
      activity.startAction("Trips");
      return;
    }
    if (action.getType().compareTo("Information") == 0) {
      String localeString = ((AudioguideApp)activity.getApplicationContext()).getLocale();
      DataLocalization currentLocalization = null;
      ArrayList<DataLocalization> localizations = activity.data.getDataLocalizations();
      // Najdi aktuální lokalizaci podle jazykového kódu platného nastavení
      for (DataLocalization localization : localizations) {
        // There is no break, so with duplicate locale codes the last match wins. With no match,
        // currentLocalization stays null and is passed on as null.
        if (localization.getLocale().compareTo(localeString) == 0)
          currentLocalization = localization;
      }
      // Naviguj do nalezené lokalizace
      activity.showTouristInformation(currentLocalization);
    }
  }
}
