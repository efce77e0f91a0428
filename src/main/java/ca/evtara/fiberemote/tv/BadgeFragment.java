/*
 * Contract for fragments that supply a badge drawable, resolved against a given Context.
 */
package ca.evtara.fiberemote.tv;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface BadgeFragment {
    Drawable getFragmentBadgeDrawable(Context context);
}
