/*
 * Checks that the controller's private clean-up stops the running session and cancels its request
 * subscriptions even when saving the local bookmark fails. The controller is created without
 * running a constructor, and only a logger, the current session store and the request subscription
 * manager are injected by reflection. The private clean-up method is then called. Two checks
 * follow: the store's latch shows the stop was requested, and the subscription manager reports it
 * is ready to clean.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfig;
import ca.evtara.fiberemote.core.watchon.device.PlaybackSessionStore;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertTrue;

/** What the controller leaves behind when it detaches while a session runs. */
public class WatchOnDeviceControllerImplTest {

    /** A running session whose local bookmark cannot be saved. */
    static class UnsavableSessionStore implements PlaybackSessionStore {
        /**
         * Counted down once when the session is stopped; the test waits on it with a timeout, so a
         * stop made later or on another thread still counts.
         */
        final CountDownLatch stopped = new CountDownLatch(1);

        /**
         * The store's observables never emit, so none of them can feed values back into the
         * controller during clean-up.
         */
        @Override public SCRATCHObservable<PlaybackInfoProvider> playbackInfoProvider() { return SCRATCHObservables.never(); }
        @Override public void reportHasExternalProtection(boolean hasExternalProtection) { }
        @Override public void updateBookmark(int bookmark) { }
        @Override public SCRATCHObservable<String> playToken() { return SCRATCHObservables.never(); }
        /**
         * The bookmark save always fails with a rejected promise, which is the failure the
         * clean-up must go past.
         */
        @Override public SCRATCHPromise<SCRATCHNoContent> saveLocalBookmark() { return SCRATCHPromise.rejected(new SCRATCHError(-1, "Bookmark not saved")); }
        @Override public void stopPlaybackSession() { stopped.countDown(); }
        @Override public void reportLivePauseAutoResume() { }
        @Override public SCRATCHObservable<PlaybackSessionPlayerConfig> playbackSessionPlayerConfigUseForLoopChannelOnly() { return SCRATCHObservables.never(); }
        @Override public SCRATCHObservable<PlaybackSession> playbackSession() { return SCRATCHObservables.never(); }
    }

    /**
     * getDeclaredField finds only fields declared on the controller class itself, so renaming or
     * moving one of the injected fields makes the test fail with NoSuchFieldException.
     */
    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = WatchOnDeviceControllerImpl.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    public void detachingStopsTheSessionAndItsRequestWorkEvenWhenTheBookmarkSaveFails() throws Exception {
        // Only the state the detach's clean-up reads: the controller's other collaborators take no part in it.
        Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        // allocateInstance skips every constructor, so each field stays null or zero unless it is
        // set just below.
        WatchOnDeviceControllerImpl controller = (WatchOnDeviceControllerImpl) ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(WatchOnDeviceControllerImpl.class);
        UnsavableSessionStore store = new UnsavableSessionStore();
        SCRATCHSubscriptionManager requestSubscriptions = new SCRATCHSubscriptionManager();
        set(controller, "logger", LoggerFactory.withName("WatchOnDeviceControllerImplTest").build());
        set(controller, "currentPlaybackSessionStore", new AtomicReference<PlaybackSessionStore>(store));
        set(controller, "createSessionSubscriptionManager", new AtomicReference<>(requestSubscriptions));

        // Looked up by name with no parameters; a change to that signature fails here with
        // NoSuchMethodException.
        Method cleanUp = WatchOnDeviceControllerImpl.class.getDeclaredMethod("cancelAllBackgroundTasksExceptDelete");
        cleanUp.setAccessible(true);
        // An exception thrown inside the method comes out wrapped in InvocationTargetException and
        // fails the test.
        cleanUp.invoke(controller);

        // await returns false if the stop has not happened within ten seconds.
        assertTrue("session stopped", store.stopped.await(10, TimeUnit.SECONDS));
        assertTrue("request subscriptions cancelled", requestSubscriptions.isReadyToClean());
    }
}
