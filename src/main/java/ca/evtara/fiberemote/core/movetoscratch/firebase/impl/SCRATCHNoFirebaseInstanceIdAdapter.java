/*
 * Empty implementation of the instance-id adapter interface, which has no methods to implement.
 */
package ca.evtara.fiberemote.core.movetoscratch.firebase.impl;

import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseInstanceIdAdapter;

public class SCRATCHNoFirebaseInstanceIdAdapter implements SCRATCHFirebaseInstanceIdAdapter {
}
