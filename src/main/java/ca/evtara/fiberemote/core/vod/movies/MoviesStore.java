/*
 * Declares the movies store as a dynamic content root, adding no members.
 */
package ca.evtara.fiberemote.core.vod.movies;

import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRoot;

public interface MoviesStore extends DynamicContentRoot {
}
