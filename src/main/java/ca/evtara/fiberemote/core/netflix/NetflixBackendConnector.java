/*
 * Declares the one backend call, which posts a PADI body and returns an operation yielding a PADI
 * token.
 */
package ca.evtara.fiberemote.core.netflix;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface NetflixBackendConnector
{
	SCRATCHOperation<NetflixPADIToken> getPADIToken( 
		NetflixPADIBody body
	);
}
