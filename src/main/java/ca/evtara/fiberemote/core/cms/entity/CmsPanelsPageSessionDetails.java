package ca.evtara.fiberemote.core.cms.entity;

import ca.evtara.fiberemote.ticore.Feature;

import java.util.Set;

/**
 * Session values that determine which panels a CMS page shows.
 */
public interface CmsPanelsPageSessionDetails
{
    String tvAccountId();

    Set<Feature> availableFeatures();

    /**
     * Contains the external app ids available to the account.
     */
    Set<String> availableExternalSubscriptions();
}
