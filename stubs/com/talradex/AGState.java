// Stand-in for com.talradex.AGState, the state of the request-signing library's guard (the library is
// served by no registry). Only the states the stand-in APIGuard goes through.
package com.talradex;

public enum AGState {
    APIGuardStateNotInitialized,
    APIGuardStateInitializing,
    APIGuardStateReady,
    APIGuardStateFailed
}
