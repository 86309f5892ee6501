/*
 * Caches the four views of a point-list row so getView looks them up only once.
 */
package cz.tellevia.audioguide.app;

import android.widget.ImageView;
import android.widget.TextView;

public final class PointRowHolder
{
    TextView number;
    TextView title;
    TextView text;
    ImageView image;
}
