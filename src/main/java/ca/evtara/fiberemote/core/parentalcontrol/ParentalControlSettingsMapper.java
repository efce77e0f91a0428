/*
 * Converts parental control settings to and from JSON. toObject reads the keys advisoriesLocked,
 * ratingLockedLevel, unratedLocked, adultContentLocked and isInherited into a
 * ParentalControlSettingsImpl and checks the advisory list, while fromObject writes the same keys
 * into a mutable node. mapObject and objectToString connect the HTTP mapper base class to these
 * methods.
 */
package ca.evtara.fiberemote.core.parentalcontrol;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

public class ParentalControlSettingsMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ParentalControlSettings> {
    @Override
    public ParentalControlSettings mapObject(SCRATCHJsonRootNode node) {
        return toObject(node.getObject());
    }

    @Override
    public String objectToString(ParentalControlSettings model) {
        return fromObject(model).toString();
    }

    public static ParentalControlSettings toObject(SCRATCHJsonNode jsonNode) {
        // A missing node gives null instead of an empty settings object.
        if (jsonNode == null) {
            return null;
        }
        ParentalControlSettingsImpl object = new ParentalControlSettingsImpl();
        object.setBlockedAdvisories(SCRATCHJsonMapperImpl.jsonArrayToStringList(jsonNode.getArray("advisoriesLocked")));
        object.setBlockedRatingsLevel(jsonNode.getInt("ratingLockedLevel"));
        object.setShouldHideUnratedContent(jsonNode.getBoolean("unratedLocked"));
        object.setShouldHideAdultContent(jsonNode.getBoolean("adultContentLocked"));
        object.setIsInherited(jsonNode.getBoolean("isInherited"));
        object.applyDefaults();
        // Throws SCRATCHModelNullFieldException when the advisory list comes out null; otherwise
        // returns the filled object.
        return object.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(ParentalControlSettings object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(ParentalControlSettings object, SCRATCHMutableJsonNode result) {
        // This check runs before the null model test, so a null target node fails even when the
        // model is null.
        Validate.notNull(result);
        // A null model gives null and leaves the target node untouched.
        if (object == null) {
            return null;
        }
        result.set("advisoriesLocked", SCRATCHJsonMapperImpl.stringListToJsonArray(object.getBlockedAdvisories()));
        result.set("ratingLockedLevel", Integer.valueOf(object.getBlockedRatingsLevel()));
        result.set("unratedLocked", Boolean.valueOf(object.shouldHideUnratedContent()));
        result.set("adultContentLocked", Boolean.valueOf(object.shouldHideAdultContent()));
        result.set("isInherited", Boolean.valueOf(object.isInherited()));
        return result;
    }

}
