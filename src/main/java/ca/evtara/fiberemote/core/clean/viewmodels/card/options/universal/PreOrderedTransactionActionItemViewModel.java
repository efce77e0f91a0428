/*
 * Builds an informational card-option row for a pre-ordered transactional VOD item. The
 * constructor reads the transaction action's asset and offer and fixes every value. The header
 * comes from purchase type and resolution, the title is the episode title, and the subtitle is a
 * constant localized pre-ordered string. An info icon appears on the left, and there is no footer.
 * The action is not kept. The primary action is the shared BooleanNone instance, so unlike the
 * play row this row does not hand its transaction action to the UI.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.assetaction.vodasset.TransactionTvodAssetAction;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.core.vod.entity.impl.VodAssetHelper;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class PreOrderedTransactionActionItemViewModel implements ActionItemViewModel
{

    private final SCRATCHObservable<AutomationId> automationId;
    private final MetaLabel headerLabel;
    private final MetaLabel titleLabel;
    private final MetaLabel subtitleLabel;
    private final MetaLabel additionalInfoLabel;
    private final MetaLabel footerLabel;
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<Boolean> isVisible;
    private final SCRATCHObservable<Boolean> isEnabled;
    private final SCRATCHObservable<VisibilityDecorator<ImageFlow>> leftImageFlow;
    private final SCRATCHObservable<VisibilityDecorator<ImageFlow>> rightImageFlow = SCRATCHObservables.just(VisibilityDecoratorImpl.<ImageFlow>gone());

    /**
     * The action is only read for its asset and offer and is not stored in any field.
     */
    public PreOrderedTransactionActionItemViewModel(TransactionTvodAssetAction action)
    {
        automationId = AutomationTestable.NO_AUTOMATION_ID;

        VodAsset vodAsset = action.vodAsset();
        VodOffer vodOffer = action.offer();

        String headerLabelString = createHeader(vodAsset, vodOffer);
        String itemName = vodAsset.getEpisodeTitle();
        String subtitleLabelString = CoreLocalizedStrings.CARD_WAYS_TO_WATCH_PRE_ORDERED_SUBTITLE.get();

        // An empty header string becomes NoMetaLabel, so the header row is omitted rather than
        // shown blank.
        headerLabel = SCRATCHStringUtils.isNotEmpty(headerLabelString) ? MetaLabelImpl.withText(headerLabelString) : NoMetaLabel.sharedInstance();
        titleLabel = MetaLabelImpl.withText(itemName);
        // The pre-ordered subtitle is always shown; there is no blank check as there is for
        // headers.
        subtitleLabel = MetaLabelImpl.withText(subtitleLabelString);
        additionalInfoLabel = NoMetaLabel.sharedInstance();
        // No footer on this row, unlike the play row, which takes footer text from its caller.
        footerLabel = NoMetaLabel.sharedInstance();
        // The spoken description is computed once here from the same asset, offer and title as the
        // visible labels.
        accessibleDescription = SCRATCHObservables.just(createAccessibleDescription(vodAsset, vodOffer, itemName));
        isVisible = SCRATCHObservables.justTrue();
        isEnabled = SCRATCHObservables.justTrue();
        // Uses the circled-info resource instead of the play icon, marking the row as information
        // rather than playback.
        leftImageFlow = SCRATCHObservables.just(VisibilityDecoratorImpl.<ImageFlow>visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_CIRCLED_INFO)));
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public String viewId()
    {
        // The id follows this instance's identity, not its content. Identity hash codes are not
        // guaranteed unique.
        return String.valueOf(System.identityHashCode(this));
    }

    @Override
    public MetaAction<Boolean> primaryAction()
    {
        // Returns the shared BooleanNone instance rather than any action tied to the transaction.
        return MetaAction.BooleanNone.sharedInstance();
    }

    private String createHeader(VodAsset vodAsset, VodOffer vodOffer)
    {
        return VodAssetHelper.getPurchaseTypeAndResolutionForDisplay(vodAsset, vodOffer, true);
    }

    private String createAccessibleDescription(VodAsset vodAsset, VodOffer vodOffer, String itemTitle)
    {
        // The item title is handed to the helper rather than joined here. The pre-ordered mask
        // below is then applied to the helper's whole result.
        String accessibleHeaderLabelString = VodAssetHelper.getPurchaseTypeAndResolutionAccessibleDescription(vodAsset, vodOffer, itemTitle,
                "", true);
        return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_WAYS_TO_WATCH_PRE_ORDERED_ITEM_TITLE_MASK.getFormatted(accessibleHeaderLabelString);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    public MetaLabel additionalInfo()
    {
        return additionalInfoLabel;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return automationId;
    }

    @Override
    public MetaLabel footer()
    {
        return footerLabel;
    }

    @Override
    public MetaLabel header()
    {
        return headerLabel;
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        return isEnabled;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisible;
    }

    /**
     * width and height are ignored; the same stored info-icon observable is returned for any size.
     */
    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> leftImageFlow(int width, int height)
    {
        return leftImageFlow;
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> rightImageFlow(int width, int height)
    {
        return rightImageFlow;
    }

    @Override
    public MetaLabel subtitle()
    {
        return subtitleLabel;
    }

    @Override
    public MetaLabel title()
    {
        return titleLabel;
    }
}
