/*
 * Dynamic content root controller type for series, adding no members.
 */
package ca.evtara.fiberemote.core.ui.dynamic;

public interface SeriesController extends DynamicContentRootController
{
}
