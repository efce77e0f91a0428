/*
 * Mutable image model with a ratio and a URL, filled by VoiceSearchImageMapper through the
 * setters; it has no validateNonnull, so either field may stay null.
 */
package ca.evtara.fiberemote.core.voicesearch.model;

import ca.evtara.fiberemote.core.artwork.ArtworkRatio;

public class VoiceSearchImageImpl implements VoiceSearchImage {
	ArtworkRatio ratio;
	String url;




	/**
	 * Only an object of this exact class can be equal; ratio and URL are compared with null
	 * counting as equal to null.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		VoiceSearchImage voiceSearchImage = (VoiceSearchImage) o;

		if (getRatio() != null ? !getRatio().equals(voiceSearchImage.getRatio()) : voiceSearchImage.getRatio() != null) return false;
		if (getUrl() != null ? !getUrl().equals(voiceSearchImage.getUrl()) : voiceSearchImage.getUrl() != null) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// For example ratio hash r with a null URL gives 31 * r, and both null give 0.
		int result = getRatio() != null ? getRatio().hashCode() : 0;
		result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "VoiceSearchImage{" +
				"ratio=" + ratio +
				", url=" + url +
				'}';
	}

	public VoiceSearchImageImpl applyDefaults() {
		return this;
	}

	@Override
	public ArtworkRatio getRatio() {
		return ratio;
	}

	public void setRatio(ArtworkRatio ratio) {
		this.ratio = ratio;
	}

	@Override
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
