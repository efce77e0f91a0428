/*
 * Base for playback states that carry no timeline. Every text label is the shared empty string,
 * seek values and durations are zero, and the flags are false. It holds a date formatter taken
 * from the current service factory, fetched both at construction and again after deserialization.
 * refresh ignores the service it is given.
 */
package ca.evtara.fiberemote.core.stb.state;

import ca.evtara.fiberemote.core.accessibility.AccessibleString;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import java.io.IOException;
import java.io.ObjectInputStream;

public abstract class PartialPlaybackState implements PlaybackState {

    /**
     * Set by initializeServices, which subclasses may override to fetch further services at the
     * same two points.
     */
    protected DateFormatter dateFormatter;
    public PartialPlaybackState() {
        // Because this runs in the constructor, an override of initializeServices executes before
        // the subclass's own field assignments.
        initializeServices();
    }

    protected void initializeServices() {
        dateFormatter = EnvironmentFactory.currentServiceFactory.provideDateFormatter();
    }

    /**
     * Java serialization calls this private hook; after the default fields are restored, services
     * are fetched again from the current factory.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        initializeServices();
    }

    @Override
    public void refresh(StbService stbService) {

    }

    @Override
    public EpgScheduleItem getCurrentlyPlayingScheduleItem() {
        return null;
    }

    @Override
    public AccessibleString startText() {
        return AccessibleString.None.sharedInstance();
    }

    @Override
    public AccessibleString currentText() {
        return AccessibleString.None.sharedInstance();
    }

    @Override
    public AccessibleString endText() {
        return AccessibleString.None.sharedInstance();
    }

    @Override
    public float currentSeekBarPercentage() {
        return 0;
    }

    @Override
    public int currentSeekSpeed() {
        return 0;
    }

    @Override
    public boolean isFromStb() {
        return false;
    }

    @Override
    public EpgChannel getTunedChannel() {
        return null;
    }

    @Override
    public VodAsset vodAsset() {
        return null;
    }

    @Override
    public long getRemainingDurationInSeconds() {
        return 0;
    }

    @Override
    public long durationInSeconds() {
        return 0;
    }

    @Override
    public boolean isReplayable() {
        return false;
    }

    @Override
    public boolean isRestartable() {
        return false;
    }

    @Override
    public boolean isPlayable() {
        return false;
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public String getExternalId() {
        return null;
    }
}
