/*
 * Click listener that starts MainActivity through the tab activity, taking the Intent's context
 * from the clicked view.
 */
package cz.tellevia.audioguide.app;

import android.content.Intent;
import android.view.View;

final class MainButtonListener implements View.OnClickListener
{
    final PoiTabActivity activity;

    MainButtonListener(PoiTabActivity activity)
    {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent(v.getContext(), MainActivity.class);
        activity.startActivity(intent);
    }
}
