/*
 * Mutable StreamFailureData, made through the nested Builder because the constructor is
 * package-private. The Builder wraps one instance; on build, applyDefaults replaces a null URL
 * with the string SCRATCHDefaultProviderEmptyString provides. An unset count stays at the int
 * default of zero. Equality and hash code use the URL, with nulls equal, and the count.
 */
package ca.evtara.fiberemote.ticore.playback.error;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;

import java.util.Map;

public class StreamFailureDataImpl implements StreamFailureData {

    /* package */ int streamFailureCount;

    /* package */ String streamingUrl;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so the cast below cannot fail.
        if (o == null || getClass() != o.getClass()) return false;

        StreamFailureData that = (StreamFailureData) o;

        if (streamingUrl() != null ? !streamingUrl().equals(that.streamingUrl()) : that.streamingUrl() != null)
            return false;
        return streamFailureCount() == that.streamFailureCount();
    }

    @Override
    public int hashCode() {
        int result = streamingUrl() != null ? streamingUrl().hashCode() : 0;
        // For example, URL "a" (hash 97) with count 3 gives 97 * 31 + 3 = 3010.
        result = 31 * result + streamFailureCount();
        return result;
    }

    @Override
    public String toString() {
        return "StreamFailureData{" +
                "streamingUrl=" + streamingUrl +
                ", streamFailureCount=" + streamFailureCount +
                '}';
    }

    /**
     * Defaults only the URL; the count is left as set.
     */
    public StreamFailureDataImpl applyDefaults() {
        if (streamingUrl() == null) {
            Map<String, String> by = SCRATCHMapBuilder.<String, String>builder().build();
            this.setStreamingUrl(new SCRATCHDefaultProviderEmptyString().provide(String.class, by));
        }
        return this;
    }

    /* package */ StreamFailureDataImpl() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public void setStreamFailureCount(int streamFailureCount) {
        this.streamFailureCount = streamFailureCount;
    }

    public void setStreamingUrl(String streamingUrl) {
        this.streamingUrl = streamingUrl;
    }

    @Override
    public int streamFailureCount() {
        return streamFailureCount;
    }

    @Override
    public String streamingUrl() {
        return streamingUrl;
    }

    /**
     * Holds a single instance, so build returns the same object each time and later calls change
     * it.
     */
    public static class Builder {
        private final StreamFailureDataImpl instance;

        public Builder() {
            this.instance = new StreamFailureDataImpl();
        }

        public Builder streamingUrl(String streamingUrl) {
            instance.setStreamingUrl(streamingUrl);
            return this;
        }

        public Builder streamFailureCount(int streamFailureCount) {
            instance.setStreamFailureCount(streamFailureCount);
            return this;
        }

        public StreamFailureDataImpl build() {
            return instance.applyDefaults();
        }
    }
}
