/*
 * Extends CoreBoolean with a setter taking a primitive boolean and returning a Boolean.
 */
package ca.evtara.fiberemote.ticore.util;

public interface MutableBoolean extends CoreBoolean
{
    Boolean setValue(boolean value);
}
