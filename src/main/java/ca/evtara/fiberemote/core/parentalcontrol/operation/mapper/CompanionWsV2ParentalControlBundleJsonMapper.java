/*
 * Builds a ParentalControlBundle from a JSON node that holds rating levels and advisories. Rating
 * levels are handed to the package's rating-level mapper. Each entry of the advisories array
 * becomes an advisory built from its name and its English and French aliases. A bundle is returned
 * only when both lists end up non-empty; otherwise the result is null.
 */
package ca.evtara.fiberemote.core.parentalcontrol.operation.mapper;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlAdvisory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlBundle;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlRatingLevel;
import ca.evtara.fiberemote.core.parentalcontrol.impl.ParentalControlAdvisoryImpl;
import ca.evtara.fiberemote.core.parentalcontrol.impl.ParentalControlBundleImpl;

import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.ArrayList;
import java.util.List;

public class CompanionWsV2ParentalControlBundleJsonMapper
{
    // ---------------------------------------------------------------------------
    //      Public methods
    // ---------------------------------------------------------------------------

    public ParentalControlBundle mapObject(SCRATCHJsonNode node)
    {
        List<ParentalControlRatingLevel> ratingLevels = CompanionWsV2ParentalControlRatingLevelJsonMapper.getParentalControlRatingLevel(node.getNode("ratingLevels"));
        List<ParentalControlAdvisory> advisories = new ArrayList<ParentalControlAdvisory>();
        // A missing advisories array leaves the list empty, which makes the method return null
        // below.
        SCRATCHJsonArray array = node.getArray("advisories");
        if (array != null)
        {
            for (int i = 0; i < array.size(); i++)
            {
                SCRATCHJsonNode tmpNode = array.getNode(i);
                advisories.add(new ParentalControlAdvisoryImpl(tmpNode.getString("name"), tmpNode.getString("aliasEn"), tmpNode.getString("aliasFr")));
            }
        }
        // Example: three rating levels with no advisories still yield null, so callers must handle
        // a null bundle.
        if (ratingLevels.isEmpty() || advisories.isEmpty())
        {
            return null;
        }
        return new ParentalControlBundleImpl(ratingLevels, advisories);
    }

}
