/*
 * Marker type with no members; PagePlaceholderUtil tests for it with instanceof.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.placeholder;

public interface AppChannelPagePlaceholder extends PagePlaceholder
{
}
