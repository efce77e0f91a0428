/*
 * Receives HTTP status codes from error mapping so implementations can react to them.
 */
package ca.evtara.fiberemote.core.fonse.ws;

public interface FonseHttpErrorCodeProcessor {

    void process(int httpCode);

}
