/*
 * Enumerates the pairing wizard's steps, each with a fixed integer id and its own factory that
 * builds that step's fragment from an Activity and the shared PairingViewData. A static
 * SparseArray maps ids back to constants, so get can turn a stored id into a step and
 * createInstance can then build its screen.
 */
package ca.evtara.fiberemote.pairing.step;

import android.app.Activity;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.app.pairing.PairingViewData;

public enum PairingStep {

    /**
     * Ids run from 0 to 7 in declaration order; get relies on them being distinct, since a
     * repeated id would overwrite the earlier constant in the lookup.
     */
    INTRO(0) {
        @Override
        public Fragment createInstance(Activity activity, PairingViewData pairingViewData) {
            return IntroPairingStepFragment.newInstance(activity, pairingViewData);
        }
    },
    NETWORK(1) {
        @Override
        public Fragment createInstance(Activity activity, PairingViewData pairingViewData) {
            return NetworkPairingStepFragment.newInstance(activity, pairingViewData);
        }
    },
    CODE(2) {
        @Override
        public Fragment createInstance(Activity activity, PairingViewData pairingViewData) {
            return CodePairingStepFragment.newInstance(activity, pairingViewData);
        }
    },
    STB_NAME(3) {
        @Override
        public Fragment createInstance(Activity activity, PairingViewData pairingViewData) {
            return StbNamePairingStepFragment.newInstance(activity, pairingViewData);
        }
    },
    DEVICE_NAME(4) {
        @Override
        public Fragment createInstance(Activity activity, PairingViewData pairingViewData) {
            return DeviceNamePairingStepFragment.newInstance(activity, pairingViewData);
        }
    },
    LOADING(5) {
        @Override
        public Fragment createInstance(Activity activity, PairingViewData pairingViewData) {
            return LoadingPairingStepFragment.newInstance(activity, pairingViewData);
        }
    },
    FINAL(6) {
        @Override
        public Fragment createInstance(Activity activity, PairingViewData pairingViewData) {
            return ResultPairingStepFragment.newInstance(activity, pairingViewData);
        }
    },
    FINAL_ERROR_DETAIL(7) {
        @Override
        public Fragment createInstance(Activity activity, PairingViewData pairingViewData) {
            return ErrorDetailPairingStepFragment.newInstance(activity, pairingViewData);
        }
    };

    private final int stepId;
    /**
     * Filled in the static block below rather than in the constructor, because enum constants are
     * constructed before this static field is initialized.
     */
    private static final SparseArray<PairingStep> lookup = new SparseArray<>();

    static {
        for (PairingStep pairingStep : PairingStep.values()) {
            lookup.put(pairingStep.getStepId(), pairingStep);
        }
    }

    PairingStep(int stepId) {
        this.stepId = stepId;
    }

    public int getStepId() {
        return stepId;
    }

    /**
     * Returns null for an id with no step, e.g. get(8), since SparseArray.get yields null for
     * absent keys; get(3) returns STB_NAME.
     */
    static public PairingStep get(int stepId) {
        return lookup.get(stepId);
    }

    public abstract Fragment createInstance(Activity activity, PairingViewData pairingViewData);
}
