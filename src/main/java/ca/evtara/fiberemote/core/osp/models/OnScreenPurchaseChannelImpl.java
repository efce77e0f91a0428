/*
 * Mutable channel model with value equality, null checking and defaulting. Instances come from the
 * package constructor, the Builder or the mapper, and are filled through setters. applyDefaults
 * then replaces a null callLetters or channelName with a provider default, and validateNonnull
 * throws if either is still null. artworkUri is neither defaulted nor required, so it may stay
 * null.
 */
package ca.evtara.fiberemote.core.osp.models;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OnScreenPurchaseChannelImpl implements OnScreenPurchaseChannel {
    /**
     * Equal only to an object of exactly this class whose three fields match, with two nulls
     * counting as a match. Another implementation of the interface holding the same values is not
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        OnScreenPurchaseChannel castedObj = (OnScreenPurchaseChannel) obj;
        if ((callLetters() != null ? !callLetters().equals(castedObj.callLetters()) : castedObj.callLetters() != null))
            return false;
        if ((artworkUri() != null ? !artworkUri().equals(castedObj.artworkUri()) : castedObj.artworkUri() != null))
            return false;
        return !((channelName() != null ? !channelName().equals(castedObj.channelName()) : castedObj.channelName() != null));
    }

    /**
     * Mixes the same three fields as equals, so equal objects hash alike. For example, callLetters
     * "A" with the others null gives ((0*31+65)*31+0)*31+0 = 62465.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (callLetters() != null ? callLetters().hashCode() : 0);
        result = 31 * result + (artworkUri() != null ? artworkUri().hashCode() : 0);
        result = 31 * result + (channelName() != null ? channelName().hashCode() : 0);
        return result;
    }

    /**
     * Package-private and mutable, so code in this package and the public setters can change them
     * after construction, which also changes equals and hashCode.
     */
    String callLetters;
    String artworkUri;
    String channelName;

    OnScreenPurchaseChannelImpl() {
    }

    @Override
    public String toString() {
        return "OnScreenPurchaseChannel{callLetters=" + callLetters + ", artworkUri=" + artworkUri + ", channelName=" + channelName + "}";
    }

    /**
     * Collects every missing required name before throwing, so one exception reports, for example,
     * "Null nonnull fields: callLetters, channelName". Returns this when both are set.
     */
    public OnScreenPurchaseChannel validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if (callLetters() == null) {
            nullFields.add("callLetters");
        }
        if (channelName() == null) {
            nullFields.add("channelName");
        }
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Fills only fields that are null and leaves set values alone, building a fresh provider and
     * an empty definition map for each field. Returns this for chaining.
     */
    public OnScreenPurchaseChannelImpl applyDefaults() {
        if (callLetters() == null) {
            final Map defaultProviderDefinition = SCRATCHMapBuilder.builder()
                    .build();
            setCallLetters(new SCRATCHDefaultProviderEmptyString().provide(String.class, defaultProviderDefinition));
        }
        if (channelName() == null) {
            final Map defaultProviderDefinition = SCRATCHMapBuilder.builder()
                    .build();
            setChannelName(new SCRATCHDefaultProviderEmptyString().provide(String.class, defaultProviderDefinition));
        }
        return this;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String artworkUri() {
        return artworkUri;
    }

    @Override
    public String callLetters() {
        return callLetters;
    }

    @Override
    public String channelName() {
        return channelName;
    }

    public void setArtworkUri(String artworkUri) {
        this.artworkUri = artworkUri;
    }

    public void setCallLetters(String callLetters) {
        this.callLetters = callLetters;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Wraps one instance created up front, and build returns that same instance, so setter calls
     * after build change the object already handed out. It has no artworkUri method, so that field
     * stays null.
     */
    public static class Builder {
        private final OnScreenPurchaseChannelImpl instance;

        public Builder() {
            instance = new OnScreenPurchaseChannelImpl();
        }

        public Builder callLetters(String callLetters) {
            instance.setCallLetters(callLetters);
            return this;
        }

        public Builder channelName(String channelName) {
            instance.setChannelName(channelName);
            return this;
        }

        public OnScreenPurchaseChannelImpl build() {
            return instance.applyDefaults();
        }
    }
}
