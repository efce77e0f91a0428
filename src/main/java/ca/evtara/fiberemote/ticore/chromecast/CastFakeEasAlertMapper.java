/*
 * Converts alerts between JSON nodes and CastFakeEasAlertImpl objects, using one key per interface
 * accessor with the same name. Reading runs from mapObject to toObject, which fills a fresh Impl
 * through its setters. Writing runs from objectToString to fromObject, which takes a mutable node
 * from the configured JSON factory and sets all eight keys on it. toObject and fromObject return
 * null for a null input rather than an empty result.
 */
package ca.evtara.fiberemote.ticore.chromecast;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class CastFakeEasAlertMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlert> {

    @Override
    public ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlert mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlert object) {
        // object must be non-null: for null, fromObject returns null, and toString is then called
        // on that result.
        return fromObject(object).toString();
    }

    /**
     * Reads all eight keys with the nullable getters, including the deprecated showDelayInSeconds,
     * into a new Impl, then passes it through applyDefaults, which returns it unchanged.
     */
    public static ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlert toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlertImpl castFakeEasAlert = new ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlertImpl();
        castFakeEasAlert.setTitleEn(node.getNullableString("titleEn"));
        castFakeEasAlert.setTitleFr(node.getNullableString("titleFr"));
        castFakeEasAlert.setDescriptionRepeatCount(node.getNullableInt("descriptionRepeatCount"));
        castFakeEasAlert.setDescriptionEn(node.getNullableString("descriptionEn"));
        castFakeEasAlert.setDescriptionFr(node.getNullableString("descriptionFr"));
        castFakeEasAlert.setAudioUrlEn(node.getNullableString("audioUrlEn"));
        castFakeEasAlert.setAudioUrlFr(node.getNullableString("audioUrlFr"));
        castFakeEasAlert.setShowDelayInSeconds(node.getNullableInt("showDelayInSeconds"));
        return castFakeEasAlert.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlert castFakeEasAlert) {
        return fromObject(castFakeEasAlert, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * node is validated before the null-object check, so a null node is rejected even when there
     * is nothing to write; otherwise the caller's node is filled in place and returned.
     */
    public static SCRATCHJsonNode fromObject(ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlert castFakeEasAlert, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);
        if (castFakeEasAlert == null) {
            return null;
        }
        node.set("titleEn", castFakeEasAlert.titleEn());
        node.set("titleFr", castFakeEasAlert.titleFr());
        node.set("descriptionRepeatCount", castFakeEasAlert.descriptionRepeatCount());
        node.set("descriptionEn", castFakeEasAlert.descriptionEn());
        node.set("descriptionFr", castFakeEasAlert.descriptionFr());
        node.set("audioUrlEn", castFakeEasAlert.audioUrlEn());
        node.set("audioUrlFr", castFakeEasAlert.audioUrlFr());
        node.set("showDelayInSeconds", castFakeEasAlert.showDelayInSeconds());
        return node;
    }
}
