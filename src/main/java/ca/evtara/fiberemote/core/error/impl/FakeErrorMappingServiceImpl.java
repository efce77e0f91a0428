/*
 * Implements the service interface but declares no members of its own.
 */
package ca.evtara.fiberemote.core.error.impl;

import ca.evtara.fiberemote.core.error.ErrorMappingService;

public class FakeErrorMappingServiceImpl implements ErrorMappingService {

}
