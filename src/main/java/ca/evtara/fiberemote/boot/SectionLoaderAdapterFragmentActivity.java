/*
 * Base activity that gives SectionLoader default behavior, so subclasses override only what they
 * handle: load and close methods do nothing, route checks return false, the current section is
 * null, and card navigation resolves to false at once. It also carries the New Relic trace field
 * and reports start and stop to the agent's ApplicationStateMonitor, so a subclass must call super
 * in onStart and onStop, as BootstrapActivity does.
 */
package ca.evtara.fiberemote.boot;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.epg.ProgramCell;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.main.SectionLoader;
import ca.evtara.fiberemote.mypairings.MyPairingsActionsStep;
import ca.evtara.fiberemote.mypairings.StbViewData;
import ca.evtara.fiberemote.navigation.NavigationSubSection;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

@Instrumented
public abstract class SectionLoaderAdapterFragmentActivity extends FragmentActivity implements SectionLoader, TraceFieldInterface {
    /**
     * Holds the trace handed over by the agent through _nr_setTrace.
     */
    public Trace _nr_trace;

    @Override
    public void _nr_setTrace(Trace trace) {
        try {
            _nr_trace = trace;
        } catch (Exception e) {
        }
    }

    public boolean hasCardShadow() {
        return false;
    }

    public void loadLoginScreen(LoginController loginController) {
        // Not used
    }

    public void loadLoginScreen() {
        // Not used
    }

    public void loadSearch() {
        // Not used
    }

    public void loadPairing() {
        // Not used
    }

    public void loadShowCard(ProgramCell programCell) {
        // Not used
    }

    public void loadMyPairingsActions(MyPairingsActionsStep step, StbViewData stbViewData) {
    }

    public void closePairing() {
        // Not used
    }

    public void closeSearch() {
        // Not used
    }

    public void closeSimpleRemote() {
        // Not used
    }

    /**
     * No current section is tracked here, so callers receive null.
     */
    public NavigationSection getCurrentNavigationSection() {
        return null;
    }

    public void navigateToSection(NavigationSection section, Route route) {
        // Not used
    }

    public void navigateToSubSection(NavigationSubSection section, Route route) {
        // Not used
    }

    public void navigateInBrowser(String url) {
        // Not used
    }

    public void closeOpenedCard() {
        // Not used
    }

    public void closeOpenedOptionsCard() {
        // Not used
    }

    public void closeMyPairingsActions() {
        // Not used
    }

    public void close() {
        // Not used
    }

    public void navigateToDeviceRoute(Route route) {
        // Not used
    }

    public void goBack() {
        // Not used
    }

    @Override
    public boolean supportNavigateToRoute(Route route) {
        // Subclasses override this with navigateToRoute so the check and the action agree;
        // BootstrapActivity does so through its route handler.
        return false;
    }

    @Override
    public boolean navigateToRoute(Route route) {
        return false;
    }

    @Override
    @NonNull
    public SCRATCHPromise<Boolean> navigateToCard(@NonNull Card type, boolean animationDisabled) {
        // Returns an already-resolved promise so callers chaining on it continue at once with
        // false.
        return SCRATCHPromise.resolved(false);
    }

    @Override
    @NonNull
    public SCRATCHPromise<Boolean> navigateToCard2(@NonNull Route route, boolean animationDisabled) {
        return SCRATCHPromise.resolved(false);
    }

    @Override
    public void openAdminConfigPinDialog() {
        // Not used
    }


    // Reports the activity lifecycle to the New Relic agent
    @Override
    protected void onStart() {
        // super runs before the agent is told, keeping the framework lifecycle first.
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    // Reports the activity lifecycle to the New Relic agent
    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

}
