package ca.evtara.fiberemote.core.cms.entity;

import java.io.Serializable;

/**
 * class that represent the content of the content index file
 */
public interface CmsContentIndex extends Serializable {
    /**
     *
     * @return
     *      find the first item in the list of items that matches the supplied filter
     */
    CmsContentFile findItem(CmsContentIndexFileItemFilter fileItemFilter);
}
