/*
 * Adds an action URL to the markdown content controller contract.
 */
package ca.evtara.fiberemote.core.help;

public interface HelpController extends MarkdownController
{
    String actionUrl();
}
