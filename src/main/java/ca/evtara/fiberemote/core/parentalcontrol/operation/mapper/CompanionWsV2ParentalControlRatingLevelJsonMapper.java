/*
 * Turns a JSON object whose keys are numeric levels into a sorted, read-only list of rating
 * levels. Each level carries its set of rating names and its English and French aliases. A null
 * node gives an empty list, not null.
 */
package ca.evtara.fiberemote.core.parentalcontrol.operation.mapper;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlRatingLevel;
import ca.evtara.fiberemote.core.parentalcontrol.impl.ParentalControlRatingLevelImpl;

import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*package*/final class CompanionWsV2ParentalControlRatingLevelJsonMapper
{
    // ---------------------------------------------------------------------------
    //      Methods
    // ---------------------------------------------------------------------------

    /*package*/ static List<ParentalControlRatingLevel> getParentalControlRatingLevel(SCRATCHJsonNode ratingLevelsNodes)
    {
        List<ParentalControlRatingLevel> ratingLevels = new ArrayList<ParentalControlRatingLevel>();
        
        if (ratingLevelsNodes != null)
        {
            // Each key is parsed with Integer.parseInt below, so a non-numeric key throws
            // NumberFormatException.
            Set<String> keys = ratingLevelsNodes.keySet();

            // Each key is the numeric level of the rating level node
            for (String key : keys)
            {
                SCRATCHJsonNode ratingLevel = ratingLevelsNodes.getNode(key);
                // A null child node is skipped instead of failing the whole mapping.
                if (ratingLevel != null)
                {
                    SCRATCHJsonArray tmpArray = ratingLevel.getArray("ratings");
                    // A HashSet drops both duplicates and order: an array of "A", "A", "B" gives a
                    // two-element collection.
                    Collection<String> ratings = new HashSet<String>();
                    for (int i = 0; i < tmpArray.size(); ++i)
                    {
                        ratings.add(tmpArray.getString(i));
                    }
                    ParentalControlRatingLevel parentalControlRatingLevel = new ParentalControlRatingLevelImpl(
                            Integer.parseInt(key),
                            ratings,
                            ratingLevel.getString("aliasEn"),
                            ratingLevel.getString("aliasFr"));
                    
                    ratingLevels.add(parentalControlRatingLevel);
                }
            }
        }
        // The list is sorted by ParentalControlRatingLevel's natural ordering, so the order of the
        // key set does not matter. The unmodifiable wrapper then stops callers from changing the
        // list.
        Collections.sort(ratingLevels);
        return Collections.unmodifiableList(ratingLevels);
    }
}
