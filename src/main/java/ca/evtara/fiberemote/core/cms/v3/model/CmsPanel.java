/*
 * Declares the read-only view of a CMS panel that CmsPanelImpl stores and CmsPanelMapper converts
 * to and from JSON, along with the Layout keys used for its layout field.
 */
package ca.evtara.fiberemote.core.cms.v3.model;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.cms.entity.CmsContentType;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiers;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

import java.util.List;

public interface CmsPanel
{
    enum Layout implements SCRATCHKeyType
    {
        BANNER, HSLIDE, HFLOW, LOGIN_BANNER, VFLOW, VOD_PROVIDER_BANNER;

        @Override
        public String getKey()
        {
            // The key is the constant name verbatim, so HFLOW serializes as "HFLOW".
            return name();
        }
    }

    String getId();

    String getTitle();

    Layout getLayout();

    CmsContentType getContentType();

    String getContentQuery();

    SCRATCHJsonRootNode getInlinedContent();

    List<Artwork> getArtworks();

    CmsPanelQualifiers getQualifiers();

    // Mapped from the "isVisible" JSON key
    String visibilityExpression();
}
