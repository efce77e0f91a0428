/*
 * Holds the nine values of a local notification in mutable fields, with setters, a fluent Builder
 * and value-based equality. The Builder creates one instance up front, and each of its methods
 * calls the matching setter. Its build method hands back that same instance through applyDefaults,
 * which returns it unchanged. The mapper in this package fills instances the same way, through the
 * setters. Because every field feeds equals and hashCode, changing a field after the object is
 * placed in a hash-based collection makes it unfindable there.
 */
package ca.evtara.fiberemote.core.notification.movetoscratch;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Map;

public class SCRATCHLocalNotificationImpl implements SCRATCHLocalNotification {
    /*package*/ String uniqueId;
    /*package*/ String title;
    /*package*/ String message;
    /*package*/ SCRATCHNotificationAction action;
    /*package*/ KompatInstant scheduledDate;
    /*package*/ Map<String,String> extras;
    /*package*/ long repeatingIntervalInSec;
    /*package*/ String scheduledSuccessMessage;
    /*package*/ String cancelledSuccessMessage;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check makes an instance of a subclass unequal to a plain instance even when
        // the values match. Each of the nine fields is compared through its getter: two nulls
        // count as equal, and a null is never equal to a non-null.
        if (o == null || getClass() != o.getClass()) return false;

        SCRATCHLocalNotification that = (SCRATCHLocalNotification) o;

        if (getUniqueId() != null ? !getUniqueId().equals(that.getUniqueId()) : that.getUniqueId() != null) return false;
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) return false;
        if (getMessage() != null ? !getMessage().equals(that.getMessage()) : that.getMessage() != null) return false;
        if (getAction() != null ? !getAction().equals(that.getAction()) : that.getAction() != null) return false;
        if (getScheduledDate() != null ? !getScheduledDate().equals(that.getScheduledDate()) : that.getScheduledDate() != null) return false;
        if (getExtras() != null ? !getExtras().equals(that.getExtras()) : that.getExtras() != null) return false;
        // The interval is a primitive long, so it is compared with != and needs no null handling.
        if (getRepeatingIntervalInSec() != that.getRepeatingIntervalInSec()) return false;
        if (getScheduledSuccessMessage() != null ? !getScheduledSuccessMessage().equals(that.getScheduledSuccessMessage()) : that.getScheduledSuccessMessage() != null)
            return false;
        return getCancelledSuccessMessage() != null ? getCancelledSuccessMessage().equals(that.getCancelledSuccessMessage()) : that.getCancelledSuccessMessage() == null;

    }

    @Override
    public int hashCode() {
        // Combines the same nine fields that equals compares, in the same order, with each null
        // counting as 0 and a factor of 31 between steps, so equal objects get equal hashes.
        int result = getUniqueId() != null ? getUniqueId().hashCode() : 0;
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getMessage() != null ? getMessage().hashCode() : 0);
        result = 31 * result + (getAction() != null ? getAction().hashCode() : 0);
        result = 31 * result + (getScheduledDate() != null ? getScheduledDate().hashCode() : 0);
        result = 31 * result + (getExtras() != null ? getExtras().hashCode() : 0);
        // Folds the 64-bit interval into an int by xoring its high half into its low half. For
        // 4294967301 (2^32 + 5), the shift gives 1, 4294967301 ^ 1 is 4294967300, and the int cast
        // keeps 4.
        result = 31 * result + (int) (getRepeatingIntervalInSec() ^ (getRepeatingIntervalInSec() >>> 32));
        result = 31 * result + (getScheduledSuccessMessage() != null ? getScheduledSuccessMessage().hashCode() : 0);
        result = 31 * result + (getCancelledSuccessMessage() != null ? getCancelledSuccessMessage().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so a null field appears as the text null.
        return "SCRATCHLocalNotification{" +
                "uniqueId=" + uniqueId +
                ", title=" + title +
                ", message=" + message +
                ", action=" + action +
                ", scheduledDate=" + scheduledDate +
                ", extras=" + extras +
                ", repeatingIntervalInSec=" + repeatingIntervalInSec +
                ", scheduledSuccessMessage=" + scheduledSuccessMessage +
                ", cancelledSuccessMessage=" + cancelledSuccessMessage +
                '}';
    }


    /**
     * Returns this with nothing changed; both build and the mapper's toObject call it as their
     * last step.
     */
    public SCRATCHLocalNotificationImpl applyDefaults() {
        return this;
    }

    public SCRATCHNotificationAction getAction() {
        return action;
    }

    public String getCancelledSuccessMessage() {
        return cancelledSuccessMessage;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getMessage() {
        return message;
    }

    public long getRepeatingIntervalInSec() {
        return repeatingIntervalInSec;
    }

    public KompatInstant getScheduledDate() {
        return scheduledDate;
    }

    public String getScheduledSuccessMessage() {
        return scheduledSuccessMessage;
    }

    public String getTitle() {
        return title;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setAction(SCRATCHNotificationAction action) {
        this.action = action;
    }

    public void setCancelledSuccessMessage(String cancelledSuccessMessage) {
        this.cancelledSuccessMessage = cancelledSuccessMessage;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRepeatingIntervalInSec(long repeatingIntervalInSec) {
        this.repeatingIntervalInSec = repeatingIntervalInSec;
    }

    public void setScheduledDate(KompatInstant scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    public void setScheduledSuccessMessage(String scheduledSuccessMessage) {
        this.scheduledSuccessMessage = scheduledSuccessMessage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public static class Builder {
        /**
         * The single instance that every call on this builder mutates.
         */
        private final SCRATCHLocalNotificationImpl instance;

        public Builder() {
            instance = new SCRATCHLocalNotificationImpl();
        }

        public Builder uniqueId(String uniqueId) {
            instance.setUniqueId(uniqueId);
            return this;
        }

        public Builder title(String title) {
            instance.setTitle(title);
            return this;
        }

        public Builder message(String message) {
            instance.setMessage(message);
            return this;
        }

        public Builder action(SCRATCHNotificationAction action) {
            instance.setAction(action);
            return this;
        }

        public Builder scheduledDate(KompatInstant scheduledDate) {
            instance.setScheduledDate(scheduledDate);
            return this;
        }

        public Builder extras(Map<String, String> extras) {
            instance.setExtras(extras);
            return this;
        }

        public Builder repeatingIntervalInSec(long repeatingIntervalInSec) {
            instance.setRepeatingIntervalInSec(repeatingIntervalInSec);
            return this;
        }

        public Builder scheduledSuccessMessage(String scheduledSuccessMessage) {
            instance.setScheduledSuccessMessage(scheduledSuccessMessage);
            return this;
        }

        public Builder cancelledSuccessMessage(String cancelledSuccessMessage) {
            instance.setCancelledSuccessMessage(cancelledSuccessMessage);
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy. Calling a builder method after
         * build still changes the object build returned, and two builds from one builder give the
         * same object.
         */
        public SCRATCHLocalNotificationImpl build() {
            return instance.applyDefaults();
        }
    }
}
