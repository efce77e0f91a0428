/*
 * Holds the search, artwork and parental control services and the cell decorator factories, all
 * set once at construction. It builds a new card decorator for each person excerpt and route it is
 * given, passing the same shared instances to every card. Because the class is Serializable,
 * serializing it also serializes these four fields, so they must be serializable themselves.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.programdetail.PersonExcerpt;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.search.SearchService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecoratorFactories$All;

import java.io.Serializable;

public class PersonExcerptCardFactory implements Serializable
{
    private final SearchService searchService;
    private final ArtworkService artworkService;
    private final ParentalControlService parentalControlService;
    private final CellDecoratorFactories$All allCellDecoratorFactories;

    public PersonExcerptCardFactory(SearchService searchService, ArtworkService artworkService, ParentalControlService parentalControlService, CellDecoratorFactories$All allCellDecoratorFactories)
    {
        this.searchService = searchService;
        this.artworkService = artworkService;
        this.parentalControlService = parentalControlService;
        this.allCellDecoratorFactories = allCellDecoratorFactories;
    }

    public CardDecorator2FromPersonExcerpt create(PersonExcerpt personExcerpt, Route route)
    {
        // A new decorator on every call; nothing is cached, so two calls with the same excerpt
        // give two objects.
        return new CardDecorator2FromPersonExcerpt(personExcerpt, route, searchService, artworkService, parentalControlService, allCellDecoratorFactories);
    }
}
