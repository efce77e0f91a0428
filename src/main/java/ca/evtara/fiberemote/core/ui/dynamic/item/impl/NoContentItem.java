/*
 * Keeps a single placeholder content item for places with nothing to show. It has no lines,
 * marker, progress, button, channel logo or badge, and its image is the placeholder TV show
 * resource from the application. The private constructor and sharedInstance allow only one
 * instance, and readResolve returns that same instance after deserialization.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * A {@link ContentItem} that displays no content (used as a place-holder item when nothing else to display).
 */
public final class NoContentItem extends BaseContentItem {
    /**
     * Created eagerly when the class loads, before any call to sharedInstance.
     */
    private static final NoContentItem sharedInstance = new NoContentItem();

    private NoContentItem() {
        // Both analytics arguments are null, so this item carries no analytics service or event
        // parameters.
        super(null, null); // No Analytics, no analyticsEventParameters
    }

    @Override
    protected void initializeFields() {
        lines = BaseContentItem.LINES_NONE;
        marker = BaseContentItem.ITEM_STATE_MARKER_NONE;
        progress = BaseContentItem.PROGRESS_GONE;
        button = BaseContentItem.BUTTON_GONE;
        buttonProgress = BaseContentItem.PROGRESS_GONE;
        // Ignores the requested size and builds a new placeholder image flow on each call.
        imageFlowObservableFactory = new ImageFlowObservableFactory() {
            @Override
            public SCRATCHObservable<ImageFlow> createForSize(int horizontalSizeDP, int verticalSizeDP) {
                return SCRATCHObservables.just(ImageFlowUtils.createFromApplicationResource(ApplicationResource.PLACEHOLDER_TV_SHOW));
            }
        };
        channelLogoImageFlowObservableFactory = GoneChannelLogoImageFlow.sharedInstance();
        badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
    }

    /**
     * Prevent deserialization from creating additional instances of this type.
     *
     * @return the singleton
     */
    private Object readResolve() {
        return sharedInstance;
    }

    /**
     * Returned as the ContentItem interface, so callers don't depend on this concrete type.
     */
    public static ContentItem sharedInstance() {
        return sharedInstance;
    }
}
