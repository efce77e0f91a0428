/*
 * Read-only view of one bundle entry: a path plus its qualifiers.
 */
package ca.evtara.fiberemote.core.cms.v3.model;

import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsBundleContentQualifiers;

public interface CmsBundleContent {
    String getPath();

    CmsBundleContentQualifiers getQualifiers();
}
