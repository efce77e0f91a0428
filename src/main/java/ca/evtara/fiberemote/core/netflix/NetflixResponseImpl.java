/*
 * Mutable NetflixResponse holding two timestamps and a data payload, filled through setters, its
 * Builder or NetflixResponseMapper. applyDefaults supplies missing timestamps from a provider
 * given the option -1, and validateNonnull afterwards requires both timestamps. netflixData is
 * never required. Equality and hash code cover all three fields.
 */
package ca.evtara.fiberemote.core.netflix;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderLong;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetflixResponseImpl implements NetflixResponse {

    Long canRefreshAt;
    Long expireAt;
    NetflixData netflixData;

    NetflixResponseImpl() {
        // default constructor for JSON mapper
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so NetflixNotSupportedResponse never equals an instance
        // of this class even when both report -1 timestamps.
        if (o == null || getClass() != o.getClass()) return false;

        NetflixResponse that = (NetflixResponse) o;

        if (getCanRefreshAt() != null ? !getCanRefreshAt().equals(that.getCanRefreshAt()) : that.getCanRefreshAt() != null) return false;
        if (getExpireAt() != null ? !getExpireAt().equals(that.getExpireAt()) : that.getExpireAt() != null) return false;
        if (netflixData() != null ? !netflixData().equals(that.netflixData()) : that.netflixData() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31, counting null as 0; for example canRefreshAt 5L
        // with the other two null gives 5, then 155, then 4805.
        int result = getCanRefreshAt() != null ? getCanRefreshAt().hashCode() : 0;
        result = 31 * result + (getExpireAt() != null ? getExpireAt().hashCode() : 0);
        result = 31 * result + (netflixData() != null ? netflixData().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "NetflixResponse{" +
                "canRefreshAt=" + canRefreshAt +
                ", expireAt=" + expireAt +
                ", netflixData=" + netflixData +
                '}';
    }

    /**
     * Only the two timestamps are checked; when both are missing, the exception names both of
     * them.
     */
    public NetflixResponse validateNonnull() {
        List<String> nullPropertyNames = new ArrayList<String>();
        if (getCanRefreshAt() == null) {
            nullPropertyNames.add("canRefreshAt");
        }
        if (getExpireAt() == null) {
            nullPropertyNames.add("expireAt");
        }

        if (!nullPropertyNames.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullPropertyNames, ", "));
        }
        return this;
    }

    /**
     * Each timestamp is replaced only when null, so an explicit value, even 0, is kept; the
     * fallback option is -1, the value NetflixNotSupportedResponse reports.
     */
    public NetflixResponseImpl applyDefaults() {
        {
            if (getCanRefreshAt() == null) {
                Map<String, Object> options = SCRATCHMapBuilder.<String, Object>builder()
                        .and("value", -1l)
                        .build();
                setCanRefreshAt(new SCRATCHDefaultProviderLong().provide(Long.class, options));
            }
            if (getExpireAt() == null) {
                Map<String, Object> options = SCRATCHMapBuilder.<String, Object>builder()
                        .and("value", -1l)
                        .build();
                setExpireAt(new SCRATCHDefaultProviderLong().provide(Long.class, options));
            }
        }
        return this;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Long getCanRefreshAt() {
        return canRefreshAt;
    }

    public Long getExpireAt() {
        return expireAt;
    }

    public NetflixData netflixData() {
        return netflixData;
    }

    public void setCanRefreshAt(Long canRefreshAt) {
        this.canRefreshAt = canRefreshAt;
    }

    public void setExpireAt(Long expireAt) {
        this.expireAt = expireAt;
    }

    public void setNetflixData(NetflixData netflixData) {
        this.netflixData = netflixData;
    }

    public static class Builder {

        private final NetflixResponseImpl instance = new NetflixResponseImpl();

        public Builder canRefreshAt(Long canRefreshAt) {
            instance.setCanRefreshAt(canRefreshAt);
            return this;
        }

        public Builder expireAt(Long expireAt) {
            instance.setExpireAt(expireAt);
            return this;
        }

        public Builder netflixData(NetflixData netflixData) {
            instance.setNetflixData(netflixData);
            return this;
        }

        /**
         * build applies defaults but does not call validateNonnull.
         */
        public NetflixResponseImpl build() {
            return instance.applyDefaults();
        }
    }
}
