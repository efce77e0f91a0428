/*
 * Converts AnalyticsContent to and from JSON nodes with the keys "type", "name", "provider" and
 * "providerId", storing the type as its key string. toObject and fromObject are static, and the
 * two overrides route the mapper's root-node and string entry points through them.
 */
package ca.evtara.fiberemote.core.analytics.model;

import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class AnalyticsContentMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AnalyticsContent>
{
    @Override
    public AnalyticsContent mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    /**
     * object must be non-null, since fromObject returns null for null and toString is then called
     * on that result.
     */
    @Override
    public String objectToString(AnalyticsContent object)
    {
        return fromObject(object).toString();
    }

    /**
     * Returns null for a null node. Otherwise the three text fields are read as nullable strings,
     * and the type is resolved from its key with null passed as the fallback.
     */
    public static AnalyticsContent toObject(final SCRATCHJsonNode root)
    {
        if (root == null)
        {
            return null;
        }

        final AnalyticsContentImpl instance = new AnalyticsContentImpl();

        instance.setAnalyticType(SCRATCHKeyTypeMapper.fromKey(root.getString("type"),
                                                              PlaybackSessionType.values(),
                                                              null));
        instance.setAnalyticName(root.getNullableString("name"));
        instance.setAnalyticProvider(root.getNullableString("provider"));
        instance.setAnalyticProviderId(root.getNullableString("providerId"));

        instance.applyDefaults();

        return instance;
    }

    public static SCRATCHJsonNode fromObject(final AnalyticsContent obj)
    {
        return fromObject(obj, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * mutableRoot is validated as non-null before obj is checked. A null obj returns null and
     * leaves the root untouched; otherwise the four keys are written onto the given root, which is
     * also returned.
     */
    public static SCRATCHJsonNode fromObject(final AnalyticsContent obj, final SCRATCHMutableJsonNode mutableRoot)
    {
        Validate.notNull(mutableRoot);

        if (obj == null)
        {
            return null;
        }

        // A null type is written as a null value, and a present type as its key, which toObject
        // resolves back through fromKey.
        mutableRoot.set("type", obj.getAnalyticType() != null ? obj.getAnalyticType().getKey() : null);
        mutableRoot.set("name", obj.getAnalyticName());
        mutableRoot.set("provider", obj.getAnalyticProvider());
        mutableRoot.set("providerId", obj.getAnalyticProviderId());

        return mutableRoot;
    }
}
