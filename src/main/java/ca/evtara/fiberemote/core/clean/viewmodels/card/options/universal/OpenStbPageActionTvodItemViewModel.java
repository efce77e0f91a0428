/*
 * Builds one selectable card-option row for a VOD asset offer that opens on the receiver. The
 * constructor computes every label, image and flag once from the wrapped OpenTvodOnStbPageAction
 * and the footer text, and the getters hand back those same objects without recomputing them. The
 * wrapped action also serves as the row's primary action. The accessible description joins the
 * spoken offer details, the fixed receiver text and the footer.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal;

import ca.evtara.fiberemote.core.CadCurrencyFormatter;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.assetaction.vodasset.OpenTvodOnStbPageAction;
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

/**
 * This ViewModel represents a TVOD offer of a VOD asset that can be
 * opened on a STB (Open on TV).
 *
 */
public class OpenStbPageActionTvodItemViewModel implements ActionItemViewModel
{

    private final SCRATCHObservable<String> accessibleDescription;
    private final MetaLabel titleLabel;
    private final MetaLabel subtitleLabel;
    private final MetaLabel footerLabel;
    private final MetaLabel headerLabel;
    private final MetaLabel additionalInfoLabel;
    private final OpenTvodOnStbPageAction openTvodOnStbPageAction;
    private final SCRATCHObservable<VisibilityDecorator<ImageFlow>> leftImageFlow;
    /**
     * The right image is never shown, so one constant "gone" observable serves every call.
     */
    private final SCRATCHObservable<VisibilityDecorator<ImageFlow>> rightImageFlow = SCRATCHObservables.just(VisibilityDecoratorImpl.<ImageFlow>gone());
    private final SCRATCHObservable<AutomationId> automationId;
    private final SCRATCHObservable<Boolean> isVisible;
    private final SCRATCHObservable<Boolean> isEnabled;

    /**
     * learnMoreFooter must not be null, because isEmpty() is called on it. An empty footer hides
     * the footer label, but the empty string is still passed to the joined accessible description.
     */
    OpenStbPageActionTvodItemViewModel(OpenTvodOnStbPageAction openTvodOnStbPageAction, String learnMoreFooter)
    {
        // This field must be set before createSubtitle runs at the subtitle step, because that
        // helper reads the asset through it rather than taking it as a parameter.
        this.openTvodOnStbPageAction = openTvodOnStbPageAction;
        this.automationId = AutomationTestable.NO_AUTOMATION_ID;
        VodAsset vodAsset = openTvodOnStbPageAction.vodAsset();
        VodOffer offer = openTvodOnStbPageAction.offer();
        // When this header text is empty, the header falls back to the shared NoMetaLabel instance
        // instead of a label with empty text.
        String headerText = createHeader(vodAsset, offer);
        String title = vodAsset.getEpisodeTitle();
        // This is the bare formatted price. It is reused as-is in the accessible description,
        // while the visible subtitle may extend it with a rental period in createSubtitle.
        String subtitle = CadCurrencyFormatter.formatPriceWithCents(offer.getPriceInCents());
        this.headerLabel = SCRATCHStringUtils.isNotEmpty(headerText) ? MetaLabelImpl.withText(headerText) : NoMetaLabel.sharedInstance();
        this.titleLabel = MetaLabelImpl.withText(title);
        this.subtitleLabel = createSubtitle(subtitle);
        // The same localized string feeds both the additional-info label and the accessible
        // description, so the visible and spoken texts match.
        CoreLocalizedStrings uniqueContentFooter = CoreLocalizedStrings.WAYS_TO_WATCH_ITEM_OPEN_ON_RECEIVER;
        this.additionalInfoLabel = MetaLabelImpl.withText(uniqueContentFooter.get());
        this.footerLabel = MetaLabelExImpl.builder()
                .text(SCRATCHObservables.just(learnMoreFooter))
                .isVisible(SCRATCHObservables.just(!learnMoreFooter.isEmpty()))
                .build();
        // The parts are joined in visual order: the description built from asset, offer, title and
        // price, then the receiver text, then the footer.
        this.accessibleDescription = SCRATCHObservables.just(StringUtils.joinStringsWithCommaSeparator(
                createAccessibleDescription(vodAsset, offer, title, subtitle),
                uniqueContentFooter.get(),
                learnMoreFooter));
        // The row is always visible and enabled; neither flag reacts to later state.
        this.isVisible = SCRATCHObservables.justTrue();
        this.isEnabled = SCRATCHObservables.justTrue();
        this.leftImageFlow = SCRATCHObservables.just(VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_STB)));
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

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> leftImageFlow(int width, int height)
    {
        return leftImageFlow;
    }

    @Override
    public MetaAction<Boolean> primaryAction()
    {
        return openTvodOnStbPageAction;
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
        // The identity hash gives each instance its own id only while it lives. Two rows built for
        // the same offer get different ids, and identity hashes are not guaranteed unique.
        return String.valueOf(System.identityHashCode(this));
    }

    private String createHeader(VodAsset vodAsset, VodOffer vodOffer)
    {
        return VodAssetHelper.getPurchaseTypeAndResolutionForDisplay(vodAsset, vodOffer);
    }

    private String createAccessibleDescription(VodAsset vodAsset, VodOffer vodOffer, String title, String subtitle)
    {
        return VodAssetHelper.getPurchaseTypeAndResolutionAccessibleDescription(vodAsset, vodOffer, title, subtitle, false);
    }

    private MetaLabel createSubtitle(String subtitle)
    {
        VodAsset vodAsset = openTvodOnStbPageAction.vodAsset();
        MetaLabel resultSubtitle;

        // The branch tests the asset's purchase type, not the offer's. Only TVOD assets get the
        // rental period, given in minutes, combined with the price. Any other type shows the price
        // alone.
        if (vodAsset.getPurchaseType() == PurchaseType.TVOD)
        {
            resultSubtitle = MetaLabelImpl.withText(VodAssetHelper.getWithRentalPeriodInHours(
                    vodAsset.getRentalPeriodInMinutes(), subtitle));
        }
        else
        {
            resultSubtitle = MetaLabelImpl.withText(subtitle);
        }

        return resultSubtitle;
    }

}
