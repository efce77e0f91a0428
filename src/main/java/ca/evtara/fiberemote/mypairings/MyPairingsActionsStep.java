/*
 * Lists the pairing actions, each with a numeric id used in fragment arguments and a factory for
 * the page fragment that shows it.
 */
package ca.evtara.fiberemote.mypairings;

import android.app.Activity;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

public enum MyPairingsActionsStep {
    RENAME(0) {
        @Override
        public Fragment createInstance(Activity activity, String stbName) {
            return MyPairingsStepRenameStbFragment.newInstance(activity, stbName);
        }
    },
    DELETE(1) {
        @Override
        public Fragment createInstance(Activity activity, String stbName) {
            return MyPairingsStepDeletePairingStepFragment.newInstance(activity, stbName);
        }
    };

    private final int stepId;

    MyPairingsActionsStep(int stepId) {
        this.stepId = stepId;
    }

    /**
     * Filled once from values() in the static block below; if two steps shared an id, the later
     * one would replace the earlier.
     */
    private static final SparseArray<MyPairingsActionsStep> lookup = new SparseArray<>();

    static {
        for (MyPairingsActionsStep step : MyPairingsActionsStep.values()) {
            lookup.put(step.getStepId(), step);
        }
    }

    /**
     * Returns null for an id that matches no step.
     */
    public static MyPairingsActionsStep get(int pairingStep) {
        return lookup.get(pairingStep);
    }

    public int getStepId() {
        return stepId;
    }

    public abstract Fragment createInstance(Activity activity, String stbName);

}
