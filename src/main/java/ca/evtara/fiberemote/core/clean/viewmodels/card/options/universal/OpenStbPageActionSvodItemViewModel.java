/*
 * Presents an OpenStbPageAction as a single options-card item that opens the asset's page on the
 * receiver. The constructor fixes every label and flag once. The title is the episode title, the
 * additional info is a localized open-on-receiver line, and the header, subtitle and footer are
 * empty labels. The item is always visible and enabled, shows no right image, and takes its left
 * image from the card logo manager with a resource fallback. Selecting it runs the wrapped action
 * itself.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.assetaction.vodasset.OpenStbPageAction;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManager;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * Most getters return values built in the constructor; only leftImageFlow and viewId compute
 * something on each call.
 */
public class OpenStbPageActionSvodItemViewModel implements ActionItemViewModel {
    private final SCRATCHObservable<AutomationId> automationId;
    private final OpenStbPageAction openStbPageAction;

    private final MetaLabel headerLabel;
    private final MetaLabel titleLabel;
    private final MetaLabel subtitleLabel;
    private final MetaLabel additionalInfoLabel;
    private final MetaLabel footerLabel;

    private final SCRATCHObservable<Boolean> isEnabled;
    private final SCRATCHObservable<Boolean> isVisible;

    private final CardLogoInfoManager cardLogoInfoManager;
    private final ImageInfo leftImageInfoFallback;
    /**
     * Shared by every rightImageFlow call, whatever width and height are requested.
     */
    private final SCRATCHObservable<VisibilityDecorator<ImageFlow>> rightImageFlow = SCRATCHObservables.just(VisibilityDecoratorImpl.<ImageFlow>gone());

    private final SCRATCHObservable<String> accessibleDescription;

    /**
     * The constructor is package-private, so only classes in this package create these items.
     */
    OpenStbPageActionSvodItemViewModel(OpenStbPageAction openStbPageAction, CardLogoInfoManager cardLogoInfoManager) {
        this.openStbPageAction = openStbPageAction;
        this.cardLogoInfoManager = cardLogoInfoManager;
        // No automation id is exposed for this item.
        automationId = AutomationTestable.NO_AUTOMATION_ID;

        String episodeTitle = openStbPageAction.vodAsset().getEpisodeTitle();
        headerLabel = NoMetaLabel.sharedInstance();
        titleLabel = MetaLabelImpl.withText(episodeTitle);
        subtitleLabel = NoMetaLabel.sharedInstance();
        additionalInfoLabel = MetaLabelImpl.withText(CoreLocalizedStrings.WAYS_TO_WATCH_ITEM_OPEN_ON_RECEIVER.get());
        footerLabel = NoMetaLabel.sharedInstance();

        // The accessible description is formatted once with the episode title and never updates
        // afterward.
        accessibleDescription = SCRATCHObservables.just(createAccessibleDescription(episodeTitle));
        isVisible = SCRATCHObservables.justTrue();
        isEnabled = SCRATCHObservables.justTrue();
        // Passed as the fallback alongside the logo info on each leftImageFlow call.
        leftImageInfoFallback = ImageFlowUtils.fromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_INFO);
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        // Always an empty string; the episode title reaches accessibility through
        // accessibleDescription instead.
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> leftImageFlow(int width, int height) {
        // Builds a new observable on each call, asking the logo manager for the requested width
        // and height. The image is always marked visible.
        return SCRATCHObservables.just(VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromLogoInfo(
                cardLogoInfoManager.getLogoInfo(width, height), leftImageInfoFallback)));
    }

    @Override
    public String viewId() {
        // The id is based on object identity, so two items wrapping the same action get their own
        // ids, though identity hash codes are not guaranteed unique.
        return String.valueOf(System.identityHashCode(this));
    }

    private String createAccessibleDescription(String episodeTitle) {
        return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_WAYS_TO_WATCH_ITEM_SVOD_OPEN_ON_RECEIVER_MASK.getFormatted(episodeTitle);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return accessibleDescription;
    }

    @Override
    public MetaLabel additionalInfo() {
        return additionalInfoLabel;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return automationId;
    }

    @Override
    public MetaLabel footer() {
        return footerLabel;
    }

    @Override
    public MetaLabel header() {
        return headerLabel;
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled() {
        return isEnabled;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        return isVisible;
    }

    @Override
    public MetaAction<Boolean> primaryAction() {
        // The wrapped action itself serves as the MetaAction, so both execution and its Boolean
        // result come from OpenStbPageAction.
        return openStbPageAction;
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> rightImageFlow(int width, int height) {
        return rightImageFlow;
    }

    @Override
    public MetaLabel subtitle() {
        return subtitleLabel;
    }

    @Override
    public MetaLabel title() {
        return titleLabel;
    }
}
