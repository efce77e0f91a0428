/*
 * Declares a class with no fields or methods, so it carries no behavior.
 */
package ca.evtara.fiberemote.core.watchon.cast.analytics;

public class EmptyEventParametersSerializer {
}
