package ca.evtara.fiberemote.core.assetaction;

/**
 * Marker interface for timeshift actions
 */
public interface TimeshiftAction extends AssetAction {}
