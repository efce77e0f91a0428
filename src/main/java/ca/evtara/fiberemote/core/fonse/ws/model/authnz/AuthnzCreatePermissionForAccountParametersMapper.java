/*
 * Converts AuthnzCreatePermissionForAccountParameters to and from JSON with two fields, username
 * and password. The overridden mapObject and objectToString route the HTTP mapper base class
 * through the static toObject and fromObject pair, which can also be used on nested nodes.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class AuthnzCreatePermissionForAccountParametersMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AuthnzCreatePermissionForAccountParameters> {
	@Override
	public AuthnzCreatePermissionForAccountParameters mapObject(SCRATCHJsonRootNode aRoot) {
		return AuthnzCreatePermissionForAccountParametersMapper.toObject(aRoot.getObject());
	}

	@Override
	public String objectToString(AuthnzCreatePermissionForAccountParameters aModel) {
		// Expects a non-null model, because fromObject returns null for a null one.
		return fromObject(aModel).toString();
	}

	public static AuthnzCreatePermissionForAccountParameters toObject(SCRATCHJsonNode aNode) {
		// A null node maps to null rather than to an empty model.
		if (aNode == null) return null;
		
		AuthnzCreatePermissionForAccountParametersImpl anAuthnzCreatePermissionForAccountParametersImpl = new AuthnzCreatePermissionForAccountParametersImpl();
		anAuthnzCreatePermissionForAccountParametersImpl.setUsername(aNode.getNullableString("username"));
		anAuthnzCreatePermissionForAccountParametersImpl.setPassword(aNode.getNullableString("password"));
		
		anAuthnzCreatePermissionForAccountParametersImpl.applyDefaults();
		// No validation follows, so missing username or password fields come back as null
		// properties instead of raising an exception.
		return anAuthnzCreatePermissionForAccountParametersImpl;
	}

	public static SCRATCHJsonNode fromObject(AuthnzCreatePermissionForAccountParameters aModel) {
		return fromObject(aModel, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
	}

	public static SCRATCHJsonNode fromObject(AuthnzCreatePermissionForAccountParameters aModel,
			SCRATCHMutableJsonNode aNode) {
		Validate.notNull(aNode);
		// The node check comes first, so a null node throws whatever the model is. The supplied
		// node is filled in place and returned.
		if (aModel == null) return null;
		
		aNode.set("username", aModel.getUsername());
		aNode.set("password", aModel.getPassword());
		
		return aNode;
	}
}
