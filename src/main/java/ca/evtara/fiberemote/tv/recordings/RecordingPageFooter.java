/*
 * An empty type with no fields or methods.
 */
package ca.evtara.fiberemote.tv.recordings;

public class RecordingPageFooter {
}
