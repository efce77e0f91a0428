/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package ca.evtara.fiberemote;

public final class ApiModelHelper {
}
