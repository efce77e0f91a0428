/*
 * Joins CoreString with MutableReference of String and adds nothing else.
 */
package ca.evtara.fiberemote.ticore.util;

public interface MutableString extends CoreString, MutableReference<String>
{
}
