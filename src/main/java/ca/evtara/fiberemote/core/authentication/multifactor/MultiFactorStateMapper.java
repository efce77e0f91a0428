/*
 * Converts MultiFactorState to and from a JSON object with the keys expiresAt, status, stateToken,
 * accessToken, refreshToken and sessionToken. The static toObject and fromObject do the work, and
 * the overrides adapt them to the HTTP mapper base class.
 */
package ca.evtara.fiberemote.core.authentication.multifactor;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHEnumUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class MultiFactorStateMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<MultiFactorState> {

    @Override
    public MultiFactorState mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(MultiFactorState object) {
        return fromObject(object).toString();
    }

    public static MultiFactorState toObject(SCRATCHJsonNode jsonNode) {
        // A null node maps to null, not to MultiFactorState.None.
        if (jsonNode == null) {
            return null;
        }

        MultiFactorStateImpl result = new MultiFactorStateImpl();
        // expiresAt and status are read with getInstant and getString, not with the nullable
        // accessor used for the four tokens.
        result.setExpiresAt(jsonNode.getInstant("expiresAt"));
        // SCRATCHEnumUtils.getEnum matches the status text against the Status constants. Since
        // fromObject writes name(), a value written there, such as SUCCESS, reads back as the same
        // constant.
        result.setStatus(SCRATCHEnumUtils.getEnum(MultiFactorState.Status.values(), jsonNode.getString("status")));
        result.setStateToken(jsonNode.getNullableString("stateToken"));
        result.setAccessToken(jsonNode.getNullableString("accessToken"));
        result.setRefreshToken(jsonNode.getNullableString("refreshToken"));
        result.setSessionToken(jsonNode.getNullableString("sessionToken"));

        return result.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(MultiFactorState object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(MultiFactorState object, SCRATCHMutableJsonNode jsonNode) {
        // As in the parameters mapper, this check runs before the null-object test.
        Validate.notNull(jsonNode);

        if (object == null) {
            return null;
        }

        jsonNode.set("expiresAt", object.expiresAt());
        // A null status is written as null, so name() is never called on it.
        jsonNode.set("status", object.status() != null ? object.status().name() : null);
        jsonNode.set("stateToken", object.stateToken());
        jsonNode.set("accessToken", object.accessToken());
        jsonNode.set("refreshToken", object.refreshToken());
        jsonNode.set("sessionToken", object.sessionToken());

        return jsonNode;
    }
}
