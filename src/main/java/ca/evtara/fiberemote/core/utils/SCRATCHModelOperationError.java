/*
 * Error value made of a numeric code, a domain and a message.
 */
package ca.evtara.fiberemote.core.utils;

public interface SCRATCHModelOperationError {
    public int code();
    public String domain();
    public String message();
}
