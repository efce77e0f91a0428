/*
 * Creates button providers for base show cards, channel cards, series cards and runnable
 * integration tests; callers pick the method matching the card they build.
 */
package ca.evtara.fiberemote.core.card.buttons;

import ca.evtara.fiberemote.core.card.buttons.base.BaseShowCardButtonsProvider;
import ca.evtara.fiberemote.core.card.buttons.channel.ChannelCardButtonsProvider;
import ca.evtara.fiberemote.core.card.buttons.integrationtest.RunnableIntegrationTestButtonsProvider;
import ca.evtara.fiberemote.core.card.buttons.series.SeriesCardButtonProvider;

public interface CardButtonProviderFactory
{
    BaseShowCardButtonsProvider newBaseShowCardButtonProvider();

    ChannelCardButtonsProvider newChannelCardButtonProvider();

    SeriesCardButtonProvider newSeriesCardButtonsProvider();

    RunnableIntegrationTestButtonsProvider newRunnableIntegrationTestButtonProvider();
}
