package ca.evtara.fiberemote.core.media.control.action.impl;

import ca.evtara.fiberemote.core.media.control.action.MediaControlSeekAction;

/**
 * Adds nothing; subclasses supply execute(Object) themselves.
 */
public abstract class BaseMediaControlSeekAction implements MediaControlSeekAction {

}
