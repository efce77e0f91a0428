/*
 * Converts an autotune configuration between JSON and object form for HTTP use. The JSON keys
 * differ from the property names: "timeout" holds the refresh delay, "brandingTimeout" the live
 * duration, "posterTimeout" the artwork duration, "channel" the channel number and "posterUrls"
 * the poster URL list. mapObject reads the root's object and hands it to toObject, while
 * objectToString serializes the result of fromObject.
 */
package ca.evtara.fiberemote.core.autotune;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

public class AutotuneConfigurationMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AutotuneConfiguration>
{
    @Override
    public AutotuneConfiguration mapObject(SCRATCHJsonRootNode source)
    {
        // The root node is unwrapped to its object before mapping, so a root with no object
        // reaches toObject as null and yields null.
        return toObject(source.getObject());
    }

    @Override
    public String objectToString(AutotuneConfiguration configuration)
    {
        return fromObject(configuration).toString();
    }

    public static AutotuneConfiguration toObject(SCRATCHJsonNode source)
    {
        if (source == null)
        {
            return null;
        }

        AutotuneConfigurationImpl autotuneConfiguration = new AutotuneConfigurationImpl();
        // Each field is read from its JSON key, so a rename on either side must change both
        // toObject and fromObject.
        autotuneConfiguration.setRefreshDelayInSeconds(source.getInt("timeout"));
        autotuneConfiguration.setLiveDurationInSeconds(source.getInt("brandingTimeout"));
        autotuneConfiguration.setArtworkDurationInSeconds(source.getInt("posterTimeout"));
        autotuneConfiguration.setChannelNumber(source.getInt("channel"));
        autotuneConfiguration.setPosterUrls(SCRATCHJsonMapperImpl.jsonArrayToStringList(source.getArray("posterUrls")));
        // Defaults are applied only after all five fields are set, so they act on the values read
        // from JSON.
        autotuneConfiguration.applyDefaults();
        return autotuneConfiguration;
    }

    public static SCRATCHJsonNode fromObject(AutotuneConfiguration source)
    {
        // A fresh mutable node from the configured JSON factory is filled and returned.
        return fromObject(source, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(AutotuneConfiguration source, SCRATCHMutableJsonNode jsonObject)
    {
        // The target node is checked before the null source, so a null target fails even when the
        // source is null.
        Validate.notNull(jsonObject);
        if (source == null)
        {
            return null;
        }

        jsonObject.set("timeout", source.refreshDelayInSeconds());
        jsonObject.set("brandingTimeout", source.liveDurationInSeconds());
        jsonObject.set("posterTimeout", source.artworkDurationInSeconds());
        jsonObject.set("channel", source.channelNumber());
        jsonObject.set("posterUrls", SCRATCHJsonMapperImpl.stringListToJsonArray(source.posterUrls()));
        return jsonObject;
    }

}
