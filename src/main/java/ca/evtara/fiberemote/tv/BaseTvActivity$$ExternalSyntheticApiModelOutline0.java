/*
 * Declares an empty final class with no members or behavior.
 */
package ca.evtara.fiberemote.tv;

public final /* synthetic */ class BaseTvActivity$$ExternalSyntheticApiModelOutline0 {
}
