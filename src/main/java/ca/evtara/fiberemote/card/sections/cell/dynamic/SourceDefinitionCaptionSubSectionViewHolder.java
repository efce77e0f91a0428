/*
 * View holder for a panel cell that shows a source definition caption. newInstance inflates the
 * cell layout, and the constructor binds the caption TextView through ButterKnife. doBind writes
 * the subsection's caption into it, and doUnbind sets it back to null. The constructor is private,
 * so newInstance is the only way to create one, which guarantees the field is bound first.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.card.cardsection.subsections.SourceDefinitionCaptionSubSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.dynamic.page.panel.PanelViewHolder;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class SourceDefinitionCaptionSubSectionViewHolder extends PanelViewHolder<SourceDefinitionCaptionSubSection> {

    @BindView(R.id.item_cell_source_definition_caption) TextView sourceDefinitionCaption;

    public static SourceDefinitionCaptionSubSectionViewHolder newInstance(ViewGroup viewGroup) {
        // With attachToRoot set to false, the parent only supplies layout params, and the caller
        // attaches the view.
        View view = LayoutInflater.from(viewGroup.getContext())
                                  .inflate(R.layout.item_cell_source_definition_caption, viewGroup, false);
        return new SourceDefinitionCaptionSubSectionViewHolder(view);
    }

    private SourceDefinitionCaptionSubSectionViewHolder(View view) {
        super(view);
        // Fills sourceDefinitionCaption; without this call, doBind would dereference a null field.
        ButterKnife.bind(this, view);
    }

    @Override
    protected void doBind(SourceDefinitionCaptionSubSection sourceDefinitionCaption, SCRATCHSubscriptionManager subscriptionManager, NavigationService navigationService) {
        // this. selects the TextView field, because the parameter has the same name.
        this.sourceDefinitionCaption.setText(sourceDefinitionCaption.getCaption());
    }

    @Override
    protected void doUnbind() {
        // Removes the old caption so a recycled holder starts out empty.
        this.sourceDefinitionCaption.setText(null);
    }
}
