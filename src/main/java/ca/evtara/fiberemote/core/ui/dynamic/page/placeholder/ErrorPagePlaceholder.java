/*
 * Marker type; PagePlaceholderUtil.isPlaybackErrorPagePlaceholder tests for it with instanceof.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.placeholder;

public interface ErrorPagePlaceholder extends PagePlaceholder
{

}
