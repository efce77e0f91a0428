/*
 * Adds to the filter contract a setFilter call that takes a language key.
 */
package ca.evtara.fiberemote.core.filters.repository;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public interface CmsPanelLanguageFilterRepository extends FilterRepository {
    void setFilter(SCRATCHKeyType languageKey);
}
