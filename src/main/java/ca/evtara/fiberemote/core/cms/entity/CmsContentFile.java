package ca.evtara.fiberemote.core.cms.entity;

import java.io.Serializable;

/**
 * this interface represents a link to a file in content index
 */
public interface CmsContentFile extends Serializable, QualifiedNode {
    /**
     * Base path for this file's sub items, kept apart from its own getPath().
     */
    String getSubItemsBasePath();

    CmsContentType getContentType();

    String getTitle();

    String getPath();
}
