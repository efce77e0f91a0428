/*
 * Presents one transaction-based TVOD action, a rental or a purchase, as an item row in an options
 * card. The constructor reads the action's asset, offer and price once and builds every label and
 * observable up front. The getters then return these fixed values, and the action itself serves as
 * the row's primary action. The header shows purchase type and resolution, the title shows the
 * episode title, and the subtitle shows the price. Rentals also show the rental period in the
 * subtitle. The footer and accessible description come from the caller's footer text.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal;

import ca.evtara.fiberemote.core.CadCurrencyFormatter;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.assetaction.vodasset.TransactionTvodAssetAction;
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
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.core.vod.entity.impl.VodAssetHelper;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class TransactionTvodActionItemViewModel implements ActionItemViewModel
{
    /**
     * Kept to decide the subtitle format and to serve as the primary action.
     */
    private final TransactionTvodAssetAction transactionTvodAssetAction;

    private final MetaLabel headerLabel;
    private final MetaLabel titleLabel;
    private final MetaLabel subtitleLabel;
    private final MetaLabel additionalInfoLabel;
    private final MetaLabel footerLabel;
    private final SCRATCHObservable<VisibilityDecorator<ImageFlow>> leftImageFlow;
    /**
     * The right image is always hidden; only the left rentals image is shown.
     */
    private final SCRATCHObservable<VisibilityDecorator<ImageFlow>> rightImageFlow = SCRATCHObservables.just(VisibilityDecoratorImpl.<ImageFlow>gone());
    private final SCRATCHObservable<Boolean> isVisible;
    private final SCRATCHObservable<Boolean> isEnabled;
    private final SCRATCHObservable<AutomationId> automationId;
    private final SCRATCHObservable<String> accessibleDescription;

    /**
     * footerLabel must be non-null, because its emptiness is tested directly; pass an empty string
     * to hide the footer.
     */
    TransactionTvodActionItemViewModel(TransactionTvodAssetAction transactionTvodAssetAction, String footerLabel)
    {
        this.transactionTvodAssetAction = transactionTvodAssetAction;

        this.automationId = AutomationTestable.NO_AUTOMATION_ID;

        final VodAsset mainAsset = transactionTvodAssetAction.vodAsset();
        final VodOffer offer = transactionTvodAssetAction.offer();
        // The price is formatted once and reused by both the subtitle and the accessible
        // description, so the two always agree.
        String headerText = createHeader(mainAsset, offer);
        String titleText = mainAsset.getEpisodeTitle();
        String priceText = CadCurrencyFormatter.formatPriceWithCents(transactionTvodAssetAction.getPriceInCents());

        // The header is hidden through the shared no-label instance when the formatted purchase
        // type and resolution text is empty.
        this.headerLabel = SCRATCHStringUtils.isNotEmpty(headerText) ? MetaLabelImpl.withText(headerText) : NoMetaLabel.<String> sharedInstance();
        this.titleLabel = MetaLabelImpl.withText(titleText);
        this.subtitleLabel = createSubtitle(priceText);
        this.additionalInfoLabel = NoMetaLabel.<String> sharedInstance();
        // The footer is visible only when its text is non-empty. For example, the empty footer
        // string a caller passes for a purchase hides the footer.
        this.footerLabel = MetaLabelExImpl.builder().text(SCRATCHObservables.just(footerLabel)).isVisible(SCRATCHObservables.just(!footerLabel.isEmpty())).build();
        // Computed once at construction, so later changes to the asset do not update the spoken
        // description.
        this.accessibleDescription = SCRATCHObservables.just(createAccessibleDescription(mainAsset, offer, titleText, priceText, footerLabel));
        this.isVisible = SCRATCHObservables.<Boolean> justTrue();
        this.isEnabled = SCRATCHObservables.<Boolean> justTrue();

        // Every transaction row shows the rentals image, whether it is a rental or a purchase.
        leftImageFlow = SCRATCHObservables.just(VisibilityDecoratorImpl.<ImageFlow>visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_RENTALS)));
    }

    private String createHeader(VodAsset vodAsset, VodOffer vodOffer)
    {
        return VodAssetHelper.getPurchaseTypeAndResolutionForDisplay(vodAsset, vodOffer);
    }

    /**
     * Joins the purchase-type, resolution, title and price description with the footer text using
     * a comma separator, so the footer is also read aloud.
     */
    private String createAccessibleDescription(VodAsset vodAsset, VodOffer vodOffer, String title, String priceText, String footerText)
    {
        String purchaseTypeAndResolutionDescription = VodAssetHelper.getPurchaseTypeAndResolutionAccessibleDescription(vodAsset, vodOffer, title, priceText, false);
        return StringUtils.joinStringsWithCommaSeparator(purchaseTypeAndResolutionDescription, footerText);
    }

    private MetaLabel createSubtitle(String priceText)
    {

        // Only TVOD purchase types get the rental period combined with the price; any other type
        // shows the bare price.
        if (transactionTvodAssetAction.vodAsset().getPurchaseType() == PurchaseType.TVOD)
        {
            // The asset's rental period in minutes and the price text are passed to the helper,
            // which builds the combined label.
            return MetaLabelImpl.withText(VodAssetHelper.getWithRentalPeriodInHours(transactionTvodAssetAction.vodAsset().getRentalPeriodInMinutes(), priceText));
        }
        else
        {
            return MetaLabelImpl.withText(priceText);
        }
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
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
     * The width and height are ignored, since the image comes from a fixed application resource.
     */
    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> leftImageFlow(int width, int height)
    {
        return leftImageFlow;
    }

    @Override
    public MetaAction<Boolean> primaryAction()
    {
        // The action object itself is the primary action, so triggering the row runs the rental or
        // purchase action directly.
        return transactionTvodAssetAction;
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

    @Override
    public String viewId()
    {
        // Derived from the instance's identity hash, so the id follows this object rather than its
        // content.
        return String.valueOf(System.identityHashCode(this));
    }

}
