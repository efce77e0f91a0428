/*
 * Draws a vertical gap with an optional line between card sub-sections. The constructor binds the
 * space and line views and reads five pixel heights once. doBind then only picks among them,
 * setting the space height from the sub-section's size and the line height from its line size.
 * doUnbind does nothing, because each bind rewrites both heights for the handled values.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.legacy.widget.Space;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.card.cardsection.subsections.SeparatorSubSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.dynamic.page.panel.PanelViewHolder;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class SeparatorSubSectionViewHolder extends PanelViewHolder<SeparatorSubSection> {

    @BindView(R.id.space)
    Space space;
    @BindView(R.id.line)
    View line;

    /**
     * Pixel heights are cached per holder, read from the item view's context at construction, so
     * binding picks a value without a resource lookup.
     */
    private final int separatorHeightSmall;
    private final int separatorHeightMedium;
    private final int separatorHeightLarge;
    private final int separatorLineHeightNone;
    private final int separatorLineHeightDefault;

    public static SeparatorSubSectionViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cell_separator, parent, false);
        return new SeparatorSubSectionViewHolder(view);
    }

    private SeparatorSubSectionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        separatorHeightSmall = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.card_sub_section_separator_size_small);
        separatorHeightMedium = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.card_sub_section_separator_size_medium);
        separatorHeightLarge = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.card_sub_section_separator_size_large);
        separatorLineHeightNone = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.card_sub_section_separator_line_size_none);
        separatorLineHeightDefault = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.card_sub_section_separator_line_size_default);
    }

    @Override
    protected void doBind(final SeparatorSubSection separatorSubSection, final SCRATCHSubscriptionManager scratchSubscriptionManager, final NavigationService flowActivityService) {
        setSpaceLayoutParams(separatorSubSection);
        setLineLayoutParams(separatorSubSection);
    }

    private void setSpaceLayoutParams(SeparatorSubSection separatorSubSection) {
        final ViewGroup.LayoutParams layoutParams = space.getLayoutParams();

        // A null size throws NullPointerException in the switch. Any value other than SMALL,
        // MEDIUM or LARGE leaves the height already in the params, which is either the layout's
        // value or the one from this holder's previous bind. For example, SMALL sets the space to
        // the card_sub_section_separator_size_small pixel size.
        switch (separatorSubSection.getSize()) {
            case SMALL:
                layoutParams.height = separatorHeightSmall;
                break;
            case MEDIUM:
                layoutParams.height = separatorHeightMedium;
                break;
            case LARGE:
                layoutParams.height = separatorHeightLarge;
                break;
            default:
                break;
        }

        // Writing the params back is what requests a new layout; changing the height field alone
        // would not resize the view.
        space.setLayoutParams(layoutParams);
    }

    private void setLineLayoutParams(SeparatorSubSection separatorSubSection) {
        final ViewGroup.LayoutParams layoutParams = line.getLayoutParams();

        // Same rules as the space switch: DEFAULT and NONE each pick their cached height, null
        // throws, and any other value keeps the current height.
        switch (separatorSubSection.getLineSize()) {
            case DEFAULT:
                layoutParams.height = separatorLineHeightDefault;
                break;
            case NONE:
                layoutParams.height = separatorLineHeightNone;
                break;
            default:
                break;
        }

        line.setLayoutParams(layoutParams);
    }

    @Override
    protected void doUnbind() {
        // nop
    }

}
