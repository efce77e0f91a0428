/*
 * Creates fake scheduled recordings tied to the MEDIAROOM PVR type and a fixed account id. Each
 * one's recording id is the given series id, or a random UUID for the no-argument form. The start
 * date is derived from the id's hash code, so the same id always gets the same day offset from the
 * current time. Channel ids are kept in a local field rather than by the parent.
 */
package ca.evtara.fiberemote.core.pvr.fake;

import ca.evtara.fiberemote.core.epg.fake.impl.FakeProgramInfoGenerator;
import ca.evtara.fiberemote.core.pvr.entity.PvrScheduledRecordingImpl;
import ca.evtara.fiberemote.ticore.authentication.PvrType;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;
import java.util.UUID;

public class FakePvrScheduledRecording extends PvrScheduledRecordingImpl {
    private List<String> channelIds;

    public FakePvrScheduledRecording() {
        this(UUID.randomUUID().toString());
    }

    public FakePvrScheduledRecording(String seriesId) {
        super(PvrType.MEDIAROOM, "dummyTvAccountId");

        setRecordingId(seriesId);

        // String.hashCode can be negative, so this offset can be negative and place the start
        // before today.
        int numberOfDays = seriesId.hashCode() % FakePvrConstants.NUMBER_OF_DAYS_IN_WEEK;
        // The start is the current time plus the day offset, plus a fifth of a day (4.8 hours),
        // which keeps even a zero-day offset ahead of now.
        KompatInstant startDate = KompatInstant.Companion.fromEpochMilliseconds(KompatClock.System.INSTANCE.now().toEpochMilliseconds() + SCRATCHDateUtils.daysToMs(numberOfDays) + (long) (SCRATCHDateUtils.daysToMs(1) * 0.2));
        setStartDateAndDurationInMinutes(startDate, FakePvrConstants.ONE_HALF_HOUR_IN_MINUTES);
    }

    /**
     * Index i gives the series id "i", so the ids "0" to "29" used by the provider give fixed
     * start offsets from one run to the next.
     */
    public static FakePvrScheduledRecording createFakeScheduledRecording(int index) {
        FakeProgramInfoGenerator.Factory.getInstance();
        return new FakePvrScheduledRecording(String.valueOf(index));
    }

    @Override
    public List<String> getChannelIds() {
        return channelIds;
    }

    @Override
    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }
}
