/*
 * Describes a download's check-out, meaning its expiration, owning account, device id, state,
 * player configuration and watch window, plus the key mapping used to serialize its state.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfig;
import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeDeserializer;
import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeSerializer;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeWithValue;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface DownloadAssetCheckOut
{
    KompatInstant expiration();

    String tvAccountId();

    String udid();

    State state();

    PlaybackSessionPlayerConfig playerConfig();

    Long watchWindowInMinutes();

    /**
     * Each constant's key is its own name, so CHECKED_OUT is written as "CHECKED_OUT".
     */
    public enum State implements SCRATCHKeyTypeWithValue<State>
    {
        UNKNOWN, CHECKED_OUT;

        @Override
        public String getKey()
        {
            return this.name();
        }

        @Override
        public State getValue()
        {
            return this;
        }
    }

    /**
     * Gives all State values to the base key serializer.
     */
    public static class StateSerializer extends KeyTypeSerializer<State>
    {
        StateSerializer()
        {
            super(State.values());
        }
    }

    /**
     * Gives all State values to the base deserializer, with UNKNOWN as the fallback value.
     */
    public static class StateDeserializer extends KeyTypeDeserializer<State>
    {
        StateDeserializer()
        {
            super(State.values(), State.UNKNOWN);
        }
    }
}
