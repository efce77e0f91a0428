/*
 * Marker interface that declares no methods of its own.
 */
package ca.evtara.fiberemote.core.movetoscratch.firebase;

public interface SCRATCHFirebaseInstanceIdAdapter {
}
