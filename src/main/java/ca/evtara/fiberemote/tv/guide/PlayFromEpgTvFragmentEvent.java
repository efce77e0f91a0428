/*
 * An empty class with no fields or methods, so an instance carries only its type.
 */
package ca.evtara.fiberemote.tv.guide;

public class PlayFromEpgTvFragmentEvent {
}
