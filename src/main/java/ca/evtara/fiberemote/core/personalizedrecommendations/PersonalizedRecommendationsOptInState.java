package ca.evtara.fiberemote.core.personalizedrecommendations;

/**
 * <p>
 * A mapping of  {@link PersonalizedRecommendationsSettings} to simple boolean type states<br>
 * It lets consumers see possible combinations for the booleans, and easily use for branching logic where each path corresponds to each boolean combination
 * </p>
 * 
 * |  `isOptIn`  |  `isOptInDialogIncomplete`  | State
 * |:--:|:--:|:--:|
 * |  `true`  | `true` | {@link PersonalizedRecommendationsOptInState#OPT_IN_DEFAULT}|
 * |  `true`  | `false` | {@link PersonalizedRecommendationsOptInState#OPT_IN}|
 * |  `false` | `true` | {@link PersonalizedRecommendationsOptInState#OPT_IN_DEFAULT}|
 * |  `false`  | `false` | {@link PersonalizedRecommendationsOptInState#OPT_OUT}|
 * 
 * 
 */
public enum PersonalizedRecommendationsOptInState {
    /**
     * User is in default state, e.g. `isOptIn: true`, `isOptInDialogIncomplete: true`.<br/>
     * `isOptInDialogIncomplete` is still true.
     */
    OPT_IN_DEFAULT(true, true),

    /**
     * User is explicitly opted in. `isOptInDialogIncomplete` is false.
     */
    OPT_IN(true, false),

    /**
     * User is Opted out. Obviously `isOptInDialogIncomplete` is false.
     */
    OPT_OUT(false, false);

    private final boolean isOptIn;

    private final boolean isOptInDialogIncomplete;

    PersonalizedRecommendationsOptInState(boolean isOptIn, boolean isOptInDialogIncomplete) {
        this.isOptIn = isOptIn;
        this.isOptInDialogIncomplete = isOptInDialogIncomplete;
    }

    /**
     *
     * Produces given {@link PersonalizedRecommendationsSettings} equivalent state
     * 
     * ```
     * PersonalizedRecommendationsSettings settings = ...
     * PersonalizedRecommendationsOptInState state = PersonalizedRecommendationsOptInState.fromPersonalizedRecommendationsSettings(settings);
     * if (state == PersonalizedRecommendationsOptInState.OPT_IN_DEFAULT) {...} 
     * else if(state == PersonalizedRecommendationsOptInState.OPT_IN) {...}
     * else if(state == PersonalizedRecommendationsOptInState.OPT_OUT) {...}
     * ```
     */
    public static PersonalizedRecommendationsOptInState fromPersonalizedRecommendationsSettings(PersonalizedRecommendationsSettings settings) {
        // The dialog check comes first, so settings with isOptInDialogIncomplete true always map
        // to OPT_IN_DEFAULT whatever isOptIn holds. Swapping the two branches would turn (true,
        // true) into OPT_IN. A null settings argument throws a NullPointerException here.
        if (settings.isOptInDialogIncomplete()) {
            return OPT_IN_DEFAULT;
        }
        else if (settings.isOptIn()) {
            return OPT_IN;
        }
        else {
            return OPT_OUT;
        }
    }

    /**
     * For OPT_IN_DEFAULT this returns true even when the settings it came from had isOptIn false.
     * Rebuilding settings from a state therefore does not always restore the original flags.
     */
    public boolean isOptIn() {
        return isOptIn;
    }

    public boolean isOptInDialogIncomplete() {
        return isOptInDialogIncomplete;
    }

}
