/*
 * Hooks that a fragment calls when its view is created and when its user visibility changes.
 */
package ca.evtara.fiberemote.tv;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface FonseAnalyticsLoggerHelper {
	void onViewCreated(Fragment fragment, Bundle savedInstanceState);

	void setUserVisibleHint(Fragment fragment, boolean visible);
}
