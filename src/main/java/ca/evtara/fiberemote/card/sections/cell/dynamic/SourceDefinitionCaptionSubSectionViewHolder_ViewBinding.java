/*
 * Connects the source definition caption TextView in an inflated layout to its view holder, and
 * detaches it on unbind. The constructor performs the single lookup. unbind clears the stored
 * holder reference before the field, so only the first call succeeds and any later call throws
 * IllegalStateException.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class SourceDefinitionCaptionSubSectionViewHolder_ViewBinding implements Unbinder {

    private SourceDefinitionCaptionSubSectionViewHolder target;

    public SourceDefinitionCaptionSubSectionViewHolder_ViewBinding(SourceDefinitionCaptionSubSectionViewHolder target, View source) {
        this.target = target;
        // The view id differs from the layout name only by its item_cell_ prefix; a missing or
        // non-TextView view makes this lookup fail.
        target.sourceDefinitionCaption = Utils.findRequiredViewAsType(source, R.id.item_cell_source_definition_caption, "field 'sourceDefinitionCaption'", TextView.class);
    }

    @Override
    public void unbind() {

        SourceDefinitionCaptionSubSectionViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Setting this to null first is what makes a second unbind throw.
        this.target = null;

        target.sourceDefinitionCaption = null;
    }
}
