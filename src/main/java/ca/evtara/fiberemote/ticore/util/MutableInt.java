/*
 * A mutable variant of CoreInt that declares no members of its own.
 */
package ca.evtara.fiberemote.ticore.util;

public interface MutableInt extends CoreInt
{}
