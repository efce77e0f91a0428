/*
 * Connects the shared cast communication layer to the Google Cast framework and the AndroidX media
 * router. Attaching obtains the shared CastContext asynchronously, registers this object as cast
 * state and session listener, and starts passive route discovery; detaching unregisters them.
 * Session callbacks, playback commands and discovery changes are queued on one serial queue over
 * the UI thread, so they run in order against the mutable state in canUseCastContext,
 * castSessionManager, remoteMediaClient and mediaRouterCallback. A session that starts or resumes
 * installs the message callback and media client, and an ended session or failed resume drops the
 * client. A nested router callback reports Cast-capable routes to the base class as discovered or
 * removed receivers.
 */
package ca.evtara.fiberemote.cast;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import ca.evtara.fiberemote.app.preferenceStoreLayer.AndroidUpdatableApplicationPreferenceStore;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.watchon.cast.CastManager;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfo;
import ca.evtara.fiberemote.core.watchon.cast.communication.impl.BaseCastCommunicationInterface;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AndroidCastCommunicationInterface extends BaseCastCommunicationInterface
        implements SessionManagerListener<CastSession>, Cast.MessageReceivedCallback, Serializable, CastStateListener
{
    private static final Logger logger = LoggerFactory.withName(AndroidCastCommunicationInterface.class).build();

    /**
     * Passed as the custom data of every seek request, so each request carries an empty JSON
     * object.
     */
    private static final JSONObject EMPTY_CUSTOM_DATA = new JSONObject();

    private final Context context;
    private final String chromecastAppId;
    private final SCRATCHSerialQueue uiSerialQueue;
    private final CrashlyticsAdapter crashlyticsAdapter;
    /**
     * Set only after the CastContext task succeeds and cleared on detach. The session manager and
     * media router paths check it first, so calls made before attach completes or after detach do
     * nothing.
     */
    private boolean canUseCastContext = false;

    /**
     * Filled from the CastContext on a successful attach and emptied on detach, so queued work can
     * tell whether a session manager is available.
     */
    private SCRATCHOptional<SessionManager> castSessionManager = SCRATCHOptional.empty();

    /**
     * Media client of the current session, set by setup when a session starts or resumes and
     * nulled by cleanup. Playback commands are ignored while it is null.
     */
    @Nullable
    private RemoteMediaClient remoteMediaClient;

    /**
     * The router callback this object registered, kept so that a discovery mode change or a detach
     * can remove it before another is added. This leaves at most one registered at a time.
     */
    @Nullable
    private MediaRouter.Callback mediaRouterCallback;

    /**
     * Besides passing the app id and namespace to the base class, the constructor writes the app
     * id into the application preference store under the Chromecast app id key.
     */
    public AndroidCastCommunicationInterface(String chromecastAppId, String namespace, Context context, CrashlyticsAdapter crashlyticsAdapter)
    {
        super(chromecastAppId, namespace);
        this.chromecastAppId = chromecastAppId;
        this.context = context;
        this.crashlyticsAdapter = crashlyticsAdapter;
        // Wrapping the UI-thread dispatch queue in a serial queue makes queued blocks run one at a
        // time, in the order they were added.
        uiSerialQueue = new SCRATCHSerialQueue(UiThreadDispatchQueue.newInstance());
        final AndroidUpdatableApplicationPreferenceStore preferenceStore = new AndroidUpdatableApplicationPreferenceStore("", context);
        preferenceStore.putString(FonseApplicationPreferenceKeys.CHROMECAST_APP_ID, chromecastAppId);
    }

    @Override
    protected void doAttach(final SCRATCHSubscriptionManager manager)
    {
        super.doAttach(manager);
        logger.d("doAttach()");
        // The CastContext lookup is deferred to the UI queue. Its result arrives on the main
        // executor through the completion listener below.
        uiSerialQueue.add(() ->
        {
            final OnCompleteListener<CastContext> listener = task ->
            {
                if (task.isSuccessful())
                {
                    final CastContext sharedInstance = task.getResult();
                    sharedInstance.addCastStateListener(AndroidCastCommunicationInterface.this);
                    // Registered with the subscription manager so that the cast state listener is
                    // removed when this attachment is torn down.
                    manager.add(() -> sharedInstance.removeCastStateListener(this));

                    sharedInstance.setReceiverApplicationId(chromecastAppId);
                    final SessionManager sessionManager = sharedInstance.getSessionManager();
                    sessionManager.addSessionManagerListener(this, CastSession.class);
                    // The session manager is stored and the flag is set before discovery starts,
                    // because setMediaRouterCallback registers nothing while canUseCastContext is
                    // false.
                    castSessionManager = SCRATCHOptional.ofNullable(sessionManager);
                    canUseCastContext = true;
                    setMediaRouterCallback(CastManager.DiscoveryMode.PASSIVE_SCAN);
                }
                else
                {
                    // A failed task may carry no exception, so a generic one is made for the log
                    // and crash report. The flag stays false, and later commands become no-ops.
                    final Exception exception = task.getException() != null ? task.getException() : new RuntimeException("Cannot get CastContext");
                    logger.e(exception, "Cannot use CastContext");
                    crashlyticsAdapter.recordException(new RuntimeException("Cannot use CastContext", exception), true);
                }
            };

            CastContext.getSharedInstance(context, ContextCompat.getMainExecutor(context)).addOnCompleteListener(listener);
        });
    }

    @Override
    protected void doDetach()
    {
        super.doDetach();
        logger.d("doDetach()");
        // This runs at once rather than through the queue, so the media client reference is
        // cleared before the queued teardown runs.
        cleanup();
        uiSerialQueue.add(() ->
        {
            // If attach never succeeded, nothing was registered and there is nothing to remove.
            if (canUseCastContext)
            {
                canUseCastContext = false;
                if (mediaRouterCallback != null)
                {
                    MediaRouter.getInstance(context).removeCallback(mediaRouterCallback);
                    mediaRouterCallback = null;
                }

                if (castSessionManager.isPresent())
                {
                    castSessionManager.get().removeSessionManagerListener(this, CastSession.class);
                    castSessionManager = SCRATCHOptional.empty();
                }
            }
        });
    }

    @Override
    protected void sendMessage(String message, final String namespace)
    {
        uiSerialQueue.add(() ->
        {
            // The message is dropped without notice when the context is unusable, no session
            // manager is held, or the current session is missing or not connected.
            if (canUseCastContext && castSessionManager.isPresent())
            {
                final CastSession currentSession = castSessionManager.get().getCurrentCastSession();
                if (currentSession != null && currentSession.isConnected())
                {
                    currentSession.sendMessage(namespace, message);
                }
            }
        });
    }

    // -- SessionManagerListener -- //

    @Override
    public void onSessionStarting(CastSession session)
    {
        logger.d("onSessionStarting()");
        uiSerialQueue.add(() ->
        {
            // The device is read inside the queued block. A session with no device produces no
            // starting notification.
            final CastDevice device = session.getCastDevice();
            if (device != null)
            {
                sessionStarting(AndroidCastUtils.toCastReceiverDevice(device));
            }
        });
    }

    @Override
    public void onSessionStarted(final CastSession session, String s)
    {
        logger.d("onSessionStarted()");
        uiSerialQueue.add(() ->
        {
            // Setup runs before the base class is notified, so the base class and later commands
            // see the new session's message callback and media client.
            setup(session);
            sessionStarted();
        });
    }

    @Override
    public void onSessionStartFailed(CastSession session, int errorCode)
    {
        logger.d("onSessionStartFailed(), statusCode = [" + CastStatusCodes.getStatusCodeString(errorCode) + "]");
        uiSerialQueue.add(this::sessionStartFailed);
    }

    @Override
    public void onSessionResuming(CastSession session, String s)
    {
        logger.d("onSessionResuming()");
        uiSerialQueue.add(this::sessionResuming);
    }

    @Override
    public void onSessionResumed(final CastSession session, boolean wasSuspended)
    {
        logger.d("onSessionResumed(), wasSuspended = [" + wasSuspended + "]");
        uiSerialQueue.add(() ->
        {
            // A resumed session needs the same setup as a new one, since cleanup may have cleared
            // the media client in the meantime.
            setup(session);
            final CastDevice device = session.getCastDevice();
            if (device != null)
            {
                sessionResumed(AndroidCastUtils.toCastReceiverDevice(device));
            }
        });
    }

    @Override
    public void onSessionResumeFailed(CastSession session, int errorCode)
    {
        logger.d("onSessionResumeFailed(), statusCode = [" + CastStatusCodes.getStatusCodeString(errorCode) + "]");
        uiSerialQueue.add(() ->
        {
            // The client is cleared before notifying, so any playback command queued after this
            // finds no client.
            cleanup();
            sessionResumeFailed();
        });
    }

    @Override
    public void onSessionEnding(CastSession session)
    {
        logger.d("onSessionEnding()");
        uiSerialQueue.add(this::sessionEnding);
    }

    @Override
    public void onSessionEnded(final CastSession session, int errorCode)
    {
        logger.d("onSessionEnded(), statusCode = [" + CastStatusCodes.getStatusCodeString(errorCode) + "]");
        uiSerialQueue.add(() ->
        {
                // The client is dropped first, as on a failed resume, so commands queued after the
                // session ends do nothing.
                cleanup();
                sessionEnded();
        });
    }
    
    @Override
    public void onSessionSuspended(CastSession castSession, int statusCode)
    {
        logger.d("onSessionSuspended(), statusCode = [" + CastStatusCodes.getStatusCodeString(statusCode) + "]");
        uiSerialQueue.add(this::sessionSuspended);
    }
    
    /* -- Cast.MessageReceivedCallback -- */

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message)
    {
        // Runs directly on the thread the Cast framework calls it on, without going through the
        // serial queue.
        notifyReceiverMessage(message);
    }

    @Override
    @SuppressLint("VisibleForTests")
    public void load(final List<CastMediaInfo> castMediaInfo)
    {
        // The client is read at call time, so the queued block uses the session that was current
        // when load was called, even if the field changes before the block runs.
        final RemoteMediaClient remoteMediaClient = this.remoteMediaClient;
        uiSerialQueue.add(() ->
        {
            // Unlike pause, resume and seek, load checks only for null, so it still runs while the
            // player is idle.
            if (remoteMediaClient != null)
            {
                // Items are converted in list order. queueLoad then starts at index 0 with repeat
                // off, so the list plays once from its first item.
                final MediaQueueItem[] mediaQueueItems = new MediaQueueItem[castMediaInfo.size()];
                for (int i = 0; i < castMediaInfo.size(); i++)
                {
                    mediaQueueItems[i] = AndroidCastUtils.toMediaQueueItem(castMediaInfo.get(i));
                }
                remoteMediaClient.queueLoad(mediaQueueItems, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
            }
        });
    }

    @Override
    public void pause()
    {
        final RemoteMediaClient remoteMediaClient = this.remoteMediaClient;
        uiSerialQueue.add(() ->
        {
            // Pause is skipped when there is no client or the player is idle.
            if (isRemoteClientReady(remoteMediaClient))
            {
                remoteMediaClient.pause();
            }
        });
    }

    @Override
    public void resume()
    {
        final RemoteMediaClient remoteMediaClient = this.remoteMediaClient;
        uiSerialQueue.add(() ->
        {
            if (isRemoteClientReady(remoteMediaClient))
            {
                remoteMediaClient.play();
            }
        });
    }
    
    @Override
    public void seek(int positionInSeconds)
    {
        final RemoteMediaClient remoteMediaClient = this.remoteMediaClient;
        uiSerialQueue.add(() ->
        {
            if (isRemoteClientReady(remoteMediaClient))
            {
                // The position is converted to milliseconds, so 90 seconds becomes 90000.
                // RESUME_STATE_PLAY makes playback continue after the seek even if it was paused.
                remoteMediaClient.seek(new MediaSeekOptions.Builder()
                        .setPosition(TimeUnit.SECONDS.toMillis(positionInSeconds))
                        .setResumeState(MediaSeekOptions.RESUME_STATE_PLAY)
                        .setCustomData(EMPTY_CUSTOM_DATA)
                        .build());
            }
        });
    }

    @Override
    public void endSession()
    {
        uiSerialQueue.add(() ->
        {
            if (canUseCastContext && castSessionManager.isPresent())
            {
                // Passing true asks the framework to stop casting on the receiver as well as end
                // the local session.
                castSessionManager.get().endCurrentSession(true);
            }
        });
    }

    @Override
    public void setDiscoveryMode(final CastManager.DiscoveryMode discoveryMode)
    {
        // Queued so the change runs after any pending attach work. Before the context is usable,
        // the flag check inside ignores it.
        uiSerialQueue.add(() -> setMediaRouterCallback(discoveryMode));
    }

    @Override
    public boolean presentDialog()
    {
        // No dialog is shown from here, and the result is false in every case.
        return false;
    }

    // -- Private -- //

    private void setup(final CastSession session)
    {
        // A failure to register the channel is logged but not rethrown. The media client is still
        // taken from the session, so playback commands work even though incoming messages will not
        // arrive.
        try
        {
            session.setMessageReceivedCallbacks(namespace, this);
        }
        catch (IOException e)
        {
            logger.e(e, "Exception while creating channel");
        }

        remoteMediaClient = session.getRemoteMediaClient();
    }

    @SuppressLint("VisibleForTests")
    private boolean isRemoteClientReady(@Nullable final RemoteMediaClient remoteMediaClient)
    {
        // An idle player counts as not ready, so pause, resume and seek are ignored before media
        // is loaded or after playback has gone idle.
        return remoteMediaClient != null && remoteMediaClient.getPlayerState() != MediaStatus.PLAYER_STATE_IDLE;
    }

    private void setMediaRouterCallback(final CastManager.DiscoveryMode discoveryMode)
    {
        if (canUseCastContext)
        {
            final MediaRouter mediaRouter = MediaRouter.getInstance(context);
            // The old callback is removed first, so switching modes replaces the registration
            // instead of adding a second one.
            final MediaRouter.Callback oldMediaRouterCallback = mediaRouterCallback;
            if (oldMediaRouterCallback != null)
            {
                mediaRouter.removeCallback(oldMediaRouterCallback);
            }

            // The selector limits discovery to routes that support the receiver app with this id.
            final MediaRouteSelector selector = new MediaRouteSelector.Builder()
                    .addControlCategory(CastMediaControlIntent.categoryForCast(chromecastAppId))
                    .build();
            // A new callback instance is made on each call, and the field keeps it for later
            // removal.
            mediaRouterCallback = new ChromecastRoutesCallback();
            mediaRouter.addCallback(selector, mediaRouterCallback, flagsForDiscoveryMode(discoveryMode));
        }
    }

    private int flagsForDiscoveryMode(final CastManager.DiscoveryMode discoveryMode)
    {
        // ACTIVE_SCAN maps to the flag requesting an active scan, and PASSIVE_SCAN maps to the
        // flag that only requests discovery. Any other enum value throws.
        switch (discoveryMode)
        {
            case ACTIVE_SCAN:
                return MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN;
            case PASSIVE_SCAN:
                return MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY;
            default:
                throw new UnexpectedEnumValueException(discoveryMode);
        }
    }

    @Override
    public void onCastStateChanged(final int newState)
    {
        // State changes are only logged; nothing else reacts to them here.
        logger.d("onCastStateChanged(), castState = [" + CastState.toString(newState) + "]");
    }

    private void cleanup()
    {
        remoteMediaClient = null;
    }

    /**
     * Turns media router route events into the base class's receiver discovered and removed
     * notifications.
     */
    private class ChromecastRoutesCallback extends MediaRouter.Callback
    {
        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route)
        {
            super.onRouteAdded(router, route);
            // A route that is disabled when it is added is not reported.
            if (route.isEnabled())
            {
                addRoute(route, router);
            }
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route)
        {
            super.onRouteChanged(router, route);
            // A route that becomes disabled is reported as removed. An enabled one is reported
            // again through addRoute.
            if (route.isEnabled())
            {
                addRoute(route, router);
            }
            else
            {
                removeRoute(route);
            }
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route)
        {
            super.onRouteRemoved(router, route);
            removeRoute(route);
        }

        private void addRoute(final MediaRouter.RouteInfo route, final MediaRouter router)
        {
            // Routes whose extras carry no CastDevice are ignored here.
            final CastDevice castDevice = CastDevice.getFromBundle(route.getExtras());
            if (castDevice != null)
            {
                receiverDiscovered(new AndroidChromecastRemoteOutputTargetSelector(castDevice, route, router));
            }
        }

        private void removeRoute(final MediaRouter.RouteInfo route)
        {
            // Removal is reported by route id alone, without reading the extras. Routes without a
            // CastDevice are therefore reported here too.
            receiverRemoved(route.getId());
        }
    }
}
