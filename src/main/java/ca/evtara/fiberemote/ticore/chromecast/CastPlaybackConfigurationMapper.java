/*
 * Converts playback settings between JSON nodes and CastPlaybackConfigurationImpl, using the
 * accessor names without the get prefix as keys. mapObject passes the root's object node to
 * toObject, which builds a fresh Impl. objectToString serializes through fromObject, which writes
 * all four keys onto a node from the configured JSON factory. toObject and fromObject map a null
 * input to null.
 */
package ca.evtara.fiberemote.ticore.chromecast;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class CastPlaybackConfigurationMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ca.evtara.fiberemote.ticore.chromecast.CastPlaybackConfiguration> {

    @Override
    public ca.evtara.fiberemote.ticore.chromecast.CastPlaybackConfiguration mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(ca.evtara.fiberemote.ticore.chromecast.CastPlaybackConfiguration object) {
        // object must be non-null: for null, fromObject returns null, and toString is then called
        // on that result.
        return fromObject(object).toString();
    }

    /**
     * Builds a new Impl on each call, so results share no state; a null node returns null before
     * anything is created.
     */
    public static ca.evtara.fiberemote.ticore.chromecast.CastPlaybackConfiguration toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        ca.evtara.fiberemote.ticore.chromecast.CastPlaybackConfigurationImpl castPlaybackConfiguration = new ca.evtara.fiberemote.ticore.chromecast.CastPlaybackConfigurationImpl();
        castPlaybackConfiguration.setAutoResumeDuration(node.getNullableInt("autoResumeDuration"));
        castPlaybackConfiguration.setInitialBandwidth(node.getNullableInt("initialBandwidth"));
        castPlaybackConfiguration.setLivePauseIsTimeShiftedToleranceInSeconds(node.getNullableInt("livePauseIsTimeShiftedToleranceInSeconds"));
        // The Impl has no setter for this flag; its field is package-private.
        castPlaybackConfiguration.debugForceInvalidAdEventUrl = node.getNullableBoolean("debugForceInvalidAdEventUrl");
        return castPlaybackConfiguration.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(ca.evtara.fiberemote.ticore.chromecast.CastPlaybackConfiguration castPlaybackConfiguration) {
        return fromObject(castPlaybackConfiguration, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Checks node first, so a null node is rejected even for a null object; otherwise the caller's
     * node is filled in place, including the debug flag, and returned.
     */
    public static SCRATCHJsonNode fromObject(ca.evtara.fiberemote.ticore.chromecast.CastPlaybackConfiguration castPlaybackConfiguration, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);
        if (castPlaybackConfiguration == null) {
            return null;
        }
        node.set("autoResumeDuration", castPlaybackConfiguration.getAutoResumeDuration());
        node.set("initialBandwidth", castPlaybackConfiguration.getInitialBandwidth());
        node.set("livePauseIsTimeShiftedToleranceInSeconds", castPlaybackConfiguration.getLivePauseIsTimeShiftedToleranceInSeconds());
        node.set("debugForceInvalidAdEventUrl", castPlaybackConfiguration.getDebugForceInvalidAdEventUrl());
        return node;
    }
}
