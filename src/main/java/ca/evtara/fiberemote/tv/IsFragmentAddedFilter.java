package ca.evtara.fiberemote.tv;

import androidx.fragment.app.Fragment;

import com.dralanor.scratch.core.filter.SCRATCHFilter;

/**
 * Passes only while the fragment is attached to an activity and added.
 */
public class IsFragmentAddedFilter implements SCRATCHFilter<Object> {
	private final Fragment fragment;

	public IsFragmentAddedFilter(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean passesFilter(Object nothing) {
		// The argument is ignored; the result depends only on the fragment's state at the time of
		// the call.
		return fragment.getActivity() != null && fragment.isAdded();
	}
}
