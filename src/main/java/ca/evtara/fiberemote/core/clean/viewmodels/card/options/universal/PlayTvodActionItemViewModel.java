/*
 * Builds a fixed card-option row for playing a transactional VOD asset. The constructor reads the
 * action's asset and offer once and derives every label, the accessibility text and the images
 * from them; the getters then return those stored values. The header comes from the purchase type
 * and resolution. The title is the episode title. A rental-end subtitle appears only when the
 * action has a rental end date and the asset is not EST. The action itself is the row's primary
 * action, and each observable is built with SCRATCHObservables.just from a value fixed at
 * construction.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlayTvodAssetAction;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.core.universal.UniversalAssetStringFormatter;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.core.vod.entity.impl.VodAssetHelper;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class PlayTvodActionItemViewModel implements ActionItemViewModel
{
    private final PlayTvodAssetAction playTvodAssetAction;
    private final UniversalAssetStringFormatter universalAssetStringFormatter;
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
     * Package-private, so instances come from code in this package. footerLabelString must be
     * non-null, because isEmpty is called on it directly when the footer is built. A purchase type
     * other than TVOD or EST makes construction throw, from inside getAccessibleDescription.
     */
    PlayTvodActionItemViewModel(PlayTvodAssetAction playTvodAssetAction,
                                UniversalAssetStringFormatter universalAssetStringFormatter,
                                String footerLabelString)
    {
        this.playTvodAssetAction = playTvodAssetAction;
        this.universalAssetStringFormatter = universalAssetStringFormatter;

        // The row reports no automation id.
        this.automationId = AutomationTestable.NO_AUTOMATION_ID;
        VodAsset vodAsset = playTvodAssetAction.vodAsset();
        VodOffer vodOffer = playTvodAssetAction.offer();
        String headerLabelString = createHeader(vodAsset, vodOffer);
        String accessibleHeaderLabelString = createAccessibleHeader(vodAsset, vodOffer);
        String titleLabelString = vodAsset.getEpisodeTitle();

        // An empty header string becomes the shared NoMetaLabel rather than a label with empty
        // text.
        headerLabel = SCRATCHStringUtils.isNotEmpty(headerLabelString) ? MetaLabelImpl.withText(headerLabelString) : NoMetaLabel.sharedInstance();
        // Unlike the header and subtitle, the title is not checked for emptiness, so a title label
        // is always created.
        titleLabel = MetaLabelImpl.withText(titleLabelString);
        subtitleLabel = createSubtitleLabel(playTvodAssetAction);
        additionalInfoLabel = NoMetaLabel.sharedInstance();
        // Footer visibility follows the text. An empty footer string gives a footer whose
        // isVisible observable holds false; any other string shows it.
        footerLabel = MetaLabelExImpl.builder().text(SCRATCHObservables.just(footerLabelString)).isVisible(SCRATCHObservables.just(!footerLabelString.isEmpty())).build();
        // The spoken order is: play title (plus rental end for TVOD), then the accessible header,
        // then the footer. Reordering these arguments changes what a screen reader announces.
        accessibleDescription = SCRATCHObservables.just(StringUtils.joinStringsWithCommaSeparator(getAccessibleDescription(playTvodAssetAction),
                                                                  accessibleHeaderLabelString,
                                                                  footerLabelString));
        isVisible = SCRATCHObservables.justTrue();
        isEnabled = SCRATCHObservables.justTrue();
        // Always a visible play icon on the left. The right image is always gone, per the field
        // initializer.
        leftImageFlow = SCRATCHObservables.just(VisibilityDecoratorImpl.<ImageFlow>visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_PLAY)));
    }

    /**
     * Only TVOD adds the spoken rental-end text after the title. EST gets the title alone. Any
     * other purchase type throws UnexpectedEnumValueException, which the constructor does not
     * catch.
     */
    private String getAccessibleDescription(final PlayTvodAssetAction playTvodAssetAction)
    {
        final VodAsset vodAsset = playTvodAssetAction.vodAsset();
        switch (vodAsset.getPurchaseType())
        {
            case TVOD:
                // createAccessibleSubtitleString returns "" when the action has no rental end
                // date, so the second joined part can be empty.
                return StringUtils.joinStringsWithCommaSeparator(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_WAYS_TO_WATCH_ITEM_PLAY_TITLE_MASK.getFormatted(
                                vodAsset.getEpisodeTitle()),
                        createAccessibleSubtitleString(playTvodAssetAction));
            case EST:
                return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_WAYS_TO_WATCH_ITEM_PLAY_TITLE_MASK.getFormatted(vodAsset.getEpisodeTitle());
            default:
                throw new UnexpectedEnumValueException(vodAsset.getPurchaseType());
        }
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public String viewId()
    {
        // The id is derived from object identity, not content, so two rows built from the same
        // action get different ids. Identity hash codes are not guaranteed unique.
        return String.valueOf(System.identityHashCode(this));
    }

    private String createHeader(VodAsset vodAsset, VodOffer vodOffer)
    {
        return VodAssetHelper.getPurchaseTypeAndResolutionForDisplay(vodAsset, vodOffer, true);
    }

    private String createAccessibleHeader(VodAsset vodAsset, VodOffer vodOffer)
    {
        return VodAssetHelper.getAccessiblePurchaseTypeAndResolutionForDisplay(vodAsset, vodOffer, true);
    }

    /**
     * Uses isBlank, while the header uses isNotEmpty. A whitespace-only subtitle is therefore
     * hidden, but a whitespace-only header is still shown.
     */
    private MetaLabel createSubtitleLabel(PlayTvodAssetAction playTvodAssetAction)
    {
        String subtitleString = createSubtitleString(playTvodAssetAction);
        if (StringUtils.isBlank(subtitleString))
        {
            return NoMetaLabel.sharedInstance();
        }
        else
        {
            return MetaLabelImpl.withText(subtitleString);
        }
    }

    private String createSubtitleString(PlayTvodAssetAction playTvodAssetAction)
    {
        // Same condition as createAccessibleSubtitleString. Keep the two in step so the visible
        // and spoken rental end agree. For example, an EST asset with a rental end date shows no
        // subtitle.
        if (playTvodAssetAction.getRentalEndDate() != null && playTvodAssetAction.vodAsset().getPurchaseType() != PurchaseType.EST)
        {
            return universalAssetStringFormatter.getRentalEndMessage(playTvodAssetAction.getRentalEndDate());
        }
        return "";
    }

    private String createAccessibleSubtitleString(PlayTvodAssetAction playTvodAssetAction)
    {
        if (playTvodAssetAction.getRentalEndDate() != null && playTvodAssetAction.vodAsset().getPurchaseType() != PurchaseType.EST)
        {
            return universalAssetStringFormatter.getRentalEndAccessibleDescription(playTvodAssetAction.getRentalEndDate());
        }
        return "";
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
     * width and height are ignored; the same stored play-icon observable is returned for any size.
     */
    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> leftImageFlow(int width, int height)
    {
        return leftImageFlow;
    }

    @Override
    public MetaAction<Boolean> primaryAction()
    {
        // The play action passed to the constructor is itself the primary action, so selecting the
        // row runs it.
        return playTvodAssetAction;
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
