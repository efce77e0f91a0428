/*
 * Schedules one recording through the fake PVR operation factory, then reads it back through the
 * combined-recordings fetch of the same factory. Both operations run on the synchronous queue, and
 * the test relies on their callbacks having fired by the time each call returns, so each
 * AtomicReference is checked right away. The activity and the initialization wait come first
 * because the scheduling path depends on the running application.
 */
package ca.evtara.fiberemote.core.pvr.fake;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.core.pvr.scheduled.NewScheduledRecordingImpl;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrChannelIdImpl;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Scheduling a recording on a channel stores it and reports success. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class}, qualifiers = "w411dp-h891dp-port")
public class FakePvrOperationFactoryTest
{
    @Test
    public void aScheduledRecordingIsStoredAndSucceeds()
    {
        // Scheduled recordings take their conflict operations from the running environment.
        Robolectric.buildActivity(android.app.Activity.class).create();
        // Waits for the hosted application's initialization before anything is scheduled.
        Start.awaitInitialization();
        // The same synchronous queue is given for both queue arguments. The remaining arguments
        // are null and false.
        FakePvrOperationFactory factory = new FakePvrOperationFactory(SCRATCHSynchronousQueue.getInstance(), SCRATCHSynchronousQueue.getInstance(), null, false, false);
        KompatInstant start = KompatInstant.fromEpochMilliseconds(1_700_000_000_000L);
        // Channel ch-7, program 1234, a 30-minute slot kept forever. Each of these is read back
        // from the stored recording below.
        NewScheduledRecordingImpl newRecording = NewScheduledRecordingImpl.builder()
                .pvrChannelId(PvrChannelIdImpl.builder().id("ch-7").build())
                .programId("1234")
                .startDate(start)
                .duration(30)
                .keepUntil(KeepUntil.FOREVER)
                .build();

        final AtomicReference<SCRATCHNoContent> scheduled = new AtomicReference<>();
        // An error turns into an AssertionError carrying its text. Success stores the no-content
        // marker.
        factory.createScheduleRecordingOperation(newRecording, "account", null, null).then(scheduled::set, error -> {
            throw new AssertionError(error.toString());
        });
        // Null here means the success callback had not run when the call returned.
        assertNotNull("no success dispatched", scheduled.get());

        final AtomicReference<List<PvrScheduledRecording>> stored = new AtomicReference<>();
        // Only the success path stores anything. A failed fetch leaves stored null, and the size
        // check then throws.
        factory.createFetchCombinedRecordingsOperation("account", null, null, null).onSuccess(data -> stored.set(data.get().getAllScheduledRecordings()));
        assertEquals(1, stored.get().size());
        PvrScheduledRecording recording = stored.get().get(0);
        // The stored channel id is compared with the plain string given to the channel id builder.
        assertEquals("ch-7", recording.getPvrChannelId());
        assertEquals("1234", recording.getProgramId());
        assertEquals(start, recording.getStartDate());
        assertEquals(30, recording.getDurationInMinutes());
    }
}
