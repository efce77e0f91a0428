/*
 * Adds device availability, a page id and a section id to the shared node qualifiers.
 */
package ca.evtara.fiberemote.core.cms.v3.model.qualifiers;

public interface CmsLinkQualifiers extends CmsNodeQualifiers {

    Boolean availableOnDevice();

    String pageId();

    String sectionId();

}
