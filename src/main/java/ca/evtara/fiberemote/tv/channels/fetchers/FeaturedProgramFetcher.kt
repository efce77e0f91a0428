/*
 * Marks a ProgramFetcher as the source of featured preview-channel items, with no added members.
 */
package ca.evtara.fiberemote.tv.channels.fetchers

interface FeaturedProgramFetcher : ProgramFetcher
