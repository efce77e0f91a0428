/*
 * Narrows CoreReference to String values and adds no methods.
 */
package ca.evtara.fiberemote.ticore.util;

public interface CoreString extends CoreReference<String> {

}
