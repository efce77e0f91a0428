/*
 * Converts AuthnzCreateAuthTokenParameters to and from JSON holding one field, tvAccount. Reading
 * goes through toObject, which builds the Impl, applies defaults and validates. Writing goes
 * through fromObject, either into a fresh node or into one the caller supplies.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class AuthnzCreateAuthTokenParametersMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AuthnzCreateAuthTokenParameters> {
	@Override
	public AuthnzCreateAuthTokenParameters mapObject(SCRATCHJsonRootNode aRoot) {
		return AuthnzCreateAuthTokenParametersMapper.toObject(aRoot.getObject());
	}

	@Override
	public String objectToString(AuthnzCreateAuthTokenParameters aModel) {
		return fromObject(aModel).toString();
	}

	public static AuthnzCreateAuthTokenParameters toObject(SCRATCHJsonNode aNode) {
		if (aNode == null) return null;

		AuthnzCreateAuthTokenParametersImpl anAuthnzCreateAuthTokenParametersImpl = new AuthnzCreateAuthTokenParametersImpl();
		anAuthnzCreateAuthTokenParametersImpl.setTvAccount(aNode.getNullableString("tvAccount"));

		anAuthnzCreateAuthTokenParametersImpl.applyDefaults();
		// A JSON object without tvAccount, or with tvAccount null, throws
		// SCRATCHModelNullFieldException here instead of returning a partial model.
		return anAuthnzCreateAuthTokenParametersImpl.validateNonnull();
	}

	public static SCRATCHJsonNode fromObject(AuthnzCreateAuthTokenParameters aModel) {
		return fromObject(aModel, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
	}

	public static SCRATCHJsonNode fromObject(AuthnzCreateAuthTokenParameters aModel,
	SCRATCHMutableJsonNode aNode) {
		Validate.notNull(aNode);
		// Writing does not validate, so a model with a null tvAccount is still written. The node
		// must be non-null even when the model is null.
		if (aModel == null) return null;
		aNode.set("tvAccount", aModel.tvAccount());

		return aNode;
	}
}
