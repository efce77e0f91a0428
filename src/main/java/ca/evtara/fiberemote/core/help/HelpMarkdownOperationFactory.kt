package ca.evtara.fiberemote.core.help

/**
 * Fetches the markdown of the help page.
 */
interface HelpMarkdownOperationFactory : MarkdownOperationFactory
