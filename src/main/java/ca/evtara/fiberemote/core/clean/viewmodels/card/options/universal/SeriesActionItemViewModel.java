/*
 * Builds a card-option row for a series offered by a VOD provider. The title and primary action
 * come from the caller, and a flag picks the subtitle: either the open-in-app text or the series
 * text. The provider logo is resolved on every leftImageFlow call, at the requested size, through
 * a CardLogoInfoManager. That manager is created once from the provider's artworks and name. The
 * spoken description always uses the series subtitle text, even when the visible subtitle is
 * open-in-app.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal;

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
import ca.evtara.fiberemote.core.vod.entity.VodProvider;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class SeriesActionItemViewModel implements ActionItemViewModel
{
    /**
     * Kept only so getVodProvider can return it; the labels copy what they need at construction.
     */
    private final VodProvider vodProvider;
    private final CardLogoInfoManager cardLogoInfoManager;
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
    private final SCRATCHObservable<VisibilityDecorator<ImageFlow>> rightImageFlow = SCRATCHObservables.just(VisibilityDecoratorImpl.<ImageFlow>gone());
    /**
     * Stored for pairing with the provider logo each time leftImageFlow builds an image.
     */
    private final ImageInfo leftImageInfoFallback;

    /**
     * vodProvider must be non-null, since its name and artworks are read here. The logo manager is
     * created last, after all labels.
     */
    SeriesActionItemViewModel(String title, VodProvider vodProvider, CardLogoInfoManagerFactory cardLogoInfoManagerFactory, MetaAction<Boolean> primaryAction,
                              ImageInfo leftImageInfoFallback, boolean openedInApp)
    {
        this.vodProvider = vodProvider;
        this.primaryAction = primaryAction;

        this.automationId = AutomationTestable.NO_AUTOMATION_ID;
        headerLabel = NoMetaLabel.sharedInstance();
        titleLabel = MetaLabelImpl.withText(title);
        subtitleLabel = createSubtitle(openedInApp);
        additionalInfoLabel = NoMetaLabel.sharedInstance();
        footerLabel = NoMetaLabel.sharedInstance();
        // Uses the series subtitle text regardless of openedInApp. When openedInApp is true, the
        // spoken text and the visible subtitle differ.
        accessibleDescription = SCRATCHObservables.just(StringUtils.joinStringsWithCommaSeparator(title, vodProvider.getName(),
                CoreLocalizedStrings.WAYS_TO_WATCH_ITEM_SERIES_SUBTITLE.get()));
        isVisible = SCRATCHObservables.justTrue();
        isEnabled = SCRATCHObservables.justTrue();

        this.leftImageInfoFallback = leftImageInfoFallback;
        // One manager per view model, reused by every leftImageFlow call.
        this.cardLogoInfoManager = cardLogoInfoManagerFactory.createNewCardLogoInfoManager(vodProvider.getArtworks(), vodProvider.getName(), null);
    }

    /**
     * true selects the open-in-app text; false selects the series subtitle.
     */
    private MetaLabel createSubtitle(boolean openedInApp)
    {
        final MetaLabel subtitle;
        if (openedInApp)
        {
            subtitle = MetaLabelImpl.withText(CoreLocalizedStrings.WAYS_TO_WATCH_ITEM_OPEN_IN_APP.get());
        }
        else
        {
            subtitle = MetaLabelImpl.withText(CoreLocalizedStrings.WAYS_TO_WATCH_ITEM_SERIES_SUBTITLE.get());
        }
        return subtitle;
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> leftImageFlow(int width, int height)
    {
        // Unlike the other rows, this builds a new observable on each call. It asks the manager
        // for logo info at exactly the given width and height, for example 120 by 60, and pairs
        // the result with leftImageInfoFallback.
        return SCRATCHObservables.just(VisibilityDecoratorImpl.<ImageFlow>visible(
                ImageFlowUtils.createFromLogoInfo(cardLogoInfoManager.getLogoInfo(width, height), leftImageInfoFallback)));
    }

    @Override
    public String viewId()
    {
        // The id follows this instance's identity, not its content.
        return String.valueOf(System.identityHashCode(this));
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

    /**
     * Not part of ActionItemViewModel, so callers need the concrete type to reach the provider.
     */
    public VodProvider getVodProvider()
    {
        return vodProvider;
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
        // Whatever action the constructor received; no default is substituted.
        return primaryAction;
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> rightImageFlow(int width, int height)
    {
        // Always the stored gone decorator, whatever the size.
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
