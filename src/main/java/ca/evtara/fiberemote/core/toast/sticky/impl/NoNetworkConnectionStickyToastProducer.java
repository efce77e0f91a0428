/*
 * Builds the sticky offline toast from seven combined inputs: six boolean observables and the
 * navigation service's current section. A toast is made only when there is no connectivity, the
 * app is not in the background, the current section does not support offline mode, the player is
 * not visible and safe mode is off. In every other case the result is success(null). When
 * downloading is possible, the toast has a button that opens the downloads section, with text
 * chosen by toasterActionType. Otherwise it has a close button that hides the sticky toast. The
 * builder's typed keys are how the mapper reads each input back from the combined Object[].
 */
package ca.evtara.fiberemote.core.toast.sticky.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.toast.impl.ToasterActionType;
import ca.evtara.fiberemote.core.toast.sticky.StickyToastProducer;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class NoNetworkConnectionStickyToastProducer implements StickyToastProducer {

    private final Toaster toaster;
    private final ToasterActionType toasterActionType;
    private final NavigationService navigationService;
    /**
     * Each boolean observable feeds one condition in getStickyToast. Nothing is subscribed here;
     * they are only combined when stickyToast() is called.
     */
    private final SCRATCHObservable<Boolean> currentNavigationSectionSupportsOfflineMode;
    private final SCRATCHObservable<Boolean> isMediaPlayerVisible;
    private final SCRATCHObservable<Boolean> isInBackground;
    private final SCRATCHObservable<Boolean> hasConnectivity;
    private final SCRATCHObservable<Boolean> canDownload;
    private final SCRATCHObservable<Boolean> isFeatureSafeModeEnabled;

    NoNetworkConnectionStickyToastProducer(Toaster toaster,
                                           ToasterActionType toasterActionType,
                                           NavigationService navigationService,
                                           SCRATCHObservable<Boolean> currentNavigationSectionSupportsOfflineMode,
                                           SCRATCHObservable<Boolean> isMediaPlayerVisible,
                                           SCRATCHObservable<Boolean> isInBackground,
                                           SCRATCHObservable<Boolean> hasConnectivity,
                                           SCRATCHObservable<Boolean> canDownload,
                                           SCRATCHObservable<Boolean> isFeatureSafeModeEnabled) {
        this.toaster = toaster;
        this.toasterActionType = toasterActionType;
        this.navigationService = navigationService;
        this.currentNavigationSectionSupportsOfflineMode = currentNavigationSectionSupportsOfflineMode;
        this.isMediaPlayerVisible = isMediaPlayerVisible;
        this.isInBackground = isInBackground;
        this.hasConnectivity = hasConnectivity;
        this.canDownload = canDownload;
        this.isFeatureSafeModeEnabled = isFeatureSafeModeEnabled;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Toast>> stickyToast() {
        // Each addObservable call returns a typed key for that observable's slot in the combined
        // Object[]. The Mapper can read values only with keys from this same builder, so the keys
        // must travel with the observable it builds.
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        SCRATCHObservableCombineLatest.TypedValue<Boolean> currentNavigationSectionSupportsOfflineModeTypedKey = builder.addObservable(currentNavigationSectionSupportsOfflineMode);
        SCRATCHObservableCombineLatest.TypedValue<Boolean> isMediaPlayerVisibleTypedKey = builder.addObservable(isMediaPlayerVisible);
        SCRATCHObservableCombineLatest.TypedValue<Boolean> isInBackgroundTypedKey = builder.addObservable(isInBackground);
        SCRATCHObservableCombineLatest.TypedValue<Boolean> hasConnectivityTypedKey = builder.addObservable(hasConnectivity);
        SCRATCHObservableCombineLatest.TypedValue<Boolean> canDownloadTypedKey = builder.addObservable(canDownload);
        SCRATCHObservableCombineLatest.TypedValue<Boolean> isFeatureSafeModeEnabledTypedKey = builder.addObservable(isFeatureSafeModeEnabled);

        // The section observable is taken from navigationService each time stickyToast() is
        // called. Its value decides the downloads subsection, and any change to it re-runs the
        // mapper.
        SCRATCHObservableCombineLatest.TypedValue<NavigationSection> currentNavigationSectionTypedKey = builder.addObservable(navigationService.currentNavigationSection());

        // Emits an Object[] with one value per added observable, at the slots the keys above
        // identify.
        SCRATCHObservable<Object[]> shouldShowNoNetworkConnectionStickyToast = builder.build();

        // A new Mapper per call, holding the keys from this builder. Keys from another
        // stickyToast() call would not match this array.
        Mapper mapper = new Mapper(toaster,
                                   toasterActionType,
                                   navigationService,
                                   currentNavigationSectionSupportsOfflineModeTypedKey,
                                   isMediaPlayerVisibleTypedKey,
                                   isInBackgroundTypedKey,
                                   hasConnectivityTypedKey,
                                   canDownloadTypedKey,
                                   isFeatureSafeModeEnabledTypedKey,
                                   currentNavigationSectionTypedKey);
        return shouldShowNoNetworkConnectionStickyToast.map(mapper)
                    .distinctUntilChanged();
    }

    /**
     * Turns one combined Object[] into the toast state. It rebuilds the toast, with a new button
     * and callback, on every emission.
     */
    private static class Mapper implements SCRATCHFunction<Object[], SCRATCHStateData<Toast>> {

        private final Toaster toaster;
        private final ToasterActionType toasterActionType;
        private final NavigationService navigationService;
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> currentNavigationSectionSupportsOfflineModeTypedKey;
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> isMediaPlayerVisibleTypedKey;
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> isInBackgroundTypedKey;
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> hasConnectivityTypedKey;
        /**
         * Holds the typed key for the canDownload input, like the other key fields.
         */
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> canDownload;
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> isFeatureSafeModeEnabledTypedKey;
        private final SCRATCHObservableCombineLatest.TypedValue<NavigationSection> currentNavigationSectionTypedKey;

        Mapper(Toaster toaster, ToasterActionType toasterActionType,
                            NavigationService navigationService,
                            SCRATCHObservableCombineLatest.TypedValue<Boolean> currentNavigationSectionSupportsOfflineModeTypedKey,
                            SCRATCHObservableCombineLatest.TypedValue<Boolean> isMediaPlayerVisibleTypedKey,
                            SCRATCHObservableCombineLatest.TypedValue<Boolean> isInBackgroundTypedKey,
                            SCRATCHObservableCombineLatest.TypedValue<Boolean> hasConnectivityTypedKey,
                            SCRATCHObservableCombineLatest.TypedValue<Boolean> canDownloadTypedKey,
                            SCRATCHObservableCombineLatest.TypedValue<Boolean> isFeatureSafeModeEnabledTypedKey,
                            SCRATCHObservableCombineLatest.TypedValue<NavigationSection> currentNavigationSectionTypedKey) {

            this.toaster = toaster;
            this.toasterActionType = toasterActionType;
            this.navigationService = navigationService;
            this.currentNavigationSectionSupportsOfflineModeTypedKey = currentNavigationSectionSupportsOfflineModeTypedKey;
            this.isMediaPlayerVisibleTypedKey = isMediaPlayerVisibleTypedKey;
            this.isInBackgroundTypedKey = isInBackgroundTypedKey;
            this.hasConnectivityTypedKey = hasConnectivityTypedKey;
            this.canDownload = canDownloadTypedKey;
            this.isFeatureSafeModeEnabledTypedKey = isFeatureSafeModeEnabledTypedKey;
            this.currentNavigationSectionTypedKey = currentNavigationSectionTypedKey;
        }

        @Override
        public SCRATCHStateData<Toast> apply(Object[] values) {
            // Each value is unboxed to a primitive boolean, so every boolean input must have
            // emitted a non-null Boolean. Unboxing null throws NullPointerException.
            boolean isCurrentSectionOfflineModeEnabled = currentNavigationSectionSupportsOfflineModeTypedKey.getFromArray(values);
            boolean isMediaPlayerVisible = isMediaPlayerVisibleTypedKey.getFromArray(values);
            boolean isInBackground = isInBackgroundTypedKey.getFromArray(values);
            boolean hasConnectivity = hasConnectivityTypedKey.getFromArray(values);
            boolean canDownload = this.canDownload.getFromArray(values);
            boolean isFeatureSafeModeEnabled = isFeatureSafeModeEnabledTypedKey.getFromArray(values);
            NavigationSection currentNavigationSection = currentNavigationSectionTypedKey.getFromArray(values);
            return getStickyToast(hasConnectivity, isInBackground, isCurrentSectionOfflineModeEnabled, isMediaPlayerVisible, canDownload, isFeatureSafeModeEnabled, currentNavigationSection);
        }

        /**
         * Returns success holding either a new toast or null. Null means no toast, which the
         * coordinator treats the same as NoToast.
         */
        private SCRATCHStateData<Toast> getStickyToast(boolean hasConnectivity,
                                                  boolean isInBackground,
                                                  boolean isCurrentSectionOfflineModeEnabled,
                                                  boolean isPlayerVisible,
                                                  boolean canDownload,
                                                  boolean isFeatureSafeModeEnabled,
                                                  NavigationSection currentNavigationSection) {
            Toast toast = null;
            // All five conditions must hold. Example: no connectivity, foreground, section without
            // offline mode, player hidden, safe mode off and canDownload true gives the
            // go-to-downloads toast. The same inputs with isInBackground true give success(null).
            if (!hasConnectivity && !isInBackground && !isCurrentSectionOfflineModeEnabled && !isPlayerVisible && !isFeatureSafeModeEnabled) {
                // canDownload chooses only the kind of toast. It plays no part in whether a toast
                // is shown.
                if (canDownload) {
                    toast = createNetworkConnectionUnavailableGoToDownloadsToast(toasterActionType, navigationService, currentNavigationSection);
                } else {
                    toast = createNetworkConnectionUnavailableToast(toaster);
                }
            }
            return SCRATCHStateData.createSuccess(toast);
        }

        /**
         * The close button's text is resolved with get() when the toast is built. Its callback
         * hides whatever sticky toast the toaster shows.
         */
        private static Toast createNetworkConnectionUnavailableToast(Toaster toaster) {
            MetaButtonImpl closeButton = new MetaButtonImpl().setText(CoreLocalizedStrings.TOAST_CLOSE_BUTTON_MESSAGE.get())
                    .setButtonStyle(MetaButtonStyle.NORMAL)
                    .setImage(MetaButton.Image.TOAST_CLOSE)
                    .setExecuteCallback(new HideStickyToast(toaster));
            return new CoreLocalizedStringToastImpl(CoreLocalizedStrings.STICKY_TOAST_OFFLINE_ERROR_MESSAGE, Toast.Style.STICKY, closeButton);
        }

        /**
         * The message and the accessibility announcement both depend on toasterActionType. The
         * button keeps the section from this emission, so pressing it later still uses that
         * section.
         */
        private static Toast createNetworkConnectionUnavailableGoToDownloadsToast(ToasterActionType toasterActionType, NavigationService navigationService, NavigationSection currentNavigationSection) {
            LocalizedString toastText = getLocalizedStringForToastActionType(toasterActionType);

            MetaButtonImpl goToDownloadsButton = new MetaButtonImpl()
                    .setText(CoreLocalizedStrings.STICKY_TOAST_OFFLINE_ERROR_GOTO_DOWNLOADS_ACTION_LABEL.get())
                    .setButtonStyle(MetaButtonStyle.NORMAL)
                    .setImage(MetaButton.Image.TOAST_GO_TO_DOWNLOADS)
                    .setExecuteCallback(new GoToDownloadsSection(navigationService, currentNavigationSection));

            LocalizedString accessibilityAnnouncement = getLocalizedStringForToastActionTypeAccessibilityAnnouncement(toasterActionType);
            return new CoreLocalizedStringToastImpl(toastText, accessibilityAnnouncement, Toast.Style.STICKY, goToDownloadsButton);
        }

        /**
         * Maps each ToasterActionType to the toast message, and throws
         * UnexpectedEnumValueException for any other value. A new enum constant needs a case here
         * and in the announcement method below, or building the downloads toast will throw. A null
         * type throws NullPointerException at the switch.
         */
        private static LocalizedString getLocalizedStringForToastActionType(ToasterActionType type) {
            switch (type) {
                case NOT_ACTIONABLE:
                    return CoreLocalizedStrings.STICKY_TOAST_OFFLINE_ERROR_MESSAGE;
                case ACTIONABLE_ON_LINK:
                    return CoreLocalizedStrings.STICKY_TOAST_OFFLINE_ERROR_GOTO_DOWNLOADS_MESSAGE_WITH_LABEL_ACTION_BUTTON;
                case ACTIONABLE_ON_WHOLE_TOAST_WITH_IMAGE:
                    return CoreLocalizedStrings.STICKY_TOAST_OFFLINE_ERROR_GOTO_DOWNLOADS_MESSAGE_WITH_IMAGE_ACTION_BUTTON;
                default:
                    throw new UnexpectedEnumValueException(type);
            }
        }

        /**
         * NOT_ACTIONABLE gets the blank string as its announcement. Both actionable types share
         * one announcement.
         */
        private static LocalizedString getLocalizedStringForToastActionTypeAccessibilityAnnouncement(ToasterActionType type) {
            switch (type) {
                case NOT_ACTIONABLE:
                    return TiCoreLocalizedStrings.BLANK;
                case ACTIONABLE_ON_LINK:
                case ACTIONABLE_ON_WHOLE_TOAST_WITH_IMAGE:
                    return CoreLocalizedStrings.STICKY_TOAST_OFFLINE_ERROR_GOTO_DOWNLOADS_MESSAGE_WITH_IMAGE_ACTION_BUTTON_ACCESSIBILITY_ANNOUNCEMENT;
                default:
                    throw new UnexpectedEnumValueException(type);
            }
        }


        /**
         * Button callback that asks the toaster to hide the sticky toast. It ignores the pressed
         * button passed in.
         */
        private static class HideStickyToast implements Executable.Callback<MetaButton> {

            private final Toaster toaster;

            private HideStickyToast(Toaster toaster) {
                this.toaster = toaster;
            }

            @Override
            public void onExecute(MetaButton context) {
                toaster.hideStickyToast();
            }
        }

        /**
         * Button callback that opens the downloads area. It uses the section captured when the
         * toast was built, not the section at the time of the press.
         */
        private static class GoToDownloadsSection implements Executable.Callback<MetaButton> {

            private final NavigationService navigationService;
            private final NavigationSection currentNavigationSection;

            private GoToDownloadsSection(NavigationService navigationService, NavigationSection currentNavigationSection) {
                this.navigationService = navigationService;
                this.currentNavigationSection = currentNavigationSection;
            }

            /**
             * SHOWS or MOVIES gives subsection index 1; any other section gives 0. Null also gives
             * 0, because equals is called on the constant. Example: MOVIES gives 1, while some
             * other section gives 0.
             */
            private static int getDownloadsRouteSubsectionIndex(NavigationSection currentNavigationSection) {
                if (NavigationSection.SHOWS.equals(currentNavigationSection) || NavigationSection.MOVIES.equals(currentNavigationSection)) {
                    return 1;
                }
                return 0;
            }

            @Override
            public void onExecute(MetaButton context) {
                // Builds the route inside out, placing the subsection route in the downloads route
                // and that in the watchlist route. It then navigates with an animated transition.
                Route route = RouteUtil.watchlistRoute(RouteUtil.downloadsRoute(RouteUtil.subsectionRoute(getDownloadsRouteSubsectionIndex(currentNavigationSection))));
                navigationService.navigateToRoute(route, NavigationService.Transition.ANIMATED);
            }
        }
    }
}
