package ca.evtara.fiberemote.core.fonse;

/**
 * Version of the web-service API an environment talks to.
 */
public enum FonseAPIVersion
{
    V3
}
