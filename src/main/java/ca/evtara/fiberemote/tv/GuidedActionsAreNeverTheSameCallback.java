/*
 * Reports every old and new guided action as different items with different contents. A leanback
 * action list update therefore treats each action as replaced and rebinds it.
 */
package ca.evtara.fiberemote.tv;

import androidx.annotation.NonNull;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidedAction;

public class GuidedActionsAreNeverTheSameCallback extends DiffCallback<GuidedAction> {

	@Override
	public boolean areItemsTheSame(@NonNull GuidedAction oldGuidedAction, @NonNull GuidedAction newGuidedAction) {
		return false;
	}

	@Override
	public boolean areContentsTheSame(@NonNull GuidedAction oldGuidedAction, @NonNull GuidedAction newGuidedAction) {
		return false;
	}
}
