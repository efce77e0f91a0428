/*
 * Starts a single run of one integration test. The button's only action is fixed at construction.
 * Executing it asks the run factory to start a run named after the test, with a one-element test
 * list, and maps the factory's result to true.
 */
package ca.evtara.fiberemote.core.card.buttons.integrationtest.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.card.buttons.impl.CardButtonExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestRunFactory;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.List;

public class IntegrationTestRunButton extends CardButtonExImpl
{
	private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;

	IntegrationTestRunButton(IntegrationTestRunFactory integrationTestRunFactory, RunnableIntegrationTest integrationTest)
	{
		// One action instance is built here and reused for every press.
		this.primaryAction = SCRATCHObservables.just(new StartIntegrationTestAction(integrationTestRunFactory, integrationTest));
	}

	@Override
	public SCRATCHObservable<String> label()
	{
		return SCRATCHObservables.just(CoreLocalizedStrings.CARD_BUTTON_INTEGRATION_TEST_RUN_LABEL.get());
	}

	@Override
	public SCRATCHObservable<MetaButtonEx.Image> image()
	{
		return SCRATCHObservables.just(MetaButtonEx.Image.PLAY_ON_DEVICE);
	}

	@Override
	public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
	{
		return primaryAction;
	}

	private static class StartIntegrationTestAction implements MetaAction<Boolean>
	{
		private final IntegrationTestRunFactory integrationTestRunFactory;
		private final RunnableIntegrationTest integrationTest;

		StartIntegrationTestAction(IntegrationTestRunFactory integrationTestRunFactory, RunnableIntegrationTest integrationTest)
		{
			this.integrationTestRunFactory = integrationTestRunFactory;
			this.integrationTest = integrationTest;
		}

		@Override
		public SCRATCHPromise<Boolean> execute()
		{
			// For a test named Login, the description is "Single test : Login". The third argument
			// is false here, where the repeated button passes true. Mappers.toTrue drops the run's
			// own result, so the promise only signals that starting completed.
			return integrationTestRunFactory.startRun(String.format("Single test : %s", integrationTest.name()), SCRATCHObservables.<List<RunnableIntegrationTest>>just(TiCollectionsUtils.listOf(integrationTest)), false).map(Mappers.toTrue());
		}
	}
}
