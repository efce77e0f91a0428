/*
 * Abstract content item that fills the display fields inherited from BaseContentItem by calling
 * subclass factory hooks from initializeFields. Subclasses supply the progress, lines, image,
 * marker, channel-logo and route-provider pieces. This class fixes the button and badge parts
 * itself. The route provider a subclass returns drives two things: navigation when the cell is
 * executed, and navigation when the INFO keyboard shortcut is pressed. The providersCount value
 * from the constructor is kept for subclasses and for hasMultipleProviders.
 */
package ca.evtara.fiberemote.core.universal;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteProvider;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.shortcuts.NavigateToRouteOnKeyboardShortcutPressedPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ChannelLogoImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowObservableFactory;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public abstract class BaseUniversalContentItem extends BaseContentItem {

    private final ArtworkService artworkService;
    private final NavigationService navigationService;
    /**
     * Number of providers for the item; only values above one count as multiple.
     */
    protected final int providersCount;

    protected BaseUniversalContentItem(int providersCount,
                                       ArtworkService artworkService,
                                       NavigationService navigationService,
                                       AnalyticsService analyticsService,
                                       AnalyticsEventParameters cardAnalyticsParameters) {
        super(analyticsService, cardAnalyticsParameters);
        this.providersCount = providersCount;



        this.artworkService = artworkService;
        this.navigationService = navigationService;
    }

    @Override
    protected void initializeFields() {
        // The button and its progress are always set to the gone constants, so no subclass hook
        // controls them.
        createRequiredEmptyObservables();
        progress = createProgressObservable();
        lines = createLinesObservable();
        imageFlowObservableFactory = createImageFlowObservableFactory();
        marker = createMarkerObservable();
        // Badges are switched off here with the no-image factory rather than left to a subclass.
        badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
        // The stored artwork service is handed to the subclass so it can build the single channel
        // logo.
        channelLogoImageFlowObservableFactory = createSingleChannelLogoImageFlowObservableFactory(artworkService);

        // A single provider instance is shared by the cell callback and the INFO shortcut, so both
        // navigate to the same route.
        RouteProvider routeProvider = createDynamicRouteProvider();

        cellExecuteCallback = new NavigateToRouteExecuteCallback<>(navigationService, routeProvider);
        keyboardShortcutPromiseFactory = new NavigateToRouteOnKeyboardShortcutPressedPromiseFactory(KeyboardShortcut.Keycode.INFO, routeProvider, navigationService);
    }

    private void createRequiredEmptyObservables() {
        button = BaseContentItem.BUTTON_GONE;
        buttonProgress = BaseContentItem.PROGRESS_GONE;
    }

    protected abstract SCRATCHObservable<VisibilityDecorator<ProgressInfo>> createProgressObservable();

    protected abstract SCRATCHObservable<Marker> createMarkerObservable();

    protected abstract ImageFlowObservableFactory createImageFlowObservableFactory();

    protected abstract SCRATCHObservable<List<CellText>> createLinesObservable();

    protected abstract ChannelLogoImageFlowObservableFactory createSingleChannelLogoImageFlowObservableFactory(ArtworkService artworkService);

    protected abstract RouteProvider createDynamicRouteProvider();

    /**
     * For example, a count of 2 gives true, while 1 or 0 gives false.
     */
    public boolean hasMultipleProviders() {
        return this.providersCount > 1;
    }

}
