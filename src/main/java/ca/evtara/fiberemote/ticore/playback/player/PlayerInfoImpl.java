/*
 * Mutable PlayerInfo built through Builder, which sets the name and version on one instance and
 * returns it from build, with applyDefaults changing nothing. equals, hashCode and toString cover
 * both fields and accept nulls.
 */
package ca.evtara.fiberemote.ticore.playback.player;

import ca.evtara.fiberemote.ticore.playback.model.PlayerName;

public class PlayerInfoImpl implements PlayerInfo {
    PlayerName name;
    String version;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A getClass check keeps subclasses unequal and makes the cast below succeed.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final PlayerInfo that = (PlayerInfo) o;

        if (name() != null ? !name().equals(that.name()) : that.name() != null) {
            return false;
        }
        return !(version() != null ? !version().equals(that.version()) : that.version() != null);

    }

    @Override
    public int hashCode() {
        // Two nulls hash to 0; otherwise the name hash times 31 plus the version hash, and a null
        // counts as 0.
        int result = name() != null ? name().hashCode() : 0;
        result = 31 * result + (version() != null ? version().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PlayerInfo{" +
                "name=" + name +
                ", version=" + version +
                '}';
    }

    public static Builder builder() {
        return new Builder();
    }

    public PlayerInfoImpl applyDefaults() {
        return this;
    }

    @Override
    public PlayerName name() {
        return name;
    }

    public void setName(PlayerName name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String version() {
        return version;
    }

    public static class Builder {
        /**
         * build returns this same instance each time, so setting values after build changes
         * objects already returned.
         */
        private final PlayerInfoImpl instance = new PlayerInfoImpl();

        public Builder name(PlayerName name) {
            instance.setName(name);
            return this;
        }

        public Builder version(String version) {
            instance.setVersion(version);
            return this;
        }

        public PlayerInfoImpl build() {
            return instance.applyDefaults();
        }

    }
}
