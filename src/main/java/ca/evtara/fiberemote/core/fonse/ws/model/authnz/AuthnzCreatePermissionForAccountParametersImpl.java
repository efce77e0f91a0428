/*
 * Mutable model holding a username and a password, filled by setters or the nested Builder, with
 * equals and hashCode computed over both fields. applyDefaults returns the instance unchanged.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

public class AuthnzCreatePermissionForAccountParametersImpl implements AuthnzCreatePermissionForAccountParameters {
	@Override
	public boolean equals(Object anObject) {
		if (this == anObject) return true;
		// Requires the exact same runtime class, so another implementation with equal fields is
		// not equal.
		if (anObject == null || getClass() != anObject.getClass()) return false;
		
		final AuthnzCreatePermissionForAccountParameters aModel = (AuthnzCreatePermissionForAccountParameters) anObject;
		
		if (getUsername() != null ? !getUsername().equals(aModel.getUsername()) : aModel.getUsername() != null) return false;
		if (getPassword() != null ? !getPassword().equals(aModel.getPassword()) : aModel.getPassword() != null) return false;
		
		return true;
	}

	@Override
	public int hashCode() {
		int result;
		
		result = getUsername() != null ? getUsername().hashCode() : 0;
		// Combines the two hashes with a multiplier of 31. With both fields null the hash is 0,
		// and with only a password set it is that password's hash.
		result = 31 * result + (getPassword() != null ? getPassword().hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "AuthnzCreatePermissionForAccountParameters{" +
			"username=" + username + ", " +
			"password=" + password +
		'}';
	}

	public static class Builder {
		/**
		 * Each setter writes into this one instance and build returns it, so reusing a Builder
		 * returns the same object.
		 */
		private final AuthnzCreatePermissionForAccountParametersImpl instance = new AuthnzCreatePermissionForAccountParametersImpl();

		public Builder username(String aValue) {
			instance.setUsername(aValue);
			return this;
		}

		public Builder password(String aValue) {
			instance.setPassword(aValue);
			return this;
		}
		

		public AuthnzCreatePermissionForAccountParametersImpl build() {
			// No null check runs, so either field may still be null.
			return instance.applyDefaults();
		}
	}

	public AuthnzCreatePermissionForAccountParametersImpl applyDefaults() {
		return this;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public String getUsername() {
		return username;
	}
	

	String password;
	String username;
}
