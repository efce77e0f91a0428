/*
 * Read-only pair of opt-in flags; the opt-in state enum checks the dialog flag before isOptIn.
 */
package ca.evtara.fiberemote.core.personalizedrecommendations;

public interface PersonalizedRecommendationsSettings {
    boolean isOptIn();
    boolean isOptInDialogIncomplete();
}
