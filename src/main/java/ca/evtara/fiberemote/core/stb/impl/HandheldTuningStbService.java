package ca.evtara.fiberemote.core.stb.impl;

import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.stb.TuningService;

/** 
 * A marker interface to declare that a service supports both
 * the TuningService and the StbService interfaces.
 ***/
public interface HandheldTuningStbService extends TuningService, StbService {}
