/*
 * Fills the fragment's image, title and subtitle view fields from the inflated view, after the
 * header base binding has filled its own fields through super.
 */
package ca.evtara.fiberemote.dynamic.page;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import ca.evtara.fiberemote.internal.BaseContentWithHeaderFragment_ViewBinding;
import ca.virginmobile.tv.android.R;

public class PromotionalPageFragment_ViewBinding extends BaseContentWithHeaderFragment_ViewBinding
{
    private PromotionalPageFragment target;

    public PromotionalPageFragment_ViewBinding(PromotionalPageFragment target, View source)
    {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the id is missing from
        // source or the view has another type, so a layout without all three ids cannot be bound.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
        target.subtitleTextView = Utils.findRequiredViewAsType(source, R.id.subtitle_text_view, "field 'subtitleTextView'", TextView.class);
    }
}
