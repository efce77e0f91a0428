/*
 * Marker type; PagePlaceholderUtil.isRedirectionPagePlaceholder tests for it with instanceof.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.placeholder;

public interface RedirectionPagePlaceholder extends PagePlaceholder
{
}
