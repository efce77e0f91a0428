/*
 * A mutable Media value filled through its nested Builder. The builder creates one empty instance,
 * its methods set the two fields, and build() returns that same instance through applyDefaults,
 * which returns it unchanged. equals and hashCode cover both fields, and either may be null.
 */
package ca.evtara.fiberemote.core.media;

import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.vod.Resolution;

public class MediaImpl implements Media {
	Playable playable;
	Resolution resolutionOverride;

	/**
	 * Package-private, so code outside this package obtains instances through builder().
	 */
	MediaImpl() {
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Because of the getClass comparison, another Media implementation holding the same values
		// is never equal, even though the cast below is to the interface.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		Media that = (Media) o;

		if (playable() != null ? !playable().equals(that.playable()) : that.playable() != null) {
			return false;
		}
		if (resolutionOverride() != null ? !resolutionOverride().equals(that.resolutionOverride()) : that.resolutionOverride() != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// A null field hashes as 0; for example a playable hashing to 7 with a null override gives
		// 31 * 7 + 0 = 217.
		int result = (playable() != null ? playable().hashCode() : 0);
		result = 31 * result + (resolutionOverride() != null ? resolutionOverride().hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "Media{" + "playable=" + playable + ", resolutionOverride=" + resolutionOverride + '}';
	}

	public static Builder builder() {
		return new Builder();
	}

	public MediaImpl applyDefaults() {
		return this;
	}

	@Override
	public Playable playable() {
		return playable;
	}

	@Override
	public Resolution resolutionOverride() {
		return resolutionOverride;
	}

	public void setPlayable(Playable playable) {
		this.playable = playable;
	}

	public void setResolutionOverride(Resolution resolutionOverride) {
		this.resolutionOverride = resolutionOverride;
	}

	public static class Builder {
		/**
		 * Each Builder owns exactly one instance, so calling build() twice returns the same
		 * object, and setter calls made after build() still change it.
		 */
		private final MediaImpl instance = new MediaImpl();

		/**
		 * @param value Video to play
		 */
		public Builder playable(Playable value) {
			instance.setPlayable(value);
			return this;
		}

		/**
		 * @param value Use a specific resolution instead of the video resolution
		 */
		public Builder resolutionOverride(Resolution value) {
			instance.setResolutionOverride(value);
			return this;
		}

		public MediaImpl build() {
			return instance.applyDefaults();
		}
	}

}
