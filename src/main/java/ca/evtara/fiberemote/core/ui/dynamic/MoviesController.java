/*
 * Dynamic content root controller type for movies, adding no members.
 */
package ca.evtara.fiberemote.core.ui.dynamic;

public interface MoviesController extends DynamicContentRootController
{
}
