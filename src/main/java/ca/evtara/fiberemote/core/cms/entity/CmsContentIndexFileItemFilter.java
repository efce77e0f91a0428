/*
 * Declares a filter over content-index file entries that is also Serializable.
 */
package ca.evtara.fiberemote.core.cms.entity;

import ca.evtara.fiberemote.ticore.filters.Filter;

import java.io.Serializable;

public interface CmsContentIndexFileItemFilter extends Filter<CmsContentFile>, Serializable {
}
