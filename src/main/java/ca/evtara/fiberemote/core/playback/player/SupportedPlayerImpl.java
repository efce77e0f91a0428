/*
 * Mutable SupportedPlayer value with field-by-field equality and a builder. The builder fills one
 * instance through setters, and build returns that same instance after applyDefaults, which
 * changes nothing. Name has no setter or builder method, so it stays null unless assigned from
 * within the package.
 */
package ca.evtara.fiberemote.core.playback.player;

import ca.evtara.fiberemote.ticore.playback.model.PlayerName;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;

import java.util.List;

public class SupportedPlayerImpl implements SupportedPlayer
{
    PlayerType type;
    String version;
    PlayerName name;
    List<String> capabilities;

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a SupportedPlayerImpl even
        // with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        SupportedPlayer that = (SupportedPlayer) o;

        // Each field is compared null-safely, two nulls counting as equal.
        if (getType() != null ? !getType().equals(that.getType()) : that.getType() != null) return false;
        if (getVersion() != null ? !getVersion().equals(that.getVersion()) : that.getVersion() != null) return false;
        if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) return false;
        // Capabilities compare as lists, so the same keys in a different order make two players
        // unequal.
        return !(getCapabilities() != null ? !getCapabilities().equals(that.getCapabilities()) : that.getCapabilities() != null);
    }

    @Override
    public int hashCode()
    {
        // Mixes the same four fields as equals with the 31 multiplier, so equal players get equal
        // hashes.
        int result = getType() != null ? getType().hashCode() : 0;
        result = 31 * result + (getVersion() != null ? getVersion().hashCode() : 0);
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getCapabilities() != null ? getCapabilities().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "SupportedPlayer{" +
                "type=" + type +
                ", version=" + version +
                ", name=" + name +
                ", capabilities=" + capabilities +
                '}';
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static class Builder
    {
        /**
         * The builder owns a single instance: calling build twice returns the same object, and
         * builder calls after build still change it.
         */
        private final SupportedPlayerImpl instance = new SupportedPlayerImpl();

        public Builder type(final PlayerType type)
        {
            instance.setType(type);
            return this;
        }

        public Builder version(final String version)
        {
            instance.setVersion(version);
            return this;
        }

        public Builder capabilities(final List<String> capabilities)
        {
            instance.setCapabilities(capabilities);
            return this;
        }

        public SupportedPlayerImpl build()
        {
            return instance.applyDefaults();
        }
    }

    /**
     * Returns this unchanged; build returns whatever this gives.
     */
    public SupportedPlayerImpl applyDefaults()
    {
        return this;
    }

    @Override
    public List<String> getCapabilities()
    {
        return capabilities;
    }

    @Override
    public PlayerName getName()
    {
        return name;
    }

    @Override
    public PlayerType getType()
    {
        return type;
    }

    @Override
    public String getVersion()
    {
        return version;
    }

    public void setCapabilities(List<String> capabilities)
    {
        this.capabilities = capabilities;
    }

    public void setType(PlayerType type)
    {
        this.type = type;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }
}
