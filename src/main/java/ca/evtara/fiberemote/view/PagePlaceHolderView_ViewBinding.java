/*
 * Finds the placeholder's views in the source view and stores them on the target. Five lookups are
 * required, and the background artwork lookup is optional. unbind nulls all six fields and may run
 * only once.
 */
package ca.evtara.fiberemote.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class PagePlaceHolderView_ViewBinding implements Unbinder
{
    private PagePlaceHolderView target;

    public PagePlaceHolderView_ViewBinding(PagePlaceHolderView target, View source)
    {
        this.target = target;

        // The content is bound as a plain View without a type check. The other required lookups
        // check the class and fail on a missing id or the wrong type.
        target.content = Utils.findRequiredView(source, R.id.page_placeholder_content, "field 'content'");
        target.imageView = Utils.findRequiredViewAsType(source, R.id.page_placeholder_image, "field 'imageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.page_placeholder_title, "field 'titleTextView'", TextView.class);
        target.messageTextView = Utils.findRequiredViewAsType(source, R.id.page_placeholder_description, "field 'messageTextView'", TextView.class);
        target.action = Utils.findRequiredViewAsType(source, R.id.page_placeholder_button, "field 'action'", Button.class);
        // The optional lookup leaves the field null when the layout has no background artwork
        // view, and binding does not fail.
        target.backgroundArtworkImageView = Utils.findOptionalViewAsType(source, R.id.background_artwork, "field 'backgroundArtworkImageView'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        PagePlaceHolderView target = this.target;
        // A second unbind throws instead of silently clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field is nulled, including the optional one.
        target.content = null;
        target.imageView = null;
        target.titleTextView = null;
        target.messageTextView = null;
        target.action = null;
        target.backgroundArtworkImageView = null;
    }
}
