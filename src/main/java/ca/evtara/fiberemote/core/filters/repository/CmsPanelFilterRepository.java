package ca.evtara.fiberemote.core.filters.repository;

/**
 * Filter repository for cms panels.
 */
public interface CmsPanelFilterRepository extends FilterRepository {
}
