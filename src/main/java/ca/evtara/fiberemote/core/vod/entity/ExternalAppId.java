/*
 * Serializable pairing of an external application id with a content id.
 */
package ca.evtara.fiberemote.core.vod.entity;

import java.io.Serializable;

public interface ExternalAppId extends Serializable {
	String getAppId();
	String getContentId();
}
