/*
 * Common surface of the meta action views, so callers set text, image, loading and enabled state
 * without knowing the layout. setOnClickListener, setId and setContentDescription match View's
 * signatures, so a View subclass satisfies them by inheritance.
 */
package ca.evtara.fiberemote.view.meta;

import android.view.View;

public interface MetaActionView
{

    void setOnClickListener(View.OnClickListener onClickListener);

    void setId(int id);

    void setTitle(String title);

    void setMessage(String message);

    void setContentDescription(CharSequence contentDescription);

    void displayLoading(Boolean displayed);

    void setImageResource(int imageRes);

    void setEnabled(Boolean enabled);
}
