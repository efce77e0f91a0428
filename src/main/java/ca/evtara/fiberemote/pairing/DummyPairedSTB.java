/*
 * Stands in for a paired set-top box when there is none: every query returns a fixed placeholder
 * and every action does nothing. Box details and tuner status come from two nested classes,
 * created fresh on each request. The property-observer methods keep no observers, so nothing ever
 * reports a change. Commands are accepted but never reach a box, and the box always reports itself
 * as unavailable, loosely coupled and not awake.
 */
package ca.evtara.fiberemote.pairing;

import com.evtara.cts.iptv.companion.sdk.stb.PairedSTB;
import com.evtara.cts.iptv.companion.sdk.stb.STBInfo;
import com.evtara.cts.iptv.companion.sdk.stb.TunerStatusInfo;
import com.evtara.cts.iptv.companion.sdk.stb.command.CommandCallback;
import com.evtara.cts.iptv.companion.sdk.stb.command.CommandRequest;
import com.evtara.cts.iptv.companion.sdk.stb.command.STBBaseCommand;
import com.evtara.cts.iptv.companion.sdk.util.PropertyObserver;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class DummyPairedSTB implements PairedSTB {

    /**
     * Always reports loose coupling, so any caller that branches on the coupling takes the loose
     * path for this placeholder.
     */
    @Override
    public PairedSTB.Coupling getCoupling() {
        return Coupling.LOOSE;
    }

    @Override
    public void rename(String newName) {
        // Do nothing
    }

    @Override
    public void pauseAutoRefresh() {
        // Do nothing
    }

    @Override
    public void resumeAutoRefresh() {
        // Do nothing
    }

    @Override
    public void enableAutoRefresh() {
        // Do nothing
    }

    @Override
    public void disableAutoRefresh() {
        // Do nothing
    }

    @Override
    public void valueChanged(String property, Object oldValue, Object newValue) {
        // Do nothing
    }

    @Override
    public void observeProperty(PropertyObserver observer, String property) {
        // Do nothing
    }

    @Override
    public void removePropertyObserver(PropertyObserver observer, String property) {
        // Do nothing
    }

    /**
     * Returns a new DummyStbInfo on each call, so two calls never give the same instance, although
     * their values match.
     */
    @Override
    public STBInfo getSTBInfo() {
        return new DummyStbInfo();
    }

    /**
     * Fixed box details: the string fields are "dummy" except the locale "en", the audio level is
     * 0 and each status flag is false. Because isAwake is false, PairedSTBCommand sends a power-on
     * key first for any command that asks to wake the box.
     */
    public static class DummyStbInfo implements STBInfo {


        @Override
        public String getClientVersion() {
            return "dummy";
        }

        @Override
        public String getApplication() {
            return "dummy";
        }

        @Override
        public String getAccountId() {
            return "dummy";
        }

        @Override
        public String getLocale() {
            return "en";
        }

        @Override
        public String getDeviceId() {
            return "dummy";
        }

        @Override
        public String getBoxVendor() {
            return "dummy";
        }

        @Override
        public String getBoxType() {
            return "dummy";
        }

        @Override
        public int getAudioLevel() {
            return 0;
        }

        @Override
        public boolean isMuted() {
            return false;
        }

        @Override
        public boolean isAwake() {
            return false;
        }

        @Override
        public boolean isRecording() {
            return false;
        }

        @Override
        public boolean isStreaming() {
            return false;
        }

        @Override
        public boolean isDiskPresent() {
            return false;
        }

        /**
         * Property changes are ignored and observers are never stored, so an observer registered
         * here is never called.
         */
        @Override
        public void valueChanged(String property, Object oldValue, Object newValue) {
            // Do nothing
        }

        @Override
        public void observeProperty(PropertyObserver observer, String property) {
            // Do nothing
        }

        @Override
        public void removePropertyObserver(PropertyObserver observer, String property) {
            // Do nothing
        }
    }

    @Override
    public TunerStatusInfo getTunerStatusInfo() {
        return new DummyTunerStatusInfo();
    }

    /**
     * Tuner status with no program behind it. The three time fields read the system clock at each
     * call, so repeated reads return later instants rather than one fixed time.
     */
    private static class DummyTunerStatusInfo implements TunerStatusInfo {
        @Override
        public KompatInstant getProgramStartTime() {
            return KompatClock.System.INSTANCE.now();
        }

        @Override
        public Long getProgramDuration() {
            return 0L;
        }

        @Override
        public KompatInstant getTuneStartTime() {
            return KompatClock.System.INSTANCE.now();
        }

        @Override
        public Integer getSeekSpeed() {
            return 0;
        }

        /**
         * With min, max and current seek all 0, any seek range built from these values is empty.
         */
        @Override
        public Long getMinSeek() {
            return 0L;
        }

        @Override
        public Long getMaxSeek() {
            return 0L;
        }

        @Override
        public Long getNtpSeekPosition() {
            return 0L;
        }

        @Override
        public Long getCurrentSeek() {
            return 0L;
        }

        @Override
        public KompatInstant getStreamTime() {
            return KompatClock.System.INSTANCE.now();
        }

        @Override
        public Long getTimeShiftSeconds() {
            return 0L;
        }

        @Override
        public Integer getPendingCount() {
            return 0;
        }

        @Override
        public Integer getErrorCount() {
            return 0;
        }

        @Override
        public String getAssetType() {
            return "dummy";
        }

        /**
         * The channel number is the string "-1", while the program id and seek position are empty
         * strings.
         */
        @Override
        public String getChannelNumber() {
            return "-1";
        }

        @Override
        public String getProgramExternalId() {
            return "";
        }

        @Override
        public String getProgramSeekPosition() {
            return "";
        }

        @Override
        public String getProgramTitle() {
            return "unknown";
        }

        @Override
        public void valueChanged(String property, Object oldValue, Object newValue) {
            // Do nothing
        }

        @Override
        public void observeProperty(PropertyObserver observer, String property) {
            // Do nothing
        }

        @Override
        public void removePropertyObserver(PropertyObserver observer, String property) {
            // Do nothing
        }

        /**
         * The tune URL is null, unlike every other string field here, so callers must check it
         * before using it.
         */
        @Override
        public String getTuneUrl() {
            return null;
        }
    }

    @Override
    public String getFriendlyName() {
        return "unknown";
    }

    @Override
    public String getUsn() {
        return "dummy";
    }

    @Override
    public String getDeviceId() {
        return "dummy";
    }

    @Override
    public String getTvAccountId() {
        return "dummy";
    }

    @Override
    public String getNetworkSSID() {
        return "dummy";
    }

    /**
     * The command goes nowhere and the callback is called for neither success nor failure; the
     * caller only gets a new, empty CommandRequest.
     */
    @Override
    public CommandRequest sendCommand(STBBaseCommand command, CommandCallback callback) {
        return new CommandRequest();
    }

    /**
     * A last availability of 0, together with isAvailable returning false, means this box never
     * reports being reachable.
     */
    @Override
    public long getLastAvailability() {
        return 0;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
