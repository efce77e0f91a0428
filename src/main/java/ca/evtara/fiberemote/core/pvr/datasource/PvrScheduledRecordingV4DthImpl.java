/*
 * Mutable holder for the two lists of a scheduled-recordings payload, filled either by the
 * mapper's setters or through the nested Builder. equals and hashCode cover both lists with the
 * same exact-class, null-safe rules as the timer class. List equality therefore depends on each
 * timer's and each schedule's own equals.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import java.util.List;

public class PvrScheduledRecordingV4DthImpl implements PvrScheduledRecordingV4Dth {
    List<PvrScheduledRecordingDailySchedulesV4Dth> dailySchedules;
    List<PvrScheduledRecordingTimerV4Dth> timers;

        @Override
        public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        PvrScheduledRecordingV4Dth that = (PvrScheduledRecordingV4Dth) o;

        // Timers are compared and hashed first, and dailySchedules second.
        if (timers() != null ? !timers().equals(that.timers()) : that.timers() != null)
            return false;
        return dailySchedules() != null ? dailySchedules().equals(that.dailySchedules()) : that.dailySchedules() == null;
    }

    @Override
    public int hashCode() {
        // With both lists null the hash is 0. With only timers set to hash t, the result is 31
        // times t.
        int result = timers() != null ? timers().hashCode() : 0;
        result = 31 * result + (dailySchedules() != null ? dailySchedules().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PvrScheduledRecordingV4Dth{" +
                "timers=" + timers +
                ", dailySchedules=" + dailySchedules +
                '}';
    }

    public static Builder builder() {
        return new Builder();
    }

    public PvrScheduledRecordingV4DthImpl applyDefaults() {
        return this;
    }

    @Override
    public List<PvrScheduledRecordingDailySchedulesV4Dth> dailySchedules() {
        return dailySchedules;
    }

    /**
     * The list is stored as given, so later changes made by the caller to that list show through
     * this object.
     */
    public void setDailySchedules(List<PvrScheduledRecordingDailySchedulesV4Dth> dailySchedules) {
        this.dailySchedules = dailySchedules;
    }

    public void setTimers(List<PvrScheduledRecordingTimerV4Dth> timers) {
        this.timers = timers;
    }

    @Override
    public List<PvrScheduledRecordingTimerV4Dth> timers() {
        return timers;
    }

    /**
     * Each Builder wraps a single instance, and build returns that same instance. Calling a
     * builder method after build therefore mutates the object already returned, and repeated
     * builds return one shared object.
     */
    public static class Builder {

        private final PvrScheduledRecordingV4DthImpl instance;

        public Builder() {
            this.instance = new PvrScheduledRecordingV4DthImpl();
        }

        public Builder timers(List<PvrScheduledRecordingTimerV4Dth> timers) {
            this.instance.setTimers(timers);
            return this;
        }

        public Builder dailySchedules(List<PvrScheduledRecordingDailySchedulesV4Dth> dailySchedules) {
            this.instance.setDailySchedules(dailySchedules);
            return this;
        }

        public PvrScheduledRecordingV4DthImpl build() {
            return this.instance.applyDefaults();
        }
    }
}
