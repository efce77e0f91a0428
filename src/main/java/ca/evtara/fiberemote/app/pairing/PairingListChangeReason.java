package ca.evtara.fiberemote.app.pairing;

/**
 * Why the list of paired receivers was sent again.
 */
public enum PairingListChangeReason
{
    REFRESHED,
    STB_ADDED,
    STB_DELETED,
    STB_RENAMED
}
