/*
 * Builds the card buttons for an integration test from dependencies and settings fixed when the
 * provider is created. Each call creates four new buttons in a fixed order: run once, run
 * repeatedly, favorite toggle, and remove from reruns. The last two are keyed by the test's
 * uniqueId. The maxRepetitions and stopAtFailure values given at construction apply to every
 * repeated-run button this provider makes.
 */
package ca.evtara.fiberemote.core.card.buttons.integrationtest.impl;

import ca.evtara.fiberemote.core.MutableSetAdapterFromStringApplicationPreferences;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.card.buttons.integrationtest.RunnableIntegrationTestButtonsProvider;
import ca.evtara.fiberemote.core.integrationtest.FavoriteIntegrationTestsService;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestRunFactory;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;

import java.util.ArrayList;
import java.util.List;

public class RunnableIntegrationTestButtonsProviderImpl implements RunnableIntegrationTestButtonsProvider
{
	private final IntegrationTestRunFactory integrationTestRunFactory;
	private final FavoriteIntegrationTestsService favoriteIntegrationTestsService;
	private final MutableSetAdapterFromStringApplicationPreferences latestRunFailureAndIncompleteTestIds;
	private final int maxRepetitions;
	private final boolean stopAtFailure;

	public RunnableIntegrationTestButtonsProviderImpl(IntegrationTestRunFactory integrationTestRunFactory, FavoriteIntegrationTestsService favoriteIntegrationTestsService, MutableSetAdapterFromStringApplicationPreferences latestRunFailureAndIncompleteTestIds, int maxRepetitions, boolean stopAtFailure)
	{
		this.integrationTestRunFactory = integrationTestRunFactory;
		this.favoriteIntegrationTestsService = favoriteIntegrationTestsService;
		this.latestRunFailureAndIncompleteTestIds = latestRunFailureAndIncompleteTestIds;
		this.maxRepetitions = maxRepetitions;
		this.stopAtFailure = stopAtFailure;
	}

	@Override
	public List<CardButtonEx> buttonsFor(RunnableIntegrationTest runnableIntegrationTest)
	{
		// A fresh list and fresh buttons on every call, so callers never share button instances
		// between calls.
		List<CardButtonEx> buttons = new ArrayList<>();
		buttons.add(new IntegrationTestRunButton(integrationTestRunFactory, runnableIntegrationTest));
		buttons.add(new IntegrationTestRunRepeatedButton(integrationTestRunFactory, runnableIntegrationTest, maxRepetitions, stopAtFailure));
		// uniqueId keys both the favorites service and the rerun set, so both buttons track the
		// same identifier for this test.
		buttons.add(new IntegrationTestFavoriteTestSuiteButton(runnableIntegrationTest.uniqueId(), favoriteIntegrationTestsService));
		buttons.add(new IntegrationTestRemoveFromRerunsButton(runnableIntegrationTest.uniqueId(), latestRunFailureAndIncompleteTestIds));
		return buttons;
	}
}
