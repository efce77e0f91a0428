/*
 * Mutable model holding one tvAccount string, filled by the Builder or by setters, with equals and
 * hashCode based on that field. validateNonnull enforces that tvAccount is set. build and
 * applyDefaults check nothing, so callers that need that guarantee must call validateNonnull
 * themselves.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class AuthnzCreateAuthTokenParametersImpl implements AuthnzCreateAuthTokenParameters {
	/**
	 * Package-private, so code outside this package creates instances through builder().
	 */
	AuthnzCreateAuthTokenParametersImpl() {
	}

	@Override
	public boolean equals(Object anObject) {
		if (this == anObject) return true;
		// Requires the exact same runtime class, so another implementation of the interface with
		// an equal tvAccount is never equal.
		if (anObject == null || getClass() != anObject.getClass()) return false;

		final AuthnzCreateAuthTokenParameters aModel = (AuthnzCreateAuthTokenParameters) anObject;

		if (tvAccount() != null ? !tvAccount().equals(aModel.tvAccount()) : aModel.tvAccount() != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result;

		result = tvAccount() != null ? tvAccount().hashCode() : 0;
		return result;
	}

	@Override
	public String toString() {
		return "AuthnzCreateAuthTokenParameters{" +
			"tvAccount=" + tvAccount +
		'}';
	}

	public AuthnzCreateAuthTokenParameters validateNonnull() {
		List<String> aNullFields = new ArrayList<String>();

		if (tvAccount() == null) {
			aNullFields.add("tvAccount");
		}

		if (!aNullFields.isEmpty()) {
			// With a null tvAccount, the message reads "Null nonnull fields: tvAccount".
			throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(aNullFields, ", "));
		}

		return this;
	}

	public static AuthnzCreateAuthTokenParametersImpl.Builder builder() {
		return new AuthnzCreateAuthTokenParametersImpl.Builder();
	}

	public static class Builder {
		/**
		 * Each setter mutates this single instance and build returns it. A reused Builder
		 * therefore hands back the same object, and later setter calls change results that were
		 * already built.
		 */
		private final AuthnzCreateAuthTokenParametersImpl instance = new AuthnzCreateAuthTokenParametersImpl();

		public Builder tvAccount(String aValue) {
			instance.setTvAccount(aValue);
			return this;
		}

		public AuthnzCreateAuthTokenParametersImpl build() {
			return instance.applyDefaults();
		}
	}

	public AuthnzCreateAuthTokenParametersImpl applyDefaults() {
		return this;
	}

	public void setTvAccount(String tvAccount) {
		this.tvAccount = tvAccount;
	}

	@Override
	public String tvAccount() {
		return tvAccount;
	}

	String tvAccount;
}
