/*
 * Starts a run that repeats one integration test. The run's test list is that test copied
 * maxRepetitions times, and the label is formatted with the same count. Within this class,
 * stopAtFailure only changes the run description text. The action is created once, holding all the
 * settings it needs.
 */
package ca.evtara.fiberemote.core.card.buttons.integrationtest.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.card.buttons.impl.CardButtonExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestRunFactory;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.Collections;
import java.util.List;

public class IntegrationTestRunRepeatedButton extends CardButtonExImpl
{
	private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;
	/**
	 * Kept only to format the label; the action keeps its own copy.
	 */
	private final int maxRepetitions;

	IntegrationTestRunRepeatedButton(IntegrationTestRunFactory integrationTestRunFactory, RunnableIntegrationTest integrationTest, int maxRepetitions, boolean stopAtFailure)
	{
		this.maxRepetitions = maxRepetitions;
		this.primaryAction = SCRATCHObservables.just(new CreateRepeatedIntegrationTestRun(integrationTestRunFactory, integrationTest, maxRepetitions, stopAtFailure));
	}

	@Override
	public SCRATCHObservable<String> label()
	{
		return SCRATCHObservables.just(CoreLocalizedStrings.CARD_BUTTON_INTEGRATION_TEST_RUN_REPEATED_LABEL_MASK.getFormatted(maxRepetitions));
	}

	@Override
	public SCRATCHObservable<MetaButtonEx.Image> image()
	{
		return SCRATCHObservables.just(MetaButtonEx.Image.MEDIA_PLAYER_RESTART);
	}

	@Override
	public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
	{
		return primaryAction;
	}


	private static class CreateRepeatedIntegrationTestRun implements MetaAction<Boolean>
	{
		private final IntegrationTestRunFactory integrationTestRunFactory;
		private final RunnableIntegrationTest integrationTest;
		private final int maxRepetitions;
		private final boolean stopAtFailure;

		CreateRepeatedIntegrationTestRun(IntegrationTestRunFactory integrationTestRunFactory, RunnableIntegrationTest integrationTest, int maxRepetitions, boolean stopAtFailure)
		{
			this.integrationTestRunFactory = integrationTestRunFactory;
			this.integrationTest = integrationTest;
			this.maxRepetitions = maxRepetitions;
			this.stopAtFailure = stopAtFailure;
		}

		@Override
		public SCRATCHPromise<Boolean> execute()
		{
			// For example, maxRepetitions 3 gives [test, test, test], and 0 gives an empty list. A
			// negative count makes Collections.nCopies throw IllegalArgumentException when the
			// action runs.
			SCRATCHObservable.SCRATCHSingle<List<RunnableIntegrationTest>> single = SCRATCHObservables.just(Collections.nCopies(maxRepetitions, integrationTest));
			// With 5 repetitions, stopAtFailure true and a test named Login, this gives "Single
			// test (repeat 5 or until failure) : Login".
			String description = stopAtFailure ?
					String.format("Single test (repeat %s or until failure) : %s", maxRepetitions, integrationTest.name()) :
					String.format("Single test (repeat %s) : %s", maxRepetitions, integrationTest.name());
			// Passes true as the third argument, unlike the single-run button; the result is
			// mapped to true in the same way.
			return integrationTestRunFactory.startRun(description, single, true).map(Mappers.toTrue());
		}
	}
}
