/*
 * Renders each descriptive field of a sub-section as its own TextView, added to one container.
 * doBind builds one styled TextView per field, setting its text and, when present, its accessible
 * description. doUnbind removes every child so the next bind starts from an empty container. A
 * bind with no unbind before it would add a second set of views after the first.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.card.cardsection.subsections.AssetDescriptiveFieldsSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.DescriptiveField;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.dynamic.page.panel.PanelViewHolder;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class AssetDescriptiveFieldsSubSectionViewHolder extends PanelViewHolder<AssetDescriptiveFieldsSubSection> {

    @BindView(R.id.descriptive_fields)
    ViewGroup descriptiveFieldsContainer;

    public static PanelViewHolder<AssetDescriptiveFieldsSubSection> newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cell_asset_descriptive_field, parent, false);
        return new AssetDescriptiveFieldsSubSectionViewHolder(view);
    }

    private AssetDescriptiveFieldsSubSectionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void doBind(AssetDescriptiveFieldsSubSection assetDescriptiveField, SCRATCHSubscriptionManager scratchSubscriptionManager, NavigationService navigationService) {
        for (DescriptiveField descriptiveField : assetDescriptiveField.getDescriptiveFields()) {
            // Wrap-content in both directions, so each text view is only as large as its own text.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView textView = new TextView(itemView.getContext());
            textView.setLayoutParams(layoutParams);
            // The dimension is read as whole pixels and passed with COMPLEX_UNIT_PX, so the size
            // is not scaled a second time as an sp value would be.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getContext().getResources().
                    getDimensionPixelSize(R.dimen.card_sub_section_episode_subtitle_text_size));
            textView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
            textView.setText(descriptiveField.getText());

            String accessibledescription = descriptiveField.getAccessibleDescription();
            // A null or empty accessible description is skipped, leaving the content description
            // unset, so accessibility services fall back to the visible text.
            if (!StringUtils.isNullOrEmpty(accessibledescription)) {
                textView.setContentDescription(accessibledescription);
            }

            descriptiveFieldsContainer.addView(textView);
        }
    }

    @Override
    public void doUnbind() {
        descriptiveFieldsContainer.removeAllViews();
    }
}
