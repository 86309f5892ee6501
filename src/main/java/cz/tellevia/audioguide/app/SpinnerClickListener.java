/*
 * Opens the language spinner when its displayed text is tapped. It looks up the spinner through
 * the activity's spinnerId and calls performClick on it.
 */
package cz.tellevia.audioguide.app;

import android.view.View;
import android.widget.Spinner;

import cz.tellevia.audioguide.znojmo.R;

final class SpinnerClickListener implements View.OnClickListener
{
    final LocalizationAdapter adapter;

    SpinnerClickListener(LocalizationAdapter adapter)
    {
        this.adapter = adapter;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(View view)
    {
        Spinner spinner = (Spinner)adapter.activity.findViewById(adapter.activity.spinnerId);
        spinner.performClick();
    }
}
