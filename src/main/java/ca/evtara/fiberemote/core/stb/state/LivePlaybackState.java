package ca.evtara.fiberemote.core.stb.state;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.accessibility.AccessibleString;
import ca.evtara.fiberemote.core.accessibility.impl.AccessibleStringImpl;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.concurrent.TimeUnit;

/**
 * Base for the playback of a live channel: the channel and the schedule item it airs. Start and
 * end texts are the clock times of the schedule item, and the current text is the clock time of
 * the position, which subclasses supply. Without a schedule item nothing is timed.
 */
abstract class LivePlaybackState implements PlaybackState
{
    private final EpgChannel tunedChannel;
    private final EpgScheduleItem scheduleItem;
    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;
    protected StbService stbService;

    LivePlaybackState(EpgChannel tunedChannel, EpgScheduleItem scheduleItem, StbService stbService, DateFormatter dateFormatter, DateFormatterAccessible dateFormatterAccessible)
    {
        this.tunedChannel = tunedChannel;
        this.scheduleItem = scheduleItem;
        this.stbService = Validate.notNull(stbService);
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;
    }

    /**
     * The moment of the program being shown. Only called when there is a schedule item.
     */
    protected abstract KompatInstant currentPosition();

    @Override
    public Playable getPlayable()
    {
        return tunedChannel;
    }

    @Override
    public void refresh(StbService stbService)
    {
        this.stbService = Validate.notNull(stbService);
    }

    @Override
    public AccessibleString startText()
    {
        return scheduleItem == null
               ? AccessibleString.None.sharedInstance()
               : timeText(scheduleItem.getStartDate(), DateFormatter.TimeFormat.HOUR_MINUTES, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_POSITION_START_TIME.get());
    }

    @Override
    public AccessibleString currentText()
    {
        return scheduleItem == null
               ? AccessibleString.None.sharedInstance()
               : timeText(currentPosition(), DateFormatter.TimeFormat.HOUR_MINUTES_SECONDS_PROGRESS, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_POSITION_CURRENT.get());
    }

    @Override
    public AccessibleString endText()
    {
        return scheduleItem == null
               ? AccessibleString.None.sharedInstance()
               : timeText(scheduleItem.getEndDate(), DateFormatter.TimeFormat.HOUR_MINUTES, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_POSITION_END_TIME.get());
    }

    private AccessibleString timeText(KompatInstant time, DateFormatter.TimeFormat format, String accessibleDescription)
    {
        return new AccessibleStringImpl()
                .set(dateFormatter.formatTime(time, format))
                .setAccessibleDescription(accessibleDescription)
                .setAccessibleValue(dateFormatterAccessible.formatTime(time, format));
    }

    /**
     * The part of the program already shown, from 0 to 1. For example 15 minutes into a one hour
     * program gives 0.25.
     */
    @Override
    public float currentSeekBarPercentage()
    {
        long durationInSeconds = durationInSeconds();
        if (durationInSeconds <= 0)
        {
            return 0;
        }
        float ratio = (float) elapsedInSeconds() / (float) durationInSeconds;
        return Math.max(0f, Math.min(1f, ratio));
    }

    @Override
    public int currentSeekSpeed()
    {
        return stbService.currentSeekSpeed();
    }

    @Override
    public EpgScheduleItem getCurrentlyPlayingScheduleItem()
    {
        return scheduleItem;
    }

    @Override
    public EpgChannel getTunedChannel()
    {
        return tunedChannel;
    }

    @Override
    public VodAsset vodAsset()
    {
        return null;
    }

    /**
     * 0 once the program is over, or when there is no schedule item.
     */
    @Override
    public long getRemainingDurationInSeconds()
    {
        return scheduleItem == null ? 0 : Math.max(0, durationInSeconds() - elapsedInSeconds());
    }

    @Override
    public long durationInSeconds()
    {
        return scheduleItem == null ? 0 : TimeUnit.MINUTES.toSeconds(scheduleItem.getDurationInMinutes());
    }

    private long elapsedInSeconds()
    {
        return TimeUnit.MILLISECONDS.toSeconds(currentPosition().toEpochMilliseconds() - scheduleItem.getStartDate().toEpochMilliseconds());
    }

    /**
     * A program that allows lookback can be watched again from its start.
     */
    @Override
    public boolean isReplayable()
    {
        return scheduleItem != null && scheduleItem.allowsLookback();
    }

    @Override
    public boolean isRestartable()
    {
        return scheduleItem != null && scheduleItem.allowsRestart();
    }

    /**
     * A channel can be played when the account subscribes to it.
     */
    @Override
    public boolean isPlayable()
    {
        return tunedChannel != null && tunedChannel.isSubscribed();
    }

    @Override
    public boolean isLive()
    {
        return true;
    }

    /**
     * The id of the program being shown, or null without a schedule item.
     */
    @Override
    public String getExternalId()
    {
        return scheduleItem == null ? null : scheduleItem.getProgramId();
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "{" +
               "tunedChannel=" + tunedChannel +
               ", scheduleItem=" + scheduleItem +
               '}';
    }
}
