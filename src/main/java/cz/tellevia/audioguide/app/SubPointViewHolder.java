/*
 * Holds the four child views of one sub-point list row, kept as the row's tag.
 */
package cz.tellevia.audioguide.app;

import android.widget.ImageView;
import android.widget.TextView;

public final class SubPointViewHolder {
    TextView nrText;
    TextView titleText;
    TextView descText;
    ImageView image;
}
