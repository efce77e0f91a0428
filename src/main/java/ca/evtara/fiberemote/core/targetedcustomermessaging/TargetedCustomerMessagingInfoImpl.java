/*
 * Mutable model of a targeted messaging campaign, filled through setters, the Builder or the
 * mapper. applyDefaults fills each null field from a default provider. An instance built with no
 * fields, like the empty default used by the refresh observable, therefore ends with every field
 * set. equals and hashCode cover all four fields and treat null as a value. The messages list is
 * compared element by element through the message equality.
 */
package ca.evtara.fiberemote.core.targetedcustomermessaging;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderBoolean;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TargetedCustomerMessagingInfoImpl implements TargetedCustomerMessagingInfo, SCRATCHCopyable {
    String displayGroupId;
    Boolean displayOnce;
    List<NotificationMessage> messages;
    String notificationName;

    /**
     * Package-private, so code outside the package creates instances through builder() or the
     * mapper.
     */
    TargetedCustomerMessagingInfoImpl() {
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass test keeps this from ever equalling another implementation of the
        // interface, even with identical field values.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TargetedCustomerMessagingInfo that = (TargetedCustomerMessagingInfo) o;
        if (displayGroupId() != null ? !displayGroupId().equals(that.displayGroupId()) : that.displayGroupId() != null) {
            return false;
        }
        if (displayOnce() != null ? !displayOnce().equals(that.displayOnce()) : that.displayOnce() != null) {
            return false;
        }
        // List equality compares the messages in order through NotificationMessageImpl.equals, so
        // the same messages in a different order are not equal.
        if (messages() != null ? !messages().equals(that.messages()) : that.messages() != null) {
            return false;
        }
        if (notificationName() != null ? !notificationName().equals(that.notificationName()) : that.notificationName() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the fields in the same order as equals, with null as 0, so equal objects share a
        // hash.
        int result = displayGroupId() != null ? displayGroupId().hashCode() : 0;
        result = 31 * result + (displayOnce() != null ? displayOnce().hashCode() : 0);
        result = 31 * result + (messages() != null ? messages().hashCode() : 0);
        result = 31 * result + (notificationName() != null ? notificationName().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // messages prints through the list's toString, which calls each message's own toString.
        return "TargetedCustomerMessagingInfo{" +
                "displayGroupId=" + displayGroupId +
                ", displayOnce=" + displayOnce +
                ", messages=" + messages +
                ", notificationName=" + notificationName +
                '}';
    }

    public TargetedCustomerMessagingInfo validateNonnull() {
        // Every null field is gathered before throwing, so one exception lists all missing names,
        // for example "Null nonnull fields: displayOnce, messages".
        List<String> nullFieldNames = new ArrayList<String>();
        if (displayGroupId() == null) {
            nullFieldNames.add("displayGroupId");
        }
        if (displayOnce() == null) {
            nullFieldNames.add("displayOnce");
        }
        if (messages() == null) {
            nullFieldNames.add("messages");
        }
        if (notificationName() == null) {
            nullFieldNames.add("notificationName");
        }

        if (!nullFieldNames.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldNames, ", "));
        }

        return this;
    }

    public TargetedCustomerMessagingInfoImpl applyDefaults() {
        // A field is defaulted only when it is null, so any value set explicitly, including an
        // empty string or an empty list, is kept.
        if (displayGroupId() == null) {
            // No attributes are passed, so the provider relies only on the requested type.
            Map attributes = SCRATCHMapBuilder.builder().build();
            setDisplayGroupId(new SCRATCHDefaultProviderEmptyString().provide(String.class, attributes));
        }
        if (displayOnce() == null) {
            // The "value" attribute passes false to the Boolean provider as the value to supply.
            Map attributes = SCRATCHMapBuilder.builder().and("value", false).build();
            setDisplayOnce(new SCRATCHDefaultProviderBoolean().provide(Boolean.class, attributes));
        }
        if (messages() == null) {
            Map attributes = SCRATCHMapBuilder.builder().build();
            // The provider is asked for the raw List type, and its result is assigned to the typed
            // field without a check.
            setMessages(new SCRATCHDefaultProviderEmptyList().provide(List.class, attributes));
        }
        if (notificationName() == null) {
            Map attributes = SCRATCHMapBuilder.builder().build();
            setNotificationName(new SCRATCHDefaultProviderEmptyString().provide(String.class, attributes));
        }
        return this;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String displayGroupId() {
        return displayGroupId;
    }

    @Override
    public Boolean displayOnce() {
        return displayOnce;
    }

    @Override
    public List<NotificationMessage> messages() {
        return messages;
    }

    @Override
    public String notificationName() {
        return notificationName;
    }

    public void setDisplayGroupId(String displayGroupId) {
        this.displayGroupId = displayGroupId;
    }

    public void setDisplayOnce(Boolean displayOnce) {
        this.displayOnce = displayOnce;
    }

    public void setMessages(List<NotificationMessage> messages) {
        this.messages = messages;
    }

    public void setNotificationName(String notificationName) {
        this.notificationName = notificationName;
    }

    public static class Builder {
        /**
         * One instance per builder: build() returns this same object after applying defaults, so
         * later setter calls or a second build change the object already handed out.
         */
        private final TargetedCustomerMessagingInfoImpl instance = new TargetedCustomerMessagingInfoImpl();

        public Builder displayGroupId(String displayGroupId) {
            instance.setDisplayGroupId(displayGroupId);
            return this;
        }

        public Builder displayOnce(Boolean displayOnce) {
            instance.setDisplayOnce(displayOnce);
            return this;
        }

        public Builder messages(List<NotificationMessage> messages) {
            instance.setMessages(messages);
            return this;
        }

        public Builder notificationName(String notificationName) {
            instance.setNotificationName(notificationName);
            return this;
        }

        public TargetedCustomerMessagingInfoImpl build() {
            // Defaults are applied, but validateNonnull is not called here.
            return instance.applyDefaults();
        }
    }
}
