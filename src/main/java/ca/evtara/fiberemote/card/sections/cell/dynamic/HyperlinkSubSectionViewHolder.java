/*
 * Shows one HyperlinkSubSection as a tappable text link inside a panel list. newInstance inflates
 * item_cell_link without attaching it and hands the view to the private constructor, which binds
 * the hyperlink field through ButterKnife. doBind fills the label, makes a tap run the
 * sub-section's link command, and keeps clickability in step with whether that command can run.
 * doUnbind clears the text and the listener, so a reused holder carries nothing from the previous
 * item.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.card.cardsection.subsections.HyperlinkSubSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.dynamic.page.panel.PanelViewHolder;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class HyperlinkSubSectionViewHolder extends PanelViewHolder<HyperlinkSubSection> {

    @BindView(R.id.hyperlink)
    TextView hyperlink;

    public static HyperlinkSubSectionViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cell_link, parent, false);
        return new HyperlinkSubSectionViewHolder(view);
    }

    private HyperlinkSubSectionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void doBind(final HyperlinkSubSection hyperlinkSubSection,
                                        final SCRATCHSubscriptionManager subscriptionManager,
                                        final NavigationService flowActivityService) {
        hyperlink.setText(hyperlinkSubSection.getLabel());
        hyperlink.setOnClickListener((view) -> {
            ViewHelper.blockDoubleClicks(view);
            hyperlinkSubSection.link().execute();
        });
        // setOnClickListener just above marks the view clickable, so this subscription has to
        // follow it for a false value from canExecute to stick; the subscription is registered
        // with subscriptionManager rather than held by this holder.
        hyperlinkSubSection.link().canExecute().subscribe(subscriptionManager, b -> hyperlink.setClickable(b));
        ViewCompat.setAccessibilityDelegate(hyperlink, AccessibilityDelegates.builder()
                .roleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_LINK.get())
                .build());
    }

    @Override
    protected void doUnbind() {
        hyperlink.setText(null);
        hyperlink.setOnClickListener(null);
    }

}
