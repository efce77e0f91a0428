/*
 * Supplies the card buttons offered for one runnable integration test; each call returns the
 * buttons for that test.
 */
package ca.evtara.fiberemote.core.card.buttons.integrationtest;

import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;

import java.util.List;

public interface RunnableIntegrationTestButtonsProvider
{
	List<CardButtonEx> buttonsFor(RunnableIntegrationTest runnableIntegrationTest);
}
