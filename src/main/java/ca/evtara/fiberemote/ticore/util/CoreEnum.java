/*
 * Narrows CoreReference to enum-typed values and adds no methods.
 */
package ca.evtara.fiberemote.ticore.util;

public interface CoreEnum<T extends Enum> extends CoreReference<T> {

}
