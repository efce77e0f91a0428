/*
 * Lists the two access networks and makes each constant its own key-type value. The JSON key is
 * the constant's name, so WIFI maps to "WIFI".
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeSerializer;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeWithValue;

public enum AuthnzAccessNetwork implements SCRATCHKeyTypeWithValue<AuthnzAccessNetwork> {
	WIFI, MOBILE;

	@Override
	public String getKey() {
		return name();
	}

	@Override
	public AuthnzAccessNetwork getValue() {
		return this;
	}

	static class Serializer extends KeyTypeSerializer<AuthnzAccessNetwork> {
		public Serializer() {
			super(AuthnzAccessNetwork.values());
		}
	}
}
