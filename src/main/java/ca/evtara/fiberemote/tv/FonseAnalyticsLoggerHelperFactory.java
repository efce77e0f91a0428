package ca.evtara.fiberemote.tv;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;

public class FonseAnalyticsLoggerHelperFactory {

	/**
	 * Stateless, so one shared instance serves every fragment without a page name.
	 */
	private static final FonseAnalyticsLoggerHelper NO_OP_HELPER = new NoOpFonseAnalyticsLoggerHelper();

	/**
	 * Returns a helper that logs nothing when no page name is given.
	 */
	public static FonseAnalyticsLoggerHelper newFonseAnalyticsLoggerHelper(
			@Nullable FonseAnalyticsEventPageName analyticsPageName) {
		return analyticsPageName == null ? NO_OP_HELPER : new FonseAnalyticsLoggerHelperImpl(analyticsPageName);
	}

	private static class NoOpFonseAnalyticsLoggerHelper implements FonseAnalyticsLoggerHelper {
		@Override
		public void onViewCreated(Fragment fragment, Bundle savedInstanceState) {
			// NOOP
		}

		@Override
		public void setUserVisibleHint(Fragment fragment, boolean visible) {
			// NOOP
		}
	}

	private static class FonseAnalyticsLoggerHelperImpl implements FonseAnalyticsLoggerHelper {
		@NonNull
		private final FonseAnalyticsEventPageName analyticsPageName;

		private FonseAnalyticsLoggerHelperImpl(@NonNull FonseAnalyticsEventPageName analyticsPageName) {
			this.analyticsPageName = analyticsPageName;
		}

		/**
		 * Logs a page view on first creation when the fragment is already visible to the user.
		 */
		@Override
		public void onViewCreated(Fragment fragment, Bundle savedInstanceState) {
			// A restored fragment, which has non-null saved state, is not logged again.
			if (savedInstanceState == null && fragment.getUserVisibleHint()) {
				logPageView();
			}
		}

		/**
		 * Logs a page view when a visible fragment becomes visible to the user.
		 */
		@Override
		public void setUserVisibleHint(Fragment fragment, boolean visible) {
			// Compared against the fragment's current hint, so only a change from false to true
			// logs; repeated true calls do not.
			boolean currentUserVisibility = fragment.getUserVisibleHint();
			boolean isVisible = fragment.isVisible();
			if (isVisible && visible && !currentUserVisibility) {
				logPageView();
			}
		}

		private void logPageView() {
			// The None page name is non-null but never logs.
			if (analyticsPageName != FonseAnalyticsEventPageName.None.sharedInstance()) {
				FonseAnalyticsLog.event(FonseAnalyticsEventName.PAGE_VIEW, analyticsPageName);
			}
		}
	}
}
