/*
 * Base for content cells whose observables and image factories are filled in by subclasses. The
 * subclass hook initializeFields runs during doAttach, and the core fields are checked for null
 * before the parent attach continues. Most accessors go through validateAttachedAndNotNull, so
 * they work only while the item is attached or attaching. execute logs an OPEN_CONTENT_ITEM
 * analytics event when an analytics service is present, then passes this item to
 * cellExecuteCallback. canExecute reports whether that callback is a real one.
 * getChannelLogoImageFlowObservableFactory is a helper that subclasses can use to pick the channel
 * logo factory from a list of VOD provider ids.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodProviderChannelLogoImageFlowObservableFactory;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class BaseContentItem extends BaseDynamicItem implements ContentItem
{
    /**
     * One shared observable with a constant id, returned by every instance from automationId().
     */
    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.CONTENT_ITEM);

    /**
     * Assigned by subclasses in initializeFields. The static NONE and GONE observables below are
     * ready-made defaults they can assign to these fields.
     */
    protected transient SCRATCHObservable<List<CellText>> lines;
    protected static final SCRATCHObservable<List<CellText>> LINES_NONE = SCRATCHObservables.just(Collections.<CellText>emptyList());

    protected transient SCRATCHObservable<Marker> marker;
    protected static final SCRATCHObservable<Marker> ITEM_STATE_MARKER_NONE = SCRATCHObservables.just(Marker.NONE);

    protected transient SCRATCHObservable<VisibilityDecorator<ProgressInfo>> progress;
    /**
     * Pairs GONE visibility with a null payload, so a progress-less item carries no ProgressInfo.
     */
    protected static final SCRATCHObservable<VisibilityDecorator<ProgressInfo>> PROGRESS_GONE = SCRATCHObservables.just((VisibilityDecorator<ProgressInfo>) new VisibilityDecoratorImpl<ProgressInfo>(Visibility.GONE, null));

    protected transient SCRATCHObservable<VisibilityDecorator<MetaButtonEx>> button;
    protected static final SCRATCHObservable<VisibilityDecorator<MetaButtonEx>> BUTTON_GONE = SCRATCHObservables.just((VisibilityDecorator<MetaButtonEx>) new VisibilityDecoratorImpl<MetaButtonEx>(Visibility.GONE, null));

    /**
     * Not in the list checked at attach, but its accessor still rejects null when it is called.
     */
    protected transient SCRATCHObservable<VisibilityDecorator<ProgressInfo>> buttonProgress;

    /**
     * Starts as NONE, so subclasses may leave it unset. Its accessor returns it with no attach
     * check.
     */
    protected transient SCRATCHObservable<ContentItemSourceAccessibleDescription> sourceAccessibleDescription = ContentItemSourceAccessibleDescription.NONE;

    protected transient ImageFlowObservableFactory imageFlowObservableFactory;
    protected ChannelLogoImageFlowObservableFactory channelLogoImageFlowObservableFactory;
    protected BadgeImageFlowObservableFactory badgeImageFlowObservableFactory;
    protected Executable.Callback<Cell> cellExecuteCallback;

    /**
     * Defaults to the shared None factory. executeActionForKeyboardShortcut returns whatever this
     * factory creates for the shortcut.
     */
    protected KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory = KeyboardShortcutPromiseFactory.None.sharedInstance();

    /**
     * May be null. In that case execute skips the analytics event and only runs the callback.
     */
    private final AnalyticsService analyticsService;

    private final AnalyticsEventParameters analyticsEventParameters;

    public BaseContentItem(AnalyticsService analyticsService, AnalyticsEventParameters analyticsEventParameters)
    {
        this.analyticsService = analyticsService;
        this.analyticsEventParameters = analyticsEventParameters;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        // Fields must be filled before they are validated. Validation runs before super.doAttach,
        // so a missing field fails the attach before the parent's attach logic runs.
        initializeFields();
        validateMandatoryFields();
        super.doAttach(subscriptionManager);
    }

    /**
     * Initializes the observables or callbacks fields.
     * This is here to enable the attach() of BaseContentItem to validate
     * that subclasses initialized all required fields.
     */
    protected abstract void initializeFields();

    private void validateMandatoryFields()
    {
        // Covers seven fields. If any of them is still null after initializeFields, the attach
        // fails.
        Validate.noNullElements(Arrays.asList(lines, marker, progress, button, imageFlowObservableFactory,
                channelLogoImageFlowObservableFactory, badgeImageFlowObservableFactory));
    }

    @Override
    public SCRATCHObservable<List<CellText>> lines()
    {
        // Each accessor below goes through the same check, so calling it before attach(), or while
        // the field is null, fails instead of returning null.
        return validateAttachedAndNotNull(lines);
    }

    @Override
    public SCRATCHObservable<Marker> marker()
    {
        return validateAttachedAndNotNull(marker);
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ProgressInfo>> progress()
    {
        return validateAttachedAndNotNull(progress);
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<MetaButtonEx>> button()
    {
        return validateAttachedAndNotNull(button);
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ProgressInfo>> buttonProgress()
    {
        return validateAttachedAndNotNull(buttonProgress);
    }

    @Override
    public SCRATCHObservable<ImageFlow> imageFlow(int width, int height)
    {
        // The validated factory builds a new size-specific observable on every call, so different
        // sizes give independent flows.
        final ImageFlowObservableFactory imageFlowObservableFactory = validateAttachedAndNotNull(this.imageFlowObservableFactory);
        return imageFlowObservableFactory.createForSize(width, height);
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> channelLogoImageFlow(int width, int height)
    {
        final ChannelLogoImageFlowObservableFactory channelLogoImageFlowObservableFactory = validateAttachedAndNotNull(this.channelLogoImageFlowObservableFactory);
        return channelLogoImageFlowObservableFactory.createForSize(width, height);
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> badgeImageFlow(int width, int height)
    {
        // Checks only for null. Unlike the neighbouring image accessors, it does not check the
        // attach state.
        return Validate.notNull(badgeImageFlowObservableFactory).createForSize(width, height);
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute()
    {
        // Evaluated once, when canExecute() is called, and wrapped in a constant observable. If
        // the callback is left null or set to the shared None instance, the result is false. Later
        // changes to the field are not reflected in an observable already handed out.
        return SCRATCHObservables.just(cellExecuteCallback != null &&
                cellExecuteCallback != Executable.Callback.None.<Cell>sharedInstance());
    }

    @Override
    public void execute()
    {
        // Copied into a local typed as AnalyticsLoggingService, the interface that provides
        // logEvent.
        AnalyticsLoggingService analyticsService = this.analyticsService;
        if (analyticsService != null)
        {
            analyticsService.logEvent(FonseAnalyticsEventName.OPEN_CONTENT_ITEM, analyticsEventParameters);
        }
        // The event is logged before the callback runs, so it is recorded even if the callback
        // then fails. The item itself is the Cell the callback receives.
        Validate.notNull(cellExecuteCallback).onExecute(this);
    }

    @Override
    public SCRATCHOptional<SCRATCHPromise<SCRATCHNoContent>> executeActionForKeyboardShortcut(KeyboardShortcut keyboardShortcut) {
        // Forwards straight to the factory. With the default None factory, the result depends
        // entirely on that shared instance.
        return keyboardShortcutPromiseFactory.create(keyboardShortcut);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        // Builds the description from this item's own observables.
        return DynamicItemAccessibleDescriptionObservable.from(this);
    }
    
    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    protected ChannelLogoImageFlowObservableFactory getChannelLogoImageFlowObservableFactory(List<String> vodProviderIds, ArtworkService artworkService, VodProviderForIdService vodProviderForIdService)
    {
        // Only exactly one provider id yields a logo. For example, an empty list or ["a", "b"]
        // (size 2) both give the gone logo.
        if (vodProviderIds.size() != 1)
        {
            return GoneChannelLogoImageFlow.sharedInstance();
        }
        else
        {
            // The single id is resolved through the service with a null second argument, and the
            // logo is built for ProductType.SVOD.
            return new VodProviderChannelLogoImageFlowObservableFactory(
                    vodProviderForIdService.vodProviderForId(vodProviderIds.get(0), null), ProductType.SVOD, artworkService);
        }
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        // Same shared instance for every item.
        return AUTOMATION_ID;
    }

    @Override
    public SCRATCHObservable<ContentItemSourceAccessibleDescription> sourceAccessibleDescription()
    {
        return sourceAccessibleDescription;
    }
}
