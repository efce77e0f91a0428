/*
 * Runtime exception whose message names the unexpected value's canonical class and its string
 * form.
 */
package ca.evtara.fiberemote.ticore.exception;

public class UnexpectedEnumValueException extends RuntimeException {

    public UnexpectedEnumValueException(Object value) {
        super(String.format("Unexpected %s : %s", value.getClass().getCanonicalName(), value));
    }

}
