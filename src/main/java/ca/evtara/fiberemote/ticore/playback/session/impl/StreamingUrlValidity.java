/*
 * Validity state of a streaming URL: none, valid or invalid.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

public enum StreamingUrlValidity {

    NONE,
    VALID,
    INVALID;
}
