/*
 * Converts the renew-license request body to and from JSON, where the account id travels under the
 * key tvAccount. The static toObject and fromObject do the conversion, and the instance overrides
 * delegate to them.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class VodAssetRenewLicenseRequestBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<VodAssetRenewLicenseRequestBody> {

    @Override
    public VodAssetRenewLicenseRequestBody mapObject(final SCRATCHJsonRootNode node) {
        return toObject(node.getObject());
    }

    @Override
    public String objectToString(final VodAssetRenewLicenseRequestBody object) {
        SCRATCHJsonNode jsonRootNode = fromObject(object);
        return jsonRootNode.toString();
    }

    /**
     * A null node yields null. Otherwise the tvAccount value is read with getNullableString, so
     * {"tvAccount":"abc"} becomes an object whose tvAccountId is "abc".
     */
    public static VodAssetRenewLicenseRequestBody toObject(final SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        final VodAssetRenewLicenseRequestBodyImpl object = new VodAssetRenewLicenseRequestBodyImpl();
        object.setTvAccountId(node.getNullableString("tvAccount"));
        object.applyDefaults();

        return object;
    }

    public static SCRATCHJsonNode fromObject(final VodAssetRenewLicenseRequestBody object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The node is validated before the null-object check, so a null node is rejected even when
     * object is null; a null object returns null instead of the node.
     */
    public static SCRATCHJsonNode fromObject(final VodAssetRenewLicenseRequestBody object, final SCRATCHMutableJsonNode node) {
        Validate.notNull(node);

        if (object == null) {
            return null;
        }

        node.set("tvAccount", object.tvAccountId());
        return node;
    }
}
