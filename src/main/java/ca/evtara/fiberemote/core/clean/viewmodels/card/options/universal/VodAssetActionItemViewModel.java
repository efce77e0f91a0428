/*
 * Represents one selectable row of an options card for a VOD asset offered by a provider. The
 * constructor computes every label and the accessible description once, from the asset, the
 * provider and the flags, so nothing here reacts to later changes. Only the left image is built on
 * each call, sized to the requested dimensions. getHeaderString and getSubtitleString feed both
 * the visible labels and the accessible description; the header helper takes a flag that picks the
 * accessibility text or the display text.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal;

import ca.evtara.fiberemote.core.CompareUtils;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManager;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManagerFactory;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.List;

public class VodAssetActionItemViewModel implements ActionItemViewModel
{
    /**
     * Always a gone decorator; this row never shows a right image.
     */
    private final SCRATCHObservable<VisibilityDecorator<ImageFlow>> rightImageFlow;
    private final MetaAction<Boolean> primaryAction;
    private final SCRATCHObservable<AutomationId> automationId;
    private final MetaLabel headerLabel;
    private final MetaLabel titleLabel;
    private final MetaLabel subtitleLabel;
    private final MetaLabel additionalInfoLabel;
    private final MetaLabel footerLabel;
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<Boolean> isVisible;
    private final SCRATCHObservable<Boolean> isEnabled;
    /**
     * Passed along with the logo info each time the left image is requested.
     */
    private final ImageInfo leftImageFallback;
    private final CardLogoInfoManager cardLogoInfoManager;

    VodAssetActionItemViewModel(VodAsset vodAsset,
                                       VodProvider vodProvider,
                                       boolean isSubscribed,
                                       CardLogoInfoManagerFactory cardLogoInfoManagerFactory,
                                       MetaAction<Boolean> primaryAction,
                                       ImageInfo leftImageFallback,
                                       boolean isOpenInApp,
                                       boolean pubicationWindowValidatedFromBundle)
    {
        // The header only ever holds the 4K text; false asks for the display variant rather than
        // the accessibility one.
        String headerString = getHeaderString(vodAsset, pubicationWindowValidatedFromBundle, false);
        String subtitleString = getSubtitleString(isSubscribed, isOpenInApp);

        this.rightImageFlow = SCRATCHObservables.just(VisibilityDecoratorImpl.<ImageFlow>gone());
        this.primaryAction = primaryAction;
        this.automationId = AutomationTestable.NO_AUTOMATION_ID;
        // An empty header becomes NoMetaLabel instead of a label with empty text.
        headerLabel = SCRATCHStringUtils.isNotEmpty(headerString) ? MetaLabelImpl.withText(headerString) : NoMetaLabel.sharedInstance();
        titleLabel = MetaLabelImpl.withText(vodAsset.getEpisodeTitle());
        subtitleLabel = MetaLabelImpl.withText(subtitleString);
        additionalInfoLabel = NoMetaLabel.sharedInstance();
        footerLabel = NoMetaLabel.sharedInstance();
        // Uses the subtitleString computed above, so the spoken description repeats exactly the
        // subtitle that is shown.
        accessibleDescription = SCRATCHObservables.just(getAccessibleDescription(vodAsset, vodProvider, subtitleString, isSubscribed, pubicationWindowValidatedFromBundle, isOpenInApp));
        this.isVisible = SCRATCHObservables.justTrue();
        this.isEnabled = SCRATCHObservables.justTrue();
        this.leftImageFallback = leftImageFallback;
        // Each item gets its own logo manager, built from the provider's artworks and name;
        // leftImageFlow queries it at every requested size.
        this.cardLogoInfoManager = cardLogoInfoManagerFactory.createNewCardLogoInfoManager(vodProvider.getArtworks(), vodProvider.getName(), null);
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> leftImageFlow(int givenWidth,
                                                                            int givenHeight)
    {
        // The left image is always visible; the caller's width and height select which logo info
        // is used.
        return SCRATCHObservables.just(VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromLogoInfo(cardLogoInfoManager.getLogoInfo(givenWidth, givenHeight), leftImageFallback)));
    }

    @Override
    public String viewId()
    {
        // The id follows object identity, not asset data: two items built for the same asset
        // generally get different ids, and an id holds only for the lifetime of this instance.
        return String.valueOf(System.identityHashCode(this));
    }

    private String getAccessibleDescription(VodAsset vodAsset,
                                                   VodProvider vodProvider,
                                                   String subtitleString,
                                                   boolean isSubscribed,
                                                   boolean pubicationWindowValidatedFromBundle,
                                                   boolean isOpenInApp)
    {
        List<String> accessibilityItems = new ArrayList<String>();

        // The subscribed wording is used only when the user is subscribed and the item does not
        // open in an app. Open-in-app items always take the not-subscribed wording, even when
        // subscribed.
        if (isSubscribed && !isOpenInApp)
        {
            accessibilityItems.add(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_WAYS_TO_WATCH_ITEM_SVOD_PLAY_TITLE_MASK.getFormatted(vodAsset.getEpisodeTitle(), vodProvider.getName()));
        }
        else
        {
            accessibilityItems.add(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_WAYS_TO_WATCH_ITEM_SVOD_PLAY_TITLE_NOT_SUBSCRIBED_MASK.getFormatted(vodAsset.getEpisodeTitle(), vodProvider.getName()));
        }

        // Passing true selects the accessibility variant of the 4K header.
        String vodHeadline = getHeaderString(vodAsset, pubicationWindowValidatedFromBundle, true);

        // A blank header adds nothing, so non-4K items are described with two parts.
        if (!StringUtils.isBlank(vodHeadline))
        {
            accessibilityItems.add(vodHeadline);
        }

        accessibilityItems.add(subtitleString);

        // Example: subscribed, not open in app and 4K validated gives the play phrase, the 4K
        // phrase and the subscribed subtitle, joined with commas.
        return StringUtils.joinStringsWithCommaSeparator(accessibilityItems);
    }

    private String getSubtitleString(boolean isSubscribed,
                                            boolean isOpenInApp)
    {
        // Open in app takes precedence over subscription state.
        if (isOpenInApp)
        {
            return CoreLocalizedStrings.WAYS_TO_WATCH_ITEM_OPEN_IN_APP.get();
        }

        return isSubscribed
                ? CoreLocalizedStrings.WAYS_TO_WATCH_ITEM_SUBSCRIBED.get()
                : CoreLocalizedStrings.WAYS_TO_WATCH_ITEM_NOT_SUBSCRIBED_SUBTITLE.get();
    }

    private String getHeaderString(VodAsset vodAsset,
                                          boolean publicationWindowValidatedFromBundle,
                                          boolean accessibilityString)
    {
        // Both conditions must hold: the bundle-validated flag is set, and the resolution ranks at
        // or above UHD in Resolution's ordering, compared through the null-tolerant CompareUtils
        // helper. Otherwise the header is empty.
        if (publicationWindowValidatedFromBundle &&
                CompareUtils.nullSafeCompareTo(vodAsset.getResolution(), Resolution.UHD) >= 0)
        {
            return accessibilityString ? CoreLocalizedAccessibilityStrings.ACCESSIBILITY_WAYS_TO_WATCH_HEADER_SVOD_4K.get() : CoreLocalizedStrings.WAYS_TO_WATCH_HEADER_SVOD_4K.get();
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

    @Override
    public MetaAction<Boolean> primaryAction()
    {
        return primaryAction;
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> rightImageFlow(int width,
                                                                            int height)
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
