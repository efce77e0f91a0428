/*
 * Package-private marker interface that declares no members.
 */
package ca.evtara.fiberemote.core.integrationtest;

interface IntegrationTestPageTagInterface {
}
