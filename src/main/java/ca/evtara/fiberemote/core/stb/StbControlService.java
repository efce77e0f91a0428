package ca.evtara.fiberemote.core.stb;

/**
 * Adds no methods. It lets one object be passed wherever either service is expected.
 */
public interface StbControlService extends TuningService, StbService
{
    //interface combining the two methods of control
}
