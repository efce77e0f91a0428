/*
 * Read-only view of a link: title, path, artwork list and qualifiers, implemented by CmsLinkImpl.
 */
package ca.evtara.fiberemote.core.cms.v3.model;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsLinkQualifiers;

import java.util.List;

public interface CmsLink {
    List<Artwork> getArtworks();

    String getPath();

    CmsLinkQualifiers getQualifiers();

    String getTitle();
}
