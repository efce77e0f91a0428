/*
 * Mutable holder for an app id and a content id. It can be copied from any ExternalAppId and has
 * value equality over both fields, either of which may be null.
 */
package ca.evtara.fiberemote.core.vod.entity;

import com.dralanor.scratch.model.SCRATCHCopyable;

public class ExternalAppIdImpl implements ExternalAppId, SCRATCHCopyable {

	String appId;
	String contentId;

	/**
	 * The argument must be non-null, because copyFrom reads its getters directly.
	 */
	public ExternalAppIdImpl(ExternalAppId externalAppId) {
		this();
		copyFrom(externalAppId);
	}
	
	public ExternalAppIdImpl() {
	}

	@SuppressWarnings("RedundantIfStatement")
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing getClass means a subclass instance is never equal to an ExternalAppIdImpl,
		// even when both ids match.
		if (o == null || getClass() != o.getClass()) return false;

		ExternalAppId that = (ExternalAppId) o;

		if (getAppId() != null ? !getAppId().equals(that.getAppId()) : that.getAppId() != null) return false;
		if (getContentId() != null ? !getContentId().equals(that.getContentId()) : that.getContentId() != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Combines the two hashes as 31*appHash+contentHash, with null counting as 0, which
		// matches the fields that equals compares.
		int result = getAppId() != null ? getAppId().hashCode() : 0;
		result = 31 * result + (getContentId() != null ? getContentId().hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "ExternalAppId{" +
				"appId=" + appId +
				", contentId=" + contentId +
				"}";
	}

	public void copyFrom(ExternalAppId copyFrom) {
		this.appId = copyFrom.getAppId();
		this.contentId = copyFrom.getContentId();
	}

	/**
	 * Sets nothing and returns this unchanged.
	 */
	public ExternalAppIdImpl applyDefaults() {
		return this;
	}

	// ==============================
	// Property Getters

	public String getAppId() {
		return appId;
	}

	public String getContentId() {
		return contentId;
	}

	// ==============================
	// Property Setters

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
}
