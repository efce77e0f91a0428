/*
 * Mutable model for a continue-enjoying entry with a single field, the asset id, which is set
 * through setAssetId and then checked by validateNonnull, which rejects a null id. Equality and
 * hash depend on the asset id alone.
 */
package ca.evtara.fiberemote.core.voicesearch.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class VoiceSearchContinueEnjoyingImpl implements VoiceSearchContinueEnjoying {
	String assetId;



	/**
	 * Package-private, so instances are made inside this package, as
	 * VoiceSearchContinueEnjoyingMapper.toObject does.
	 */
	VoiceSearchContinueEnjoyingImpl() {
	}

	/**
	 * Only an object of this exact class can be equal; another VoiceSearchContinueEnjoying
	 * implementation with the same id is not.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		VoiceSearchContinueEnjoying voiceSearchContinueEnjoying = (VoiceSearchContinueEnjoying) o;

		if (getAssetId() != null ? !getAssetId().equals(voiceSearchContinueEnjoying.getAssetId()) : voiceSearchContinueEnjoying.getAssetId() != null) return false;
		return true;
	}

	@Override
	public int hashCode() {
		return getAssetId() != null ? getAssetId().hashCode() : 0;
	}

	@Override
	public String toString() {
		return "VoiceSearchContinueEnjoying{" +
				"assetId=" + assetId +
				'}';
	}

	/**
	 * A null asset id throws with the message "Null nonnull fields: assetId"; otherwise this
	 * returns the object itself so it can end a build chain.
	 */
	public VoiceSearchContinueEnjoying validateNonnull() {
		List<String> nullFields = new ArrayList<String>();
		if (getAssetId() == null) {
			nullFields.add("assetId");
		}
		if (!nullFields.isEmpty()) {
			throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
		}
		return this;
	}

	public VoiceSearchContinueEnjoyingImpl applyDefaults() {
		return this;
	}

	@Override
	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}
}
