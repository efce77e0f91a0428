package ca.evtara.fiberemote.core.help;

/**
 * The legal notices page.
 */
public interface LegalController extends MarkdownController
{
}
