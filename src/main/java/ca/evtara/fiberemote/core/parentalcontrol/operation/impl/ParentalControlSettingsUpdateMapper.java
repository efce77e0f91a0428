/*
 * Converts parental-control settings updates to and from JSON. toObject() reads five keys into a
 * new settings object and then runs its null check. fromObject() writes the same five keys from
 * any ParentalControlSettingsUpdate, so the names on the wire differ from the Java names but match
 * in both directions.
 */
package ca.evtara.fiberemote.core.parentalcontrol.operation.impl;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

public class ParentalControlSettingsUpdateMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ParentalControlSettingsUpdate>
{
    @Override
    public ParentalControlSettingsUpdate mapObject(SCRATCHJsonRootNode rootNode)
    {
        // Maps the root's object node; toObject holds the key-to-field mapping.
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(ParentalControlSettingsUpdate object)
    {
        return fromObject(object).toString();
    }

    public static ParentalControlSettingsUpdate toObject(SCRATCHJsonNode node)
    {
        // A missing node maps to null rather than to an object holding default values.
        if (node == null) return null;
        ParentalControlSettingsUpdateImpl builder = new ParentalControlSettingsUpdateImpl();
        builder.setAccountSpecific(node.getBoolean("accountSpecific"));
        builder.setBlockedAdvisories(SCRATCHJsonMapperImpl.jsonArrayToStringList(node.getArray("advisoriesLocked")));
        builder.setBlockedRatingsLevel(node.getInt("ratingLockedLevel"));
        builder.setShouldHideUnratedContent(node.getBoolean("unratedLocked"));
        builder.setShouldHideAdultContent(node.getBoolean("adultContentLocked"));
        // applyDefaults() leaves the values as read. validateNonnull() then throws if the
        // advisories list came back null, so a returned object always has a non-null list.
        builder.applyDefaults();

        return builder.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(ParentalControlSettingsUpdate object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }
    
    public static SCRATCHJsonNode fromObject(ParentalControlSettingsUpdate object, SCRATCHMutableJsonNode mutableRootNode)
    {
        // This check comes before the null-object test, so a null root node fails even when object
        // is null.
        Validate.notNull(mutableRootNode);
        if (object == null) return null;

        mutableRootNode.set("accountSpecific", object.accountSpecific());
        mutableRootNode.set("advisoriesLocked", SCRATCHJsonMapperImpl.stringListToJsonArray(object.getBlockedAdvisories()));
        mutableRootNode.set("ratingLockedLevel", object.getBlockedRatingsLevel());
        mutableRootNode.set("unratedLocked", object.shouldHideUnratedContent());
        mutableRootNode.set("adultContentLocked", object.shouldHideAdultContent());

        // Returns the same node that was passed in, now filled with the five keys.
        return mutableRootNode;
    }
}
