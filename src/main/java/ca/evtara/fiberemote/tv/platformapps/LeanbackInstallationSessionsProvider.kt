/*
 * Leanback-side type for installation sessions that adds no members to
 * InstallationSessionsProvider.
 */
package ca.evtara.fiberemote.tv.platformapps

import ca.evtara.fiberemote.core.platformapps.InstallationSessionsProvider

interface LeanbackInstallationSessionsProvider : InstallationSessionsProvider
