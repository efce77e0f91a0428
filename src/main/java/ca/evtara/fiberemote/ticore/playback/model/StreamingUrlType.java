/*
 * Kinds of streaming URL source, each with a lowercase string key. Each constant serves as its own
 * value for SCRATCHKeyTypeWithValue, and the nested Deserializer reads a constant from a JSON
 * string field.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeWithValue;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public enum StreamingUrlType implements SCRATCHKeyTypeWithValue<StreamingUrlType>
{
	UNKNOWN ("unknown"),       // unknown
    CDN     ("cdn"),
    ORIGIN  ("origin"),
	VCDN    ("vcdn"),
    LCDN    ("lcdn");

    private final String key;

    StreamingUrlType(String key)
    {
        this.key = key;
    }

    @Override
    public String getKey()
    {
        return key;
    }

    @Override
    public StreamingUrlType getValue() {
        return this;
    }

    public static class Deserializer
    {
        public StreamingUrlType deserialize(SCRATCHJsonNode json, String nodeName)
        {
            // Looks up the constant whose key equals the node's string, passing UNKNOWN as the
            // fallback value.
            return SCRATCHKeyTypeMapper.fromKey(json.getString(nodeName), StreamingUrlType.values(), StreamingUrlType.UNKNOWN);
        }
    }
}
