/*
 * Provides a card button that adds a channel to favorites or removes it, switching its label,
 * accessibility text, automation id and image with the channel's current favorite status. The
 * constructor derives one boolean favorite stream from the favorite service and maps it into each
 * presentation property, so all of them change together. The action is built separately by pairing
 * the channel state with that flag: a loaded channel yields an add or remove action, anything else
 * yields a no-op action. The getters only return the observables built in the constructor.
 */
package ca.evtara.fiberemote.core.card.buttons.channel.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.buttons.impl.CardButtonExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.favorite.FavoriteService;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class ChannelFavoriteButton extends CardButtonExImpl
{
    private final SCRATCHObservable<AutomationId> automationId;
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<String> label;
    private final SCRATCHObservable<String> actionLabel;
    private final SCRATCHObservable<MetaButtonEx.Image> image;
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;

    ChannelFavoriteButton( SCRATCHObservable<SCRATCHStateData<EpgChannel>> channel, FavoriteService favoriteService)
    {
        // The channel stream is reduced to its success value, using a 500 ms duration and this
        // class name, before it is handed to the favorite service; startWith(false) supplies an
        // initial not-favorite value so the mapped properties start in their add form, and share()
        // lets the six derived streams build on one source.
        SCRATCHObservable<Boolean> isChannelFavorite = favoriteService.isChannelFavoriteObservable( channel.compose( Transformers.stateDataSuccessValueWithTimeout( SCRATCHDuration.ofMillis( 500 ), this.getClass().getName() ) ) )
                                                                      .startWith( false )
                                                                      .share();

        // Each IsChannelFavoriteMapper takes the favorite value first and the non-favorite value
        // second, so true maps to the remove variant and false to the add variant; for example the
        // initial false yields CARD_BUTTON_FAVORITE_ADD.
        this.automationId = isChannelFavorite.map( new IsChannelFavoriteMapper<AutomationId>( AutomationId.CARD_BUTTON_FAVORITE_REMOVE,
                                                                                        AutomationId.CARD_BUTTON_FAVORITE_ADD ) );
        this.accessibleDescription = isChannelFavorite.map( new IsChannelFavoriteMapper<String>(
                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_REMOVE_FAVORITE_CHANNEL.get(),
                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_ADD_FAVORITE_CHANNEL.get()
        ) );
        this.label = isChannelFavorite.map( new IsChannelFavoriteMapper<String>(CoreLocalizedStrings.CARD_BUTTON_REMOVE_FAVORITE_CHANNEL_LABEL_SHORT.get(),
                                                                                    CoreLocalizedStrings.CARD_BUTTON_ADD_FAVORITE_CHANNEL_LABEL_SHORT.get()) );
        this.actionLabel = isChannelFavorite.map( new IsChannelFavoriteMapper<String>( CoreLocalizedStrings.CARD_BUTTON_REMOVE_FAVORITE_CHANNEL_LABEL_FULL.get(),
                                                  CoreLocalizedStrings.CARD_BUTTON_ADD_FAVORITE_CHANNEL_LABEL_FULL.get() ) );
        this.image = isChannelFavorite.map( new IsChannelFavoriteMapper<MetaButtonEx.Image>( MetaButtonEx.Image.REMOVE_FAVORITE_CHANNEL,
                                                                                                MetaButtonEx.Image.ADD_FAVORITE_CHANNEL) );
        // The action uses the raw channel state rather than the success-only stream, so it can
        // tell a channel that has not loaded apart and fall back to a no-op action.
        this.primaryAction = new SCRATCHObservableCombinePair<SCRATCHStateData<EpgChannel>, Boolean>( channel, isChannelFavorite )
                                                                    .map( new PrimaryActionMapper( favoriteService ) );
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return this.accessibleDescription;
    }

    @Override
    public SCRATCHObservable<String> actionLabel()
    {
        return this.actionLabel;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return this.automationId;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return this.image;
    }
    
    @Override
    public SCRATCHObservable<String> label() {
        return this.label;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
    {
        return this.primaryAction;
    }

    /**
     * Removes the channel when executed; the promise resolves to true right after the service call
     * returns, without taking any result from the service.
     */
    private static class RemoveFavoriteChannelAction implements MetaAction<Boolean>
    {
        private final FavoriteService favoriteService;
        private final EpgChannel channel;

        RemoveFavoriteChannelAction( FavoriteService favoriteService, EpgChannel channel )
        {
            this.favoriteService = favoriteService;
            this.channel = channel;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            favoriteService.removeFavoriteChannel( channel );
            return SCRATCHPromise.resolved( true );
        }
    }

    /**
     * Mirror of the remove action: adds the channel and resolves to true as soon as the service
     * call returns.
     */
    private static class AddFavoriteChannelAction implements MetaAction<Boolean>
    {
        private final FavoriteService favoriteService;
        private final EpgChannel channel;

        AddFavoriteChannelAction( FavoriteService favoriteService, EpgChannel channel )
        {
            this.favoriteService = favoriteService;
            this.channel = channel;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            favoriteService.addFavoriteChannel( channel );
            return SCRATCHPromise.resolved( true );
        }
    }

    /**
     * Chooses the action from the channel state and favorite flag pair; a new action object
     * holding the current channel is made on each emission.
     */
    private static class PrimaryActionMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<EpgChannel>, Boolean>, MetaAction<Boolean>>
    {

        private final FavoriteService favoriteService;

        PrimaryActionMapper( FavoriteService favoriteService )
        {
            this.favoriteService = favoriteService;
        }

        @Override
        public MetaAction<Boolean> apply( SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<EpgChannel>, Boolean> input )
        {
            SCRATCHStateData<EpgChannel> epgChannelStateData = input.first();
            EpgChannel epgChannel = input.first().getData();
            Boolean isChannelFavorite = input.second();

            // A state that is not a success, or a success with no channel, maps to the shared
            // BooleanNone instance, which is given no favorite service, so pressing the button
            // then leaves favorites unchanged.
            if ( !epgChannelStateData.isSuccess() || epgChannel == null )
            {
                return MetaAction.BooleanNone.sharedInstance();
            }

            // A favorite channel gets the remove action and a non-favorite one the add action, so
            // the action always reverses the current state.
            if ( isChannelFavorite )
            {
                return new RemoveFavoriteChannelAction( favoriteService, epgChannel );
            }
            else
            {
                return new AddFavoriteChannelAction( favoriteService, epgChannel );
            }
        }
    }

    /**
     * Picks between two fixed values by the favorite flag; the values are captured once, so
     * localized strings are read when the button is constructed, not on each emission.
     */
    private static class IsChannelFavoriteMapper<T> implements SCRATCHFunction<Boolean, T>
    {
        private final T valueWhenChannelIsFavorite;
        private final T valueWhenChannelIsNotFavorite;
        
        IsChannelFavoriteMapper(T valueWhenChannelIsFavorite, T valueWhenChannelIsNotFavorite) {
            this.valueWhenChannelIsFavorite = valueWhenChannelIsFavorite;
            this.valueWhenChannelIsNotFavorite = valueWhenChannelIsNotFavorite;
        }

        @Override
        public T apply( Boolean isChannelFavorite )
        {
            return isChannelFavorite ? valueWhenChannelIsFavorite : valueWhenChannelIsNotFavorite;
        }
    }

}
