/*
 * Metadata kept for a downloaded asset: offline and first-play timestamps, the owning account, a
 * public or private right and the estimated size. It also holds the key mapping used to serialize
 * the right.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeDeserializer;
import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeSerializer;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeWithValue;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface DownloadAssetMetaInfo
{
    KompatInstant receiverIsOfflineTimestamp();
    KompatInstant firstPlayedDate();

    String tvAccountId();

    Right right();

    DownloadAssetEstimatedSize estimatedSize();

    /**
     * Each constant's key is its own name.
     */
    public enum Right implements SCRATCHKeyTypeWithValue<Right>
    {
        PUBLIC, PRIVATE;

        @Override
        public String getKey()
        {
            return this.name();
        }

        @Override
        public Right getValue()
        {
            return this;
        }
    }

    public static class RightSerializer extends KeyTypeSerializer<Right>
    {
        RightSerializer()
        {
            super(Right.values());
        }
    }

    /**
     * Gives all Right values to the base deserializer, with PRIVATE as the fallback value rather
     * than PUBLIC.
     */
    public static class RightDeserializer extends KeyTypeDeserializer<Right>
    {
        RightDeserializer()
        {
            super(Right.values(), Right.PRIVATE);
        }
    }

}
