/*
 * Looks up the card's image and text views inside the source view and stores them on the target
 * with type checks. unbind nulls both fields and may run only once.
 */
package ca.evtara.fiberemote.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class CardButtonView_ViewBinding implements Unbinder
{
    private CardButtonView target;

    public CardButtonView_ViewBinding(CardButtonView target, View source)
    {
        this.target = target;

        // A required typed lookup fails if the id is missing or the view is not the stated class.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.card_button_image, "field 'imageView'", ImageView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.card_button_text, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind()
    {
        CardButtonView target = this.target;
        // Calling unbind again after the bindings are cleared throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.textView = null;
    }
}
