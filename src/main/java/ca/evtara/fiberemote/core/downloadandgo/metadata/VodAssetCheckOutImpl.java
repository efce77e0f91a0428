/*
 * Mutable value object for a VOD checkout record, filled by VodAssetCheckOutMapper or copied from
 * any VodAssetCheckOut. The copy constructor and Builder(other) both go through copyFrom, which
 * copies every field and gives the player config its own PlaybackSessionPlayerConfigImpl. Builder
 * then overrides only the expiration, the watch window and the player config. equals, hashCode and
 * toString cover all eight fields.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfig;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfigImpl;

import com.dralanor.scratch.kompat.datetime.KompatInstant;
import com.dralanor.scratch.model.SCRATCHCopyable;

public class VodAssetCheckOutImpl implements VodAssetCheckOut, SCRATCHCopyable {
    String downloadId;
    String vodAssetId;
    State state;
    String tvAccountId;
    KompatInstant expiration;
    /**
     * Boxed, so a missing watch window stays null; equals compares it by value.
     */
    Long watchWindowInMinutes;
    String udid;
    /**
     * copyFrom puts this into a fresh PlaybackSessionPlayerConfigImpl, but the setter and
     * Builder.playerConfig store it as given.
     */
    PlaybackSessionPlayerConfig playerConfig;

    /**
     * Runs the empty constructor and then copyFrom. Since copyFrom calls the getters of other
     * directly, other must not be null.
     */
    public VodAssetCheckOutImpl(VodAssetCheckOut other) {
        this();
        copyFrom(other);
    }

    public VodAssetCheckOutImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality needs the exact same runtime class, so a subclass or another VodAssetCheckOut
        // implementation never compares equal, even with matching fields.
        if (o == null || getClass() != o.getClass()) return false;

        VodAssetCheckOut that = (VodAssetCheckOut) o;

        // Every field uses the same null-safe pattern: two nulls match, a null and a non-null
        // differ, and otherwise equals decides.
        if (downloadId() != null ? !downloadId().equals(that.downloadId()) : that.downloadId() != null) return false;
        if (vodAssetId() != null ? !vodAssetId().equals(that.vodAssetId()) : that.vodAssetId() != null) return false;
        if (state() != null ? !state().equals(that.state()) : that.state() != null) return false;
        if (tvAccountId() != null ? !tvAccountId().equals(that.tvAccountId()) : that.tvAccountId() != null)
            return false;
        if (expiration() != null ? !expiration().equals(that.expiration()) : that.expiration() != null)
            return false;
        if (watchWindowInMinutes() != null ? !watchWindowInMinutes().equals(that.watchWindowInMinutes()) : that.watchWindowInMinutes() != null)
            return false;
        if (udid() != null ? !udid().equals(that.udid()) : that.udid() != null) return false;
        if (playerConfig() != null ? !playerConfig().equals(that.playerConfig()) : that.playerConfig() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold over the eight fields in declaration order, with 0 for a null
        // field. With only vodAssetId set to "a", the result is 31 * 0 + 97 = 97 after the second
        // field; it is then multiplied by 31 once for each of the six later null fields, wrapping
        // on int overflow.
        int result = downloadId() != null ? downloadId().hashCode() : 0;
        result = 31 * result + (vodAssetId() != null ? vodAssetId().hashCode() : 0);
        result = 31 * result + (state() != null ? state().hashCode() : 0);
        result = 31 * result + (tvAccountId() != null ? tvAccountId().hashCode() : 0);
        result = 31 * result + (expiration() != null ? expiration().hashCode() : 0);
        result = 31 * result + (watchWindowInMinutes() != null ? watchWindowInMinutes().hashCode() : 0);
        result = 31 * result + (udid() != null ? udid().hashCode() : 0);
        result = 31 * result + (playerConfig() != null ? playerConfig().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "VodAssetCheckOut{" +
                "downloadId=" + downloadId +
                ", vodAssetId=" + vodAssetId +
                ", state=" + state +
                ", tvAccountId=" + tvAccountId +
                ", expiration=" + expiration +
                ", watchWindowInMinutes=" + watchWindowInMinutes +
                ", udid=" + udid +
                ", playerConfig=" + playerConfig +
                '}';
    }

    /**
     * Strings, state, the instant and the Long are copied by reference. Only the player config is
     * duplicated, so this copy holds its own config object rather than the source's; a null config
     * stays null.
     */
    public void copyFrom(VodAssetCheckOut other) {
        setDownloadId(other.downloadId());
        setVodAssetId(other.vodAssetId());
        setState(other.state());
        setTvAccountId(other.tvAccountId());
        setExpiration(other.expiration());
        setWatchWindowInMinutes(other.watchWindowInMinutes());
        setUdid(other.udid());
        setPlayerConfig(other.playerConfig() == null ? null : new PlaybackSessionPlayerConfigImpl(other.playerConfig()));
    }

    /**
     * The only builder entry point takes a source object, so a Builder always starts from a copy
     * of an existing checkout.
     */
    public static Builder builder(VodAssetCheckOut other) {
        return new Builder(other);
    }

    public VodAssetCheckOutImpl applyDefaults() {
        return this;
    }

    public String downloadId() {
        return this.downloadId;
    }

    public KompatInstant expiration() {
        return this.expiration;
    }

    public PlaybackSessionPlayerConfig playerConfig() {
        return this.playerConfig;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public void setExpiration(KompatInstant expiration) {
        this.expiration = expiration;
    }

    public void setPlayerConfig(PlaybackSessionPlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setTvAccountId(String tvAccountId) {
        this.tvAccountId = tvAccountId;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setVodAssetId(String vodAssetId) {
        this.vodAssetId = vodAssetId;
    }

    public void setWatchWindowInMinutes(Long watchWindowInMinutes) {
        this.watchWindowInMinutes = watchWindowInMinutes;
    }

    public State state() {
        return this.state;
    }

    public String tvAccountId() {
        return this.tvAccountId;
    }

    public String udid() {
        return this.udid;
    }

    public String vodAssetId() {
        return this.vodAssetId;
    }

    public Long watchWindowInMinutes() {
        return this.watchWindowInMinutes;
    }

    public static class Builder {
        private final VodAssetCheckOutImpl instance;

        public Builder(VodAssetCheckOut copySource) {
            instance = new VodAssetCheckOutImpl(copySource);
        }

        public Builder expiration(KompatInstant expiration) {
            instance.setExpiration(expiration);
            return this;
        }

        public Builder watchWindowInMinutes(Long watchWindowInMinutes) {
            instance.setWatchWindowInMinutes(watchWindowInMinutes);
            return this;
        }

        /**
         * Stores the passed config without copying, unlike copyFrom, so the built object shares it
         * with the caller.
         */
        public Builder playerConfig(PlaybackSessionPlayerConfig playerConfig) {
            instance.setPlayerConfig(playerConfig);
            return this;
        }

        /**
         * Returns the builder's single instance, so later builder calls keep changing the object
         * already returned.
         */
        public VodAssetCheckOutImpl build() {
            return instance.applyDefaults();
        }
    }
}
