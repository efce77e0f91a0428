/*
 * Converts between integer cents in the model and a price string in JSON through PriceParser in
 * both directions. A value read back round-trips only as far as PriceParser's two conversions
 * mirror each other.
 */
package ca.evtara.fiberemote.core.vod.serialization;

import ca.evtara.fiberemote.core.util.PriceParser;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class PlayablePriceSerializer {

    public void serialize(SCRATCHMutableJsonNode jsonNode, String key, Integer priceInCents) {
        jsonNode.set(key, PriceParser.centsToPriceStr(priceInCents));
    }

    public Integer deserialize(SCRATCHJsonNode jsonNode, String key) {
        return PriceParser.priceStrToCents(jsonNode.getString(key));
    }

}
