/*
 * Contract for sending a given number of requests to trigger HTTP errors.
 */
package ca.evtara.fiberemote.core.debug;

public interface FonseHttpTooManyRequestsErrorsGenerator {
    void generate(int amount);
}
