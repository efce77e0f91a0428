/*
 * Converts AuthnzClientInfo to and from JSON with two fields, name and version. mapObject and
 * objectToString adapt the static toObject and fromObject pair to the bidirectional HTTP mapper
 * base class, and other code can call those statics directly on nested nodes.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class AuthnzClientInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AuthnzClientInfo> {
	@Override
	public AuthnzClientInfo mapObject(SCRATCHJsonRootNode jsonRootNode) {
		return toObject(jsonRootNode.getObject());
	}

	@Override
	public String objectToString(AuthnzClientInfo object) {
		// Expects a non-null object, because fromObject returns null for a null model.
		return fromObject(object).toString();
	}

	public static AuthnzClientInfo toObject(SCRATCHJsonNode aNode) {
		// A missing node yields null, and missing name or version fields leave those properties
		// null.
		if (aNode == null) return null;
		
		AuthnzClientInfoImpl anAuthnzClientInfoImpl = new AuthnzClientInfoImpl();
		anAuthnzClientInfoImpl.setName(aNode.getNullableString("name"));
		anAuthnzClientInfoImpl.setVersion(aNode.getNullableString("version"));
		
		anAuthnzClientInfoImpl.applyDefaults();
		return anAuthnzClientInfoImpl;
	}

	public static SCRATCHJsonNode fromObject(AuthnzClientInfo aModel) {
		return fromObject(aModel, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
	}

	public static SCRATCHJsonNode fromObject(AuthnzClientInfo aModel,
			SCRATCHMutableJsonNode aNode) {
		Validate.notNull(aNode);
		// The node is checked before the model, so a null node throws even when the model is null.
		// The given node is filled in place and returned.
		if (aModel == null) return null;
		
		aNode.set("name", aModel.getName());
		aNode.set("version", aModel.getVersion());
		
		return aNode;
	}
}
