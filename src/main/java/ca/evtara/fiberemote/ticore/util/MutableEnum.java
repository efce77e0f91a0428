/*
 * Combines the CoreEnum view with the setter from MutableReference.
 */
package ca.evtara.fiberemote.ticore.util;

public interface MutableEnum<T extends Enum> extends CoreEnum<T>, MutableReference<T>
{}
