/*
 * Marks a ProgramFetcher as the source of trending preview-channel items, with no added members.
 */
package ca.evtara.fiberemote.tv.channels.fetchers

interface TrendingProgramFetcher : ProgramFetcher
