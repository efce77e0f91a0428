/*
 * Declares an extended button contract whose label, hint, image, style and primary action are each
 * exposed as observables, together with a set of image keys and a shared inert implementation.
 * None is a singleton: its private constructor runs once for sharedInstance, and readResolve maps
 * any deserialized copy back to that instance. Its image, style and primary action observables are
 * built once and reused. The other getters call SCRATCHObservables helpers or return a shared
 * constant on each invocation.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableEmitter;
import com.dralanor.scratch.core.event.SCRATCHObservableOnSubscribe;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public interface MetaButtonEx extends MetaControl {
    SCRATCHObservable<String> label();

    /**
     * Supplies the action to run, wrapped in an observable, and the action's promise resolves to a
     * Boolean; None supplies MetaAction.BooleanNone, whose execute resolves to false.
     */
    SCRATCHObservable<MetaAction<Boolean>> primaryAction();

    SCRATCHObservable<Image> image();

    SCRATCHObservable<MetaButtonStyle> style();

    SCRATCHObservable<String> hint();

    /**
     * Image keys for this button type only; MetaButton, MetaActionButton, MetaImage and
     * MetaConfirmationDialogEx each nest their own Image enum, so the enclosing type must be named
     * or imported to pick the right one.
     */
    enum Image {
        NONE,
        AIR_PLAY,
        CHROMECAST,
        CHROMECAST_ACTIVE,
        FILTER_OFF,
        FILTER_ON,
        PLAY_ON,
        STB,
        SEARCH,
        SETTINGS,
        PLAY_ON_DEVICE,
        PLAY_ON_TV,
        ADD_FAVORITE_CHANNEL,
        REMOVE_FAVORITE_CHANNEL,
        SUBSCRIBE_TO_CHANNEL,
        ADD_REMINDER,
        REMOVE_REMINDER,
        DELETE,
        RECORD,
        RECORD_SETTINGS,
        RECORD_SERIES,
        ADD_TO_WATCHLIST,
        REMOVE_FROM_WATCHLIST,
        UNLOCK,
        TRAILER,
        WAYS_TO_WATCH,
        DOWNLOAD_NOT_FOUND_ON_DEVICE,
        DOWNLOAD_START,
        DOWNLOAD_RESUME,
        DOWNLOAD_PAUSE,
        DOWNLOAD_CANCEL,
        DOWNLOAD_IN_QUEUE,
        DOWNLOAD_RENEWING_LICENSE,
        PURCHASE_PPV,
        TVOD_TRANSACTION,
        VERSIONS,
        RESTART,
        INFO,
        DELETE_REMINDER,
        DOWNLOAD_CANCEL_SMALL,
        MEDIA_PLAYER_CLOSE,
        MEDIA_PLAYER_EXPAND,
        MEDIA_PLAYER_COLLAPSE,
        MEDIA_PLAYER_PIP,
        MEDIA_PLAYER_CHANNEL_UP,
        MEDIA_PLAYER_CHANNEL_DOWN,
        MEDIA_PLAYER_RESTART,
        MEDIA_PLAYER_SKIP_BACK,
        MEDIA_PLAYER_SKIP_BACK_PIP,
        MEDIA_PLAYER_SKIP_FORWARD,
        MEDIA_PLAYER_SKIP_FORWARD_PIP,
        MEDIA_PLAYER_PLAY,
        MEDIA_PLAYER_PLAY_PIP,
        MEDIA_PLAYER_PAUSE,
        MEDIA_PLAYER_PAUSE_PIP,
        MEDIA_PLAYER_REWIND,
        MEDIA_PLAYER_FAST_FORWARD,
        MEDIA_PLAYER_STOP,
        MEDIA_PLAYER_NUM_PAD,
        MEDIA_PLAYER_CARD_SECTIONS_EXPAND,
        MEDIA_PLAYER_CARD_SECTIONS_COLLAPSE,
        MEDIA_PLAYER_CC_ON,
        MEDIA_PLAYER_CC_OFF,
        MEDIA_PLAYER_FULLSCREEN_ON,
        MEDIA_PLAYER_FULLSCREEN_OFF,
        MEDIA_PLAYER_VOLUME_MUTED,
        MEDIA_PLAYER_VOLUME_LOW,
        MEDIA_PLAYER_VOLUME_MEDIUM,
        MEDIA_PLAYER_VOLUME_MAX,
        MEDIA_PLAYER_RECORD_ON,
        MEDIA_PLAYER_RECORD_OFF,
        MEDIA_PLAYER_GUIDE,
        MEDIA_PLAYER_INFORMATION,
        MEDIA_PLAYER_PREVIOUS,
        MEDIA_PLAYER_NEXT,
        NOTIFICATIONS,
        NOTIFICATION_PICTURE_IN_PICTURE,
        NOTIFICATION_LOW_BATTERY,
        NOTIFICATION_NETWORK_ERROR,
        NOTIFICATION_SYSTEM_UPDATE,
        NOTIFICATIONS_UNREAD,
        NOTIFICATION_PICTURE_IN_PICTURE_UNREAD,
        NOTIFICATION_LOW_BATTERY_UNREAD,
        NOTIFICATION_NETWORK_ERROR_UNREAD,
        NOTIFICATION_SYSTEM_UPDATE_UNREAD
    }

    /**
     * Implementation in which every getter yields a fixed value: hidden and disabled, empty
     * description, value, hint and label, image NONE, style NORMAL, and an action resolving to
     * false; get it through sharedInstance().
     */
    final class None implements MetaButtonEx {
        /**
         * The only instance, created when the class initializes; both sharedInstance() and
         * readResolve return it.
         */
        private static final None sharedInstance = new None();
        private final SCRATCHObservable<Image> image;
        private final SCRATCHObservable<MetaButtonStyle> style;
        private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;

        /**
         * Builds the three reused observables once; the image observable goes through create with
         * NoneImageOnSubscribe, while style and action use just with a fixed value.
         */
        private None() {
            this.image = SCRATCHObservables.create(new NoneImageOnSubscribe());
            this.style = SCRATCHObservables.just(MetaButtonStyle.NORMAL);
            this.primaryAction = SCRATCHObservables.just(MetaAction.BooleanNone.sharedInstance());
        }

        @Override
        public SCRATCHObservable<String> accessibleDescription() {
            return SCRATCHObservables.justEmptyString();
        }

        @Override
        public SCRATCHObservable<String> accessibleValue() {
            return SCRATCHObservables.justEmptyString();
        }

        @Override
        public String viewId() {
            // Derived from the identity hash code, so for the single shared instance it is the
            // same string on every call within one run; an identity hash of 12345 gives "12345".
            return String.valueOf(System.identityHashCode(this));
        }

        /**
         * Visibility and enablement both report false for this placeholder.
         */
        @Override
        public SCRATCHObservable<Boolean> isVisible() {
            return SCRATCHObservables.justFalse();
        }

        @Override
        public SCRATCHObservable<Boolean> isEnabled() {
            return SCRATCHObservables.justFalse();
        }

        @Override
        public SCRATCHObservable<AutomationId> automationId() {
            // Returns the shared NO_AUTOMATION_ID constant instead of building an id.
            return AutomationTestable.NO_AUTOMATION_ID;
        }

        @Override
        public SCRATCHObservable<String> hint() {
            return SCRATCHObservables.justEmptyString();
        }

        @Override
        public SCRATCHObservable<String> label() {
            return SCRATCHObservables.justEmptyString();
        }

        @Override
        public SCRATCHObservable<Image> image() {
            return image;
        }

        @Override
        public SCRATCHObservable<MetaAction<Boolean>> primaryAction() {
            return primaryAction;
        }

        @Override
        public SCRATCHObservable<MetaButtonStyle> style() {
            return style;
        }

        /**
         * Java serialization calls this after reading a None, and returning sharedInstance
         * discards the freshly read copy, so identity checks against sharedInstance() still hold
         * after a round trip.
         */
        private Object readResolve() {
            return sharedInstance; // NOSONAR
        }

        /**
         * Being a static nested class, it holds no reference to the enclosing None.
         */
        private static class NoneImageOnSubscribe implements SCRATCHObservableOnSubscribe<Image> {
            @Override
            public void subscribe(SCRATCHObservableEmitter<Image> emitter) {
                // NONE is sent before completion, so a subscriber receives it as the single
                // emission.
                emitter.onNext(Image.NONE);
                emitter.onComplete();
            }
        }

        public static MetaButtonEx sharedInstance() {
            return sharedInstance;
        }
    }
}
