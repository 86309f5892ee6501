/*
 * Reacts to a language choice in the spinner. It saves the chosen locale to the default shared
 * preferences under "LocalizationId", then refreshes the activity's action buttons for that
 * locale.
 */
package cz.tellevia.audioguide.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import cz.tellevia.audioguide.data.DataLocalization;

final class LocalizationSelectListener implements AdapterView.OnItemSelectedListener
{
    final MainActivity activity;

    LocalizationSelectListener(MainActivity activity)
    {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void onItemSelected(AdapterView parent, View v, int position, long id)
    {
        //Store, which localization was selected by the user
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        
        // Assumes the spinner's positions follow the order of activity.localizations.
        String locale = ((DataLocalization)activity.localizations.get(position)).getLocale();
        editor.putString("LocalizationId", locale);
        // commit writes synchronously, so the value is stored before the buttons are updated.
        editor.commit();
        
        activity.updateActionButtons(locale);
    }

    /** {@inheritDoc} */
    @Override
    public final void onNothingSelected(AdapterView parent)
    {
    }
}
