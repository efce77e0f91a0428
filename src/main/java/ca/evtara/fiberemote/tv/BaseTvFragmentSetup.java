/*
 * Shared lifecycle helper that a TV fragment delegates to through its Callback. onCreate builds a
 * fragment component from the application component and hands it to the callback for injection.
 * onViewCreated creates a fresh auto-cleanup subscription manager, registers the controller
 * attachment in it, binds the fragment's views and then passes the manager to the callback.
 * onDestroyView cancels that manager, so it must follow onViewCreated.
 */
package ca.evtara.fiberemote.tv;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.injection.component.FragmentTvComponent;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;

public class BaseTvFragmentSetup {

	/**
	 * A new manager replaces this one on each onViewCreated, so each view lifetime gets its own.
	 */
	private SCRATCHSubscriptionManager subscriptionManager;

	public void onCreate(@Nullable Bundle savedInstanceState, @NonNull Callback callback) {
		callback.setupComponent(FibeRemoteApplication.getInstance().getComponent()
				.activityTvBuilder()
				.build()
				.fragmentTvComponentBuilder()
				.build()
		);
	}
	
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull Callback callback) {
		subscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup();

		// Because the attachment is added here, cancelling the manager in onDestroyView also
		// detaches the controller.
		subscriptionManager.add(callback.attachController());
		// Binding comes before callback.onViewCreated so the bound view fields are already set
		// when the fragment's own setup reads them.
		ButterKnife.bind(callback, view);
		callback.onViewCreated(view, savedInstanceState, subscriptionManager);
	}

	public void onDestroyView() {
		subscriptionManager.cancel();
	}

	public interface Callback {
		void setupComponent(@NonNull FragmentTvComponent component);

		@NonNull
		SCRATCHCancelable attachController();

		void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager);

	}

}
