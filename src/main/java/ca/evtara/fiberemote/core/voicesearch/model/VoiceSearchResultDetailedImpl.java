/*
 * Mutable model for a detailed search result with twelve fields, filled through its setters and
 * finished in two steps. applyDefaults replaces a null availableOn, and validateNonnull rejects
 * the object if any of the five required fields is null. Equality and hashing cover all twelve
 * fields in one fixed order, and the other seven fields are optional and may stay null.
 */
package ca.evtara.fiberemote.core.voicesearch.model;

import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VoiceSearchResultDetailedImpl implements VoiceSearchResultDetailed {
	/**
	 * Required, and applyDefaults fills it when null, so it is the only required field with a
	 * default.
	 */
	List<VoiceSearchResultSource> availableOn;
	VoiceSearchContinueEnjoying continueEnjoying;
	String description;
	Long duration;
	UniversalAssetId id;
	VoiceSearchImage image;
	String name;
	Integer productionYear;
	/**
	 * Required like id, name and type, with no default, so a null value makes validateNonnull
	 * throw.
	 */
	List<String> providers;
	VoiceSearchResultType type;
	Integer videoHeight;
	Integer videoWidth;


	/**
	 * Package-private, so only code in this package creates instances.
	 */
	VoiceSearchResultDetailedImpl() {
	}

	/**
	 * Requires the exact same class, then compares fields from providers through availableOn and
	 * returns false at the first difference; two nulls count as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		VoiceSearchResultDetailed voiceSearchResultDetailed = (VoiceSearchResultDetailed) o;

		if (getProviders() != null ? !getProviders().equals(voiceSearchResultDetailed.getProviders()) : voiceSearchResultDetailed.getProviders() != null) return false;
		if (getDescription() != null ? !getDescription().equals(voiceSearchResultDetailed.getDescription()) : voiceSearchResultDetailed.getDescription() != null) return false;
		if (getProductionYear() != null ? !getProductionYear().equals(voiceSearchResultDetailed.getProductionYear()) : voiceSearchResultDetailed.getProductionYear() != null) return false;
		if (getDuration() != null ? !getDuration().equals(voiceSearchResultDetailed.getDuration()) : voiceSearchResultDetailed.getDuration() != null) return false;
		if (getImage() != null ? !getImage().equals(voiceSearchResultDetailed.getImage()) : voiceSearchResultDetailed.getImage() != null) return false;
		if (getVideoWidth() != null ? !getVideoWidth().equals(voiceSearchResultDetailed.getVideoWidth()) : voiceSearchResultDetailed.getVideoWidth() != null) return false;
		if (getVideoHeight() != null ? !getVideoHeight().equals(voiceSearchResultDetailed.getVideoHeight()) : voiceSearchResultDetailed.getVideoHeight() != null) return false;
		if (getContinueEnjoying() != null ? !getContinueEnjoying().equals(voiceSearchResultDetailed.getContinueEnjoying()) : voiceSearchResultDetailed.getContinueEnjoying() != null) return false;
		if (getId() != null ? !getId().equals(voiceSearchResultDetailed.getId()) : voiceSearchResultDetailed.getId() != null) return false;
		if (getName() != null ? !getName().equals(voiceSearchResultDetailed.getName()) : voiceSearchResultDetailed.getName() != null) return false;
		if (getType() != null ? !getType().equals(voiceSearchResultDetailed.getType()) : voiceSearchResultDetailed.getType() != null) return false;
		if (getAvailableOn() != null ? !getAvailableOn().equals(voiceSearchResultDetailed.getAvailableOn()) : voiceSearchResultDetailed.getAvailableOn() != null) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Folds the same twelve fields in the same order as equals with multiplier 31, and a null
		// field adds 0. With only availableOn set to hash h the result is h; with only providers
		// set to p it is p times 31 to the eleventh, wrapping on int overflow.
		int result = getProviders() != null ? getProviders().hashCode() : 0;
		result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
		result = 31 * result + (getProductionYear() != null ? getProductionYear().hashCode() : 0);
		result = 31 * result + (getDuration() != null ? getDuration().hashCode() : 0);
		result = 31 * result + (getImage() != null ? getImage().hashCode() : 0);
		result = 31 * result + (getVideoWidth() != null ? getVideoWidth().hashCode() : 0);
		result = 31 * result + (getVideoHeight() != null ? getVideoHeight().hashCode() : 0);
		result = 31 * result + (getContinueEnjoying() != null ? getContinueEnjoying().hashCode() : 0);
		result = 31 * result + (getId() != null ? getId().hashCode() : 0);
		result = 31 * result + (getName() != null ? getName().hashCode() : 0);
		result = 31 * result + (getType() != null ? getType().hashCode() : 0);
		result = 31 * result + (getAvailableOn() != null ? getAvailableOn().hashCode() : 0);
		return result;
	}

	/**
	 * Builds the text from the fields directly rather than through the getters.
	 */
	@Override
	public String toString() {
		return "VoiceSearchResultDetailed{" +
				"description=" + description +
				", productionYear=" + productionYear +
				", duration=" + duration +
				", image=" + image +
				", videoWidth=" + videoWidth +
				", videoHeight=" + videoHeight +
				", continueEnjoying=" + continueEnjoying +
				", id=" + id +
				", name=" + name +
				", type=" + type +
				", availableOn=" + availableOn +
				'}';
	}

	/**
	 * Collects every missing required field before throwing, so id and name both null give "Null
	 * nonnull fields: id, name"; the seven optional fields are not checked.
	 */
	public VoiceSearchResultDetailed validateNonnull() {
		List<String> nullFields = new ArrayList<String>();
		if (getProviders() == null) {
			nullFields.add("providers");
		}
		if (getId() == null) {
			nullFields.add("id");
		}
		if (getName() == null) {
			nullFields.add("name");
		}
		if (getType() == null) {
			nullFields.add("type");
		}
		if (getAvailableOn() == null) {
			nullFields.add("availableOn");
		}
		if (!nullFields.isEmpty()) {
			throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
		}
		return this;
	}

	/**
	 * Run it before validateNonnull so that a missing availableOn takes the default list instead
	 * of being reported as null.
	 */
	public VoiceSearchResultDetailedImpl applyDefaults() {
		if (getAvailableOn() == null) {
			// An empty parameter map, so the provider gets no options beyond the requested List
			// type.
			Map<String, Object> modelDefaultProvider = SCRATCHMapBuilder.builder().build();
			// Only availableOn gets a default; every other field keeps whatever the setters left,
			// including null.
			setAvailableOn(new SCRATCHDefaultProviderEmptyList<VoiceSearchResultSource>().provide(List.class, modelDefaultProvider));
		}
		return this;
	}

	@Override
	public List<VoiceSearchResultSource> getAvailableOn() {
		return availableOn;
	}

	@Override
	public VoiceSearchContinueEnjoying getContinueEnjoying() {
		return continueEnjoying;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public Long getDuration() {
		return duration;
	}

	@Override
	public UniversalAssetId getId() {
		return id;
	}

	@Override
	public VoiceSearchImage getImage() {
		return image;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Integer getProductionYear() {
		return productionYear;
	}

	@Override
	public List<String> getProviders() {
		return providers;
	}

	@Override
	public VoiceSearchResultType getType() {
		return type;
	}

	@Override
	public Integer getVideoHeight() {
		return videoHeight;
	}

	@Override
	public Integer getVideoWidth() {
		return videoWidth;
	}

	/**
	 * Stores the reference as passed; nothing checks it until validateNonnull runs.
	 */
	public void setAvailableOn(List<VoiceSearchResultSource> availableOn) {
		this.availableOn = availableOn;
	}

	public void setContinueEnjoying(VoiceSearchContinueEnjoying continueEnjoying) {
		this.continueEnjoying = continueEnjoying;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public void setId(UniversalAssetId id) {
		this.id = id;
	}

	public void setImage(VoiceSearchImage image) {
		this.image = image;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProductionYear(Integer productionYear) {
		this.productionYear = productionYear;
	}

	public void setProviders(List<String> providers) {
		this.providers = providers;
	}

	public void setType(VoiceSearchResultType type) {
		this.type = type;
	}

	public void setVideoHeight(Integer videoHeight) {
		this.videoHeight = videoHeight;
	}

	public void setVideoWidth(Integer videoWidth) {
		this.videoWidth = videoWidth;
	}
}
