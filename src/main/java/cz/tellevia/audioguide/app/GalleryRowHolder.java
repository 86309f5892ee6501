/*
 * Caches a gallery row's image view in the row's tag, so a recycled row skips the lookup.
 */
package cz.tellevia.audioguide.app;

import android.widget.ImageView;

public final class GalleryRowHolder
{
    ImageView image;
}
