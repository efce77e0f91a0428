/*
 * Tests CompanionWsV4DthProcessCombinedRequests, which turns the main receiver's recorded list,
 * its timers and daily schedules, and other receivers' recorded lists into one Recordings value.
 * process wraps the inputs in resolved promises and appends them to a combine-latest builder:
 * recorded first, scheduled second, then the others. It takes the first combined value as a
 * promise and applies the function to it. process reads the result right after building this
 * chain, relying on every promise being resolved already. Model objects are interface proxies
 * built by record from maps of method names to values.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiver;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.pvr.Recordings;
import ca.evtara.fiberemote.core.pvr.scheduled.FrequencyChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Combining the main receiver's recordings and schedules into one Recordings value. */
public class CompanionWsV4DthProcessCombinedRequestsTest
{
    /**
     * All times are minutes from this instant. The recording and the schedule start here, the
     * recording ends at +60, npvr availability ends at +90, and now is +10.
     */
    private static final KompatInstant START = KompatInstant.fromEpochMilliseconds(1_700_000_000_000L);

    @Test
    public void aScheduleTakesTheNpvrDataOfTheRecordingInProgress()
    {
        // Shares programId prog-1 and its start time with the daily schedule below, so at +10 this
        // recording is the one in progress for that schedule.
        PvrRecordedRecordingV4Dth recording = recording("rec-1", "prog-1", "npvr-token-1");
        // Linked to the daily schedule through timerId "timer-1", and recorded once.
        PvrScheduledRecordingTimerV4Dth timer = record(PvrScheduledRecordingTimerV4Dth.class, values("timerId", "timer-1", "channelId", "ch-1", "frequency", FrequencyChoice.ONCE));
        PvrScheduledRecordingDailySchedulesV4Dth schedule = record(PvrScheduledRecordingDailySchedulesV4Dth.class, values("dailyScheduleId", "daily-1", "timerId", "timer-1",
                "programId", "prog-1", "startTime", START, "durationInMin", 60, "startPadding", 0, "endPadding", 0, "skipped", false, "conflicted", false));

        // Goes through the overload with no other receivers.
        Recordings recordings = process(Collections.singletonList(recording), timer, schedule);

        List<PvrScheduledRecording> scheduled = recordings.getAllScheduledRecordings();
        assertEquals(1, scheduled.size());
        // The schedule reports the recording's npvr token rather than a value of its own, since
        // the schedule map has no npvrToken.
        assertEquals("npvr-token-1", scheduled.get(0).getNpvrToken());
        // The end is START + 90, the recording's npvr availability end, not the schedule's end at
        // START + 60.
        assertEquals(SCRATCHDateUtils.addMinutes(START, 90), scheduled.get(0).getNpvrAvailabilityEndTime());
        // The recording in progress is shown through its schedule only.
        assertEquals(0, recordings.getAllRecordedRecordings().size());
    }

    @Test
    public void anOtherReceiverThatIsNotConnectedIsListedWithoutRecordings()
    {
        // box-2 is connected and has a fetched list. box-3 is not connected and has no entry in
        // the fetched map.
        ReceiverInfo connected = record(ReceiverInfo.class, values("receiverId", "box-2", "isConnected", true));
        ReceiverInfo notConnected = record(ReceiverInfo.class, values("receiverId", "box-3", "isConnected", false));
        SCRATCHPromise<NoETagData<List<PvrRecordedRecordingV4Dth>>> connectedKey = SCRATCHPromise.resolved(
                new NoETagData<>(Collections.singletonList(recording("rec-2", "prog-2", "npvr-token-2"))));
        // Keyed by receiverId; only box-2 gets an entry.
        Map<String, SCRATCHPromise<NoETagData<List<PvrRecordedRecordingV4Dth>>>> fetched = new HashMap<>();
        fetched.put("box-2", connectedKey);
        PvrScheduledRecordingTimerV4Dth timer = record(PvrScheduledRecordingTimerV4Dth.class, values("timerId", "timer-1", "channelId", "ch-1", "frequency", FrequencyChoice.ONCE));

        // The main receiver has no recordings, and null for the schedule leaves the timer with no
        // daily schedules.
        Recordings recordings = process(Collections.<PvrRecordedRecordingV4Dth>emptyList(), timer, null, fetched, Arrays.asList(connected, notConnected));

        // Recorded counts keyed by receiverId; the map comparison below fails if any receiver is
        // missing or extra.
        Map<String, Integer> recordedByReceiver = new HashMap<>();
        for (RecordingsAndReceiverInfoForReceiver receiverRecordings : recordings.getAllReceiversRecordings()) {
            recordedByReceiver.put(receiverRecordings.receiver().receiverId(), receiverRecordings.recordedRecordings().size());
        }
        Map<String, Integer> expected = new HashMap<>();
        // box-1 is the main receiver built inside process. Expected counts: 0 for box-1, 1 for
        // box-2, and 0 for box-3, which is still listed.
        expected.put("box-1", 0);
        expected.put("box-2", 1);
        expected.put("box-3", 0);
        assertEquals(expected, recordedByReceiver);
    }

