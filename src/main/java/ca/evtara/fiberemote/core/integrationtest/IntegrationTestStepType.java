/*
 * The kinds of steps a test is made of.
 */
package ca.evtara.fiberemote.core.integrationtest;

public enum IntegrationTestStepType {
    GIVEN,
    REQUIREMENT,
    WHEN,
    THEN,
    TEARDOWN
}
