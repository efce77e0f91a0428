/*
 * Base dialog fragment that gives subclasses a subscription manager lasting from view creation to
 * view destruction. The final onViewCreated makes a new manager and passes it to the
 * three-argument overload, which binds ButterKnife views. onDestroyView cancels that manager.
 * Subclasses override the overload and must call super, or their bound fields stay unset.
 */
package ca.evtara.fiberemote.dynamic.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

@Instrumented
public class BaseDialogFragment extends DialogFragment implements TraceFieldInterface {

  /**
   * Replaced on every view creation. onDestroyView dereferences it, so it relies on onViewCreated
   * having run for the current view.
   */
  private SCRATCHSubscriptionManager onViewCreatedToOnDestroyViewSubscriptionManager;

  public Trace _nr_trace;

  @Override
  public void _nr_setTrace(Trace trace) {
    _nr_trace = trace;
  }

  @Override
  @CallSuper
  public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewCreatedToOnDestroyViewSubscriptionManager = new SCRATCHSubscriptionManager();
    onViewCreated(view, savedInstanceState, onViewCreatedToOnDestroyViewSubscriptionManager);
  }

  @CallSuper
  protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
    ButterKnife.bind(this, view);
  }

  @CallSuper
  @Override
  public void onDestroyView() {
    // Cancelled before super.onDestroyView so subscriptions stop while the views they touch still
    // exist.
    onViewCreatedToOnDestroyViewSubscriptionManager.cancel();
    super.onDestroyView();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }
}
