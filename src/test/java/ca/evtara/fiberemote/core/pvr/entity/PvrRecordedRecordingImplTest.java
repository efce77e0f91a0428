/*
 * Builds a scheduled recording as a dynamic proxy, copies it with copyFrom ten minutes after its
 * start, and checks the copy's PVR type and frequency. The expected MEDIAROOM type is never
 * returned by the proxy, so it has to come from the copy itself.
 */
package ca.evtara.fiberemote.core.pvr.entity;

import ca.evtara.fiberemote.core.pvr.scheduled.FrequencyChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.ticore.authentication.PvrType;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.lang.reflect.Proxy;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A scheduled recording that has started becomes a recorded one that keeps what copyFrom set. */
public class PvrRecordedRecordingImplTest
{
    @Test
    public void copyKeepsThePvrTypeAndFrequencyItWasGiven()
    {
        // A fixed instant keeps the dates reproducible. The proxy ends the recording 30 minutes
        // after it.
        final KompatInstant start = KompatInstant.fromEpochMilliseconds(1_700_000_000_000L);
        PvrScheduledRecording scheduled = (PvrScheduledRecording) Proxy.newProxyInstance(PvrScheduledRecording.class.getClassLoader(),
                new Class<?>[] {PvrScheduledRecording.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getStartDate": return start;
                        case "getEndDate": return SCRATCHDateUtils.addMinutes(start, 30);
                        case "getFrequencyChoice": return FrequencyChoice.WEEKLY;
                        // Unnamed methods answer false for boolean and 0 for int, so unboxing
                        // those results works. Every other return type gets null.
                        default: return method.getReturnType() == boolean.class ? (Object) false : method.getReturnType() == int.class ? (Object) 0 : null;
                    }
                });

        // Ten minutes into the 30-minute slot, so the copy is taken while the recording is under
        // way.
        PvrRecordedRecordingImpl recorded = PvrRecordedRecordingImpl.copyFrom(scheduled, SCRATCHDateUtils.addMinutes(start, 10));

        assertEquals(PvrType.MEDIAROOM, recorded.getPvrType());
        assertEquals(FrequencyChoice.WEEKLY, recorded.getFrequencyChoice());
    }
}