    /**
     * Overload with no other receivers: an empty key map and an empty receiver list.
     */
    private static Recordings process(List<PvrRecordedRecordingV4Dth> recorded, PvrScheduledRecordingTimerV4Dth timer, PvrScheduledRecordingDailySchedulesV4Dth schedule)
    {
        return process(recorded, timer, schedule, new HashMap<String, SCRATCHPromise<NoETagData<List<PvrRecordedRecordingV4Dth>>>>(), Collections.<ReceiverInfo>emptyList());
    }

    private static Recordings process(List<PvrRecordedRecordingV4Dth> recorded, PvrScheduledRecordingTimerV4Dth timer, PvrScheduledRecordingDailySchedulesV4Dth schedule,
                                      Map<String, SCRATCHPromise<NoETagData<List<PvrRecordedRecordingV4Dth>>>> otherReceiversKeys, List<ReceiverInfo> otherReceivers)
    {
        // The same promise objects are appended to the builder and passed to the function's
        // constructor, so the function receives both the latest values and the promises they came
        // from.
        SCRATCHPromise<NoETagData<List<PvrRecordedRecordingV4Dth>>> recordedKey = SCRATCHPromise.resolved(new NoETagData<>(recorded));
        // The scheduled data always has exactly one timer and either zero or one daily schedule.
        SCRATCHPromise<NoETagData<PvrScheduledRecordingV4Dth>> scheduledKey = SCRATCHPromise.resolved(new NoETagData<PvrScheduledRecordingV4Dth>(PvrScheduledRecordingV4DthImpl.builder()
                .timers(Collections.singletonList(timer))
                .dailySchedules(schedule != null ? Collections.singletonList(schedule) : Collections.<PvrScheduledRecordingDailySchedulesV4Dth>emptyList())
                .build()));
        SCRATCHObservableCombineLatest.Builder latestValues = new SCRATCHObservableCombineLatest.Builder();
        latestValues.append(recordedKey);
        latestValues.append(scheduledKey);
        // Other receivers' promises follow the two main ones, in the map's iteration order.
        for (SCRATCHPromise<NoETagData<List<PvrRecordedRecordingV4Dth>>> otherReceiverKey : otherReceiversKeys.values()) {
            latestValues.append(otherReceiverKey);
        }
        // Ten minutes into the recording.
        DateProvider now = () -> SCRATCHDateUtils.addMinutes(START, 10);
        // The main receiver, box-1, is connected.
        ReceiverInfo receiver = record(ReceiverInfo.class, values("receiverId", "box-1", "isConnected", true));

        AtomicReference<ETagData<Recordings>> result = new AtomicReference<>();
        // buildEx combines the appended promises; fromFirst turns the first combined emission into
        // a promise. The function maps it, and onSuccess stores the outcome.
        latestValues.buildEx()
                .convert(SCRATCHPromise.<SCRATCHObservableCombineLatest.LatestValues>fromFirst())
                .onSuccessReturn(new CompanionWsV4DthProcessCombinedRequests(recordedKey, scheduledKey,
                        otherReceiversKeys, otherReceivers, "account-1", receiver, now))
                .onSuccess(result::set);
        // The AtomicReference starts at null, so if the chain had not completed by now the outer
        // get would give null and the inner get would throw NullPointerException.
        return result.get().get();
    }

    private static PvrRecordedRecordingV4Dth recording(String recordingId, String programId, String npvrToken)
    {
        // Every recording lasts 60 minutes from START on channel ch-1, with npvr availability from
        // START to START + 90.
        return record(PvrRecordedRecordingV4Dth.class, values("recordingId", recordingId, "programId", programId, "channelId", "ch-1",
                "epgStartTime", START, "epgEndTime", SCRATCHDateUtils.addMinutes(START, 60), "durationInMin", 60, "npvrToken", npvrToken,
                "npvrAvailabilityStartTime", START, "npvrAvailabilityEndTime", SCRATCHDateUtils.addMinutes(START, 90)));
    }

    /**
     * Takes alternating names and values. An odd count throws ArrayIndexOutOfBoundsException at
     * the last name, and a name that is not a String throws ClassCastException.
     */
    private static Map<String, Object> values(Object... namesAndValues)
    {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            values.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return values;
    }

    /** Answers from the given values; other getters answer null or false. */
    private static <T> T record(Class<T> type, Map<String, Object> values)
    {
        // Answers each method by looking up its exact name, such as "receiverId" or "isConnected".
        // hashCode, equals and toString are answered here with identity semantics so they never
        // reach the map lookup.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return type.getSimpleName() + values;
                // An unlisted method returning primitive boolean answers false, because returning
                // null for a primitive would throw at the caller. Any other unlisted method
                // answers null.
                default: return values.containsKey(method.getName()) ? values.get(method.getName()) : method.getReturnType() == boolean.class ? (Object) false : null;
            }
        }));
    }
}
