/*
 * Lists two HTTP client choices, KTOR and SCRATCH, with no behavior attached.
 */
package ca.evtara.fiberemote.core.http;

public enum HttpClient {
    KTOR,
    SCRATCH
}
