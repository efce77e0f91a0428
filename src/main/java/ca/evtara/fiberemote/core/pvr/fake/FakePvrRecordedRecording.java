/*
 * Creates fake recorded recordings with a synthetic id, a past start date and a half-hour length.
 * The overloads form a chain: the index-only form derives an id from the index, the middle form
 * derives a start date and duration, and the last form builds the object and sets its id and
 * timing.
 */
package ca.evtara.fiberemote.core.pvr.fake;

import ca.evtara.fiberemote.core.epg.fake.impl.FakeProgramInfoGenerator;
import ca.evtara.fiberemote.core.pvr.entity.PvrRecordedRecordingImpl;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class FakePvrRecordedRecording extends PvrRecordedRecordingImpl {

    public static FakePvrRecordedRecording createFakeRecordedRecording(int index) {
        // The id is the index modulo 1000, so index 1234 gives "234"; a negative index keeps its
        // sign, so -5 gives "-5".
        return FakePvrRecordedRecording.createFakeRecordedRecording(String.valueOf(index % 1000), index);
    }

    public static FakePvrRecordedRecording createFakeRecordedRecording(String recordingId, int index) {
        final SCRATCHDuration duration = SCRATCHDuration.ofMinutes(FakePvrConstants.ONE_HALF_HOUR_IN_MINUTES);
        // The start is now, moved back by the index modulo the days-in-week constant. Because of
        // that modulo, indexes differing by a multiple of the constant share a start day; a
        // negative index gives a negative remainder and moves the start forward instead.
        final KompatInstant startDate = SCRATCHDateUtils.addDays(KompatClock.System.INSTANCE.now(), (index % FakePvrConstants.NUMBER_OF_DAYS_IN_WEEK) * -1);
        // String.valueOf on a String returns it unchanged, and returns the text "null" when
        // recordingId is null.
        return createFakeRecordedRecording(String.valueOf(recordingId), startDate, duration, index);
    }

    public static FakePvrRecordedRecording createFakeRecordedRecording(String recordingId, KompatInstant startDate, SCRATCHDuration durationInMinutes, int i) {
        FakeProgramInfoGenerator.Factory.getInstance();
        FakePvrRecordedRecording recording = new FakePvrRecordedRecording();
        recording.setRecordingId(recordingId);
        // The duration is turned into whole minutes and narrowed to int.
        recording.setStartDateAndDurationInMinutes(startDate, (int) durationInMinutes.toMinutes());
        return recording;
    }
}
