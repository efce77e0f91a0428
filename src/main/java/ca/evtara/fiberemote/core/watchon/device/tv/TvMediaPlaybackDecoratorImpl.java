/*
 * Builds the TV playback decorator by wrapping a mobile expanded playback decorator and forwarding
 * every observable to it, adding only an INFO-key shortcut. Attaching this object also attaches
 * the wrapped decorator under the same subscription manager. It then watches the wrapped
 * decorator's overlay and registers a global shortcut bound to that overlay's information button.
 * Both shortcut handlers ask the local helper first and fall through to the wrapped decorator only
 * when the helper does not handle the shortcut.
 */
package ca.evtara.fiberemote.core.watchon.device.tv;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.help.KeyboardShortcutUtils;
import ca.evtara.fiberemote.core.playback.notification.dispatcher.PlayerInteractiveNotificationDispatcher;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutHandlerHelper;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecorator;
import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecoratorImpl;
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionsDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.playback.PlaybackDecorator;
import ca.evtara.fiberemote.ticore.eas.EASAlertInfo;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class TvMediaPlaybackDecoratorImpl extends SCRATCHAttachableMultipleTimes implements TvMediaPlaybackDecorator
{
    /**
     * Wrapped decorator that supplies all observable state; it is created once, in the
     * constructor, from the same service factory.
     */
    private final MobileExpandedMediaPlaybackDecorator mobileExpandedMediaPlaybackDecorator;
    /**
     * Holds the shortcuts registered in doAttach and is consulted before the wrapped decorator in
     * both handle methods.
     */
    private final KeyboardShortcutHandlerHelper        keyboardShortcutHandlerHelper = new KeyboardShortcutHandlerHelper();

    /**
     * Private, so instances come only from createNewInstance, which hands them out as the
     * interface type.
     */
    private TvMediaPlaybackDecoratorImpl(final ApplicationServiceFactory applicationServiceFactory)
    {
        mobileExpandedMediaPlaybackDecorator = MobileExpandedMediaPlaybackDecoratorImpl.createNewInstance(applicationServiceFactory);
    }

    public static TvMediaPlaybackDecorator createNewInstance(final ApplicationServiceFactory applicationServiceFactory)
    {
        return new TvMediaPlaybackDecoratorImpl(applicationServiceFactory);
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        // Keeps the base attach behaviour before this class adds its own subscriptions.
        super.doAttach(subscriptionManager);

        // The wrapped decorator's attach result goes into this attachment's manager, so its
        // lifetime follows this object's subscriptions.
        subscriptionManager.add(mobileExpandedMediaPlaybackDecorator.attach());

        // Local copy that the anonymous consumer below captures.
        final KeyboardShortcutHandlerHelper keyboardShortcutHandlerHelper = this.keyboardShortcutHandlerHelper;
        // Runs each time the overlay observable delivers a value while attached, so each new
        // overlay registers the INFO shortcut again for that overlay.
        this.overlayDecorator().subscribe(subscriptionManager, new SCRATCHConsumer<WatchOnDeviceOverlayDecorator>()
        {
            @Override
            public void accept(WatchOnDeviceOverlayDecorator overlayDecorator)
            {
                // The cast assumes the emitted overlay is the TV subtype; any other overlay type
                // throws ClassCastException here.
                final TvWatchOnDeviceOverlayDecorator tvOverlayDecorator = (TvWatchOnDeviceOverlayDecorator) overlayDecorator;

                // INFO pressed with no modifiers runs the action of this overlay's information
                // button.
                keyboardShortcutHandlerHelper.addGlobalKeyboardShortcut(KeyboardShortcut.Keycode.INFO, KeyboardShortcutUtils.NO_MODIFIERS, KeyboardShortcut.State.PRESSED, false, new KeyboardShortcutHandlerHelper.ExecuteMetaButtonExAction(tvOverlayDecorator.informationButton()));
            }
        });
    }

    /**
     * This and every observable below come straight from the wrapped decorator, so the TV
     * decorator exposes the same overlay, notifications, cards, playback, placeholder, activity
     * indicator, overlay visibility and alert state.
     */
    @Override
    public SCRATCHObservable<WatchOnDeviceOverlayDecorator> overlayDecorator()
    {
        return mobileExpandedMediaPlaybackDecorator.overlayDecorator();
    }

    @Override
    public SCRATCHObservable<PlayerInteractiveNotificationDispatcher> playerInteractiveNotificationDispatcher()
    {
        return mobileExpandedMediaPlaybackDecorator.playerInteractiveNotificationDispatcher();
    }

    @Override
    public SCRATCHObservable<CardSectionsDecorator> cardSectionsDecorator()
    {
        return mobileExpandedMediaPlaybackDecorator.cardSectionsDecorator();
    }

    @Override
    public SCRATCHObservable<PlaybackDecorator> playbackDecorator()
    {
        return mobileExpandedMediaPlaybackDecorator.playbackDecorator();
    }

    @Override
    public SCRATCHObservable<PagePlaceholder> pagePlaceholder()
    {
        return mobileExpandedMediaPlaybackDecorator.pagePlaceholder();
    }

    @Override
    public SCRATCHObservable<Boolean> shouldShowActivityIndicator()
    {
        return mobileExpandedMediaPlaybackDecorator.shouldShowActivityIndicator();
    }

    @Override
    public SCRATCHObservable<Boolean> overlayIsVisible()
    {
        return mobileExpandedMediaPlaybackDecorator.overlayIsVisible();
    }

    @Override
    public SCRATCHObservable<EASAlertInfo> easAlertToDisplay()
    {
        return mobileExpandedMediaPlaybackDecorator.easAlertToDisplay();
    }

    /**
     * The helper is asked first; the wrapped decorator sees the shortcut only when the helper
     * returns false.
     */
    @Override
    public boolean handleKeyboardShortcut(KeyboardShortcut keyboardShortcut)
    {
        if (keyboardShortcutHandlerHelper.handleKeyboardShortcut(keyboardShortcut))
        {
            return true;
        }
        return mobileExpandedMediaPlaybackDecorator.handleKeyboardShortcut(keyboardShortcut);
    }

    /**
     * Example: once an overlay has been emitted, the helper matches INFO and this returns true
     * without reaching the wrapped decorator; a key the helper does not claim falls through.
     */
    @Override
    public boolean handleGlobalKeyboardShortcut(KeyboardShortcut keyboardShortcut)
    {
        if (keyboardShortcutHandlerHelper.handleGlobalKeyboardShortcut(keyboardShortcut))
        {
            return true;
        }
        return mobileExpandedMediaPlaybackDecorator.handleGlobalKeyboardShortcut(keyboardShortcut);
    }
}
