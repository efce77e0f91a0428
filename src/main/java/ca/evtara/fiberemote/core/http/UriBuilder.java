/*
 * Adds nothing to SCRATCHUriBuilder; it only exposes it under this package.
 */
package ca.evtara.fiberemote.core.http;

import com.dralanor.scratch.core.http.SCRATCHUriBuilder;

public class UriBuilder extends SCRATCHUriBuilder {

}
