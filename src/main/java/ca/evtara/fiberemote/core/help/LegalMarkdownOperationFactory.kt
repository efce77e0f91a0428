package ca.evtara.fiberemote.core.help

/**
 * Fetches the markdown of the legal notices page.
 */
interface LegalMarkdownOperationFactory : MarkdownOperationFactory
