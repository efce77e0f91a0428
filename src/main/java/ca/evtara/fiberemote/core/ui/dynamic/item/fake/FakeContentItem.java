/*
 * Builds a sample content card whose state sits in behavior subjects, each holding its latest
 * value for the observables that the ContentItem accessors return. The int constructor fills every
 * subject from the parity of count, and the chainable with/no methods called afterwards overwrite
 * single subjects, so the last call for a subject decides what later subscribers see. imageFlow
 * maps the current artwork manager to an image flow, and channelLogoImageFlow combines the logo
 * manager with the logo visibility. Marker, progress, lines and artwork can each be replaced at
 * any time through the builders.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.fake;

import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.card.impl.AssetCardArtworkManagerFactoryImpl;
import ca.evtara.fiberemote.core.card.impl.CardArtworkManager;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManager;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManagerImpl;
import ca.evtara.fiberemote.core.card.impl.NoArtworksCardManager;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseDynamicItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.LogoArtworkInfoCardArtworkManagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ObservableVisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgressInfoBasedOnDate;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FakeContentItem extends BaseDynamicItem implements ContentItem
{
    /**
     * Each subject keeps only its newest value, so a later notifyEvent replaces what the
     * constructor pushed rather than adding to it.
     */
    final SCRATCHBehaviorSubject<List<CellText>> lines = SCRATCHObservables.behaviorSubject();
    final SCRATCHBehaviorSubject<ca.evtara.fiberemote.core.ui.dynamic.item.Marker> marker = SCRATCHObservables.behaviorSubject();
    /**
     * The progress, button and buttonProgress decorators pair a Visibility with a value and expose
     * the pair through innerObservable().
     */
    final ObservableVisibilityDecorator<ProgressInfo> progress = new ObservableVisibilityDecorator<>();
    final ObservableVisibilityDecorator<MetaButtonEx> button = new ObservableVisibilityDecorator<>();
    final ObservableVisibilityDecorator<ProgressInfo> buttonProgress = new ObservableVisibilityDecorator<>();

    final SCRATCHBehaviorSubject<Visibility> channelLogoVisibility = SCRATCHObservables.behaviorSubject();
    final SCRATCHBehaviorSubject<CardArtworkManager> artworkManager = SCRATCHObservables.behaviorSubject();
    final SCRATCHBehaviorSubject<CardLogoInfoManager> channelLogoManager = SCRATCHObservables.behaviorSubject();
    
    /**
     * The default card uses count 0, which is even, so it has three lines, a channel logo and
     * TV-show artwork, but its progress is hidden.
     */
    public FakeContentItem()
    {
        this(0);
        // Count 0 made progress VISIBLE, so this second push replaces it with GONE and a null
        // ProgressInfo, hiding the bar.
        progress.notifyEvent(Visibility.GONE, null);
    }
    
    public FakeContentItem(int count)
    {
        List<CellText> cells = new ArrayList<>();
        // Parity picks the layout. For example, count 4 gives a one-line title, an episode line
        // and a details line. Count 3 gives a title allowed to wrap over two lines plus "NO Logo
        // NO Progress".
        if (count % 2 == 0)
        {
            cells.add(new CellTextImpl("Title of the show #" + count, CellText.Style.TITLE, 1));
            cells.add(new CellTextImpl("Episode #" + count, CellText.Style.DETAILS, 1));
            cells.add(new CellTextImpl("With Logo and Progress", CellText.Style.DETAILS, 1));
        }
        else
        {
            cells.add(new CellTextImpl("Title of the show that should wrap on 2 lines #" + count, CellText.Style.TITLE, 2));
            cells.add(new CellTextImpl("NO Logo NO Progress", CellText.Style.DETAILS, 1));
        }
        lines.notifyEvent(cells);

        // Cycles through the Marker constants by count modulo their number, so consecutive counts
        // get consecutive markers. A negative count gives a negative remainder here, and the array
        // index then throws.
        marker.notifyEvent(ca.evtara.fiberemote.core.ui.dynamic.item.Marker.values()[count % ca.evtara.fiberemote.core.ui.dynamic.item.Marker.values().length]);

        final SCRATCHDateProvider dateProvider = EnvironmentFactory.currentEnvironment.provideDateProvider();
        // The progress runs from now to now plus (count % 3 + 1) minutes, so it spans 1 to 3
        // minutes. For example, count 4 gives 2 minutes. The ProgressInfo is built even for odd
        // counts, where it is paired with GONE.
        progress.notifyEvent(count % 2 == 0 ? Visibility.VISIBLE : Visibility.GONE, 
                        new ProgressInfoBasedOnDate(dateProvider, dateProvider.now(), SCRATCHDateUtils.addMinutes(dateProvider.now(), count % 3 + 1)));

        // An even count asks for a TV_SHOW asset manager and an odd count for a MOVIE one, each
        // with an empty artwork list.
        CardArtworkManager cardArtworkManager = new AssetCardArtworkManagerFactoryImpl().createAssetCardManager(count%2 == 0 ? ShowType.TV_SHOW : ShowType.MOVIE, Collections.emptyList(), true);
        artworkManager.notifyEvent(cardArtworkManager);

        // An odd count only hides the logo and never pushes a logo manager, so channelLogoManager
        // holds no value for those cards.
        if (count % 2 == 0)
        {
            withChannelLogo();
        }
        else
        {
            noLogo();
        }
        
        // This replaces the asset manager pushed above, so after construction imageFlow sees a
        // NoArtworksCardManager with the placeholder matching the show type.
        withArtworks(new NoArtworksCardManager(true, count % 2 == 0 ? ArtworkInfo.Placeholder.TV_SHOW : ArtworkInfo.Placeholder.MOVIE));
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        // The card exposes no automation identifier.
        return AutomationTestable.NO_AUTOMATION_ID;
    }
    
    /**
     * Running the card does nothing, even though canExecute always reports true.
     */
    @Override
    public void execute()
    {
    }

    @Override
    public SCRATCHObservable<List<CellText>> lines()
    {
        return lines;
    }

    @Override
    public SCRATCHObservable<ca.evtara.fiberemote.core.ui.dynamic.item.Marker> marker()
    {
        return marker;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        // Both accessibility texts are a constant empty string.
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<ContentItemSourceAccessibleDescription> sourceAccessibleDescription()
    {
        return ContentItemSourceAccessibleDescription.NONE;
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ProgressInfo>> progress()
    {
        return progress.innerObservable();
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<MetaButtonEx>> button()
    {
        return button.innerObservable();
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ProgressInfo>> buttonProgress()
    {
        return buttonProgress.innerObservable();
    }

    @Override
    public SCRATCHObservable<ImageFlow> imageFlow(final int widthPixels, final int heightPixels)
    {
        // Each time a new artwork manager is pushed, its artwork for the requested size is turned
        // into an ImageFlow. A manager wrapped by withLogoAsArtworks also carries the decorator's
        // background and placeholder text into the flow.
        return artworkManager.map(new SCRATCHFunction<CardArtworkManager, ImageFlow>()
        {
            @Override
            public ImageFlow apply(CardArtworkManager input)
            {
                ImageFlow imageFlow;
                if (input instanceof LogoArtworkInfoCardArtworkManagerDecorator)
                {
                    LogoArtworkInfoCardArtworkManagerDecorator decorator = (LogoArtworkInfoCardArtworkManagerDecorator) input;
                    imageFlow = ImageFlowUtils.createFromLogoArtworkInfo(input.getArtworkInfo(widthPixels, heightPixels, false), 
                            decorator.background, decorator.placeholderText);
                }
                else
                {
                    imageFlow = ImageFlowUtils.createFromArtworkInfo(input.getArtworkInfo(widthPixels, heightPixels, false));
                }
                return imageFlow;
            }
        });
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> channelLogoImageFlow(final int widthPixels, final int heightPixels)
    {
        // The two registered TypedValues read their own entries from the combined array, so a
        // change to either the logo manager or the logo visibility produces a new decorated flow.
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        final SCRATCHObservableCombineLatest.TypedValue<CardLogoInfoManager> cardLogoInfoManagerTypedValue = builder.addObservable(channelLogoManager);
        final SCRATCHObservableCombineLatest.TypedValue<Visibility> isVisibleTypedValue = builder.addObservable(channelLogoVisibility);

        return builder.build().map(new SCRATCHFunction<Object[], VisibilityDecorator<ImageFlow>>()
        {
            @Override
            public VisibilityDecorator<ImageFlow> apply(Object[] input)
            {
                CardLogoInfoManager logoInfo = cardLogoInfoManagerTypedValue.getFromArray(input);
                Visibility visibility = isVisibleTypedValue.getFromArray(input);
                // The logo ImageFlow is built whatever the visibility is, and the decorator tells
                // the view whether to show it.
                return new VisibilityDecoratorImpl<ImageFlow>(visibility, ImageFlowUtils.createFromLogoInfo(logoInfo.getLogoInfo(widthPixels, heightPixels)));
            }
        });
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> badgeImageFlow(int widthPixels, int heightPixels)
    {
        // Badges come from a factory that supplies no image flow for any size.
        return BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY.createForSize(widthPixels, heightPixels);
    }

    @Override
    public SCRATCHOptional<SCRATCHPromise<SCRATCHNoContent>> executeActionForKeyboardShortcut(KeyboardShortcut keyboardShortcut)
    {
        // No keyboard shortcut triggers an action on this card.
        return SCRATCHOptional.empty();
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute()
    {
        return SCRATCHObservables.justTrue();
    }
    
    /**
     * Replaces the whole line list rather than appending to it. Each string is converted by
     * FakeDynamicItemUtils, and calling with no arguments publishes an empty list.
     */
    public FakeContentItem withLines(String... lines)
    {
        List<CellText> cells = new ArrayList<>();
        for (String line : lines)
        {
            cells.add(FakeDynamicItemUtils.stringToCellText(line));
        }
        this.lines.notifyEvent(cells);
        return this;
    }
    
    /**
     * Only the visibility changes here, so an earlier logo manager stays stored, and a later
     * withChannelLogo makes the logo visible again.
     */
    public FakeContentItem noLogo()
    {
        channelLogoVisibility.notifyEvent(Visibility.GONE);
        return this;
    }
    
    public FakeContentItem withChannelLogo()
    {
        // Uses the shared logo artworks with the same label for both text arguments.
        return withChannelLogo(new CardLogoInfoManagerImpl(FakeItemsArtworks.logoArtworks, "CBC", "CBC"));
    }
    
    public FakeContentItem withChannelLogo(CardLogoInfoManager cardLogoInfoManagerImpl)
    {
        // The manager is pushed before the visibility, so the logo already holds its new manager
        // when it becomes VISIBLE.
        channelLogoManager.notifyEvent(cardLogoInfoManagerImpl);
        channelLogoVisibility.notifyEvent(Visibility.VISIBLE);
        return this;
    }
    
    public FakeContentItem withArtworks(CardArtworkManager artworks)
    {
        // Overrides the artwork manager from the constructor or from earlier calls.
        artworkManager.notifyEvent(artworks);
        return this;
    }


    public FakeContentItem withLogoAsArtworks(CardArtworkManager artworks, ApplicationResource background, String placeholderText)
    {
        // Wrapping the manager in the decorator makes imageFlow take its logo branch with this
        // background and placeholder text.
        LogoArtworkInfoCardArtworkManagerDecorator logoArtworkInfoCardArtworkManagerDecorator = new LogoArtworkInfoCardArtworkManagerDecorator(artworks, background, placeholderText);
        artworkManager.notifyEvent(logoArtworkInfoCardArtworkManagerDecorator);
        return this;
    }

    /**
     * Replaces the marker the constructor chose from count.
     */
    public FakeContentItem withRecordingStateMarker(ca.evtara.fiberemote.core.ui.dynamic.item.Marker recordingMarker)
    {
        marker.notifyEvent(recordingMarker);
        return this;
    }
    
    public FakeContentItem withProgress(ProgressInfo progressInfo)
    {
        // Always marks the progress VISIBLE, which overrides the GONE set by the default
        // constructor or by odd counts.
        progress.notifyEvent(Visibility.VISIBLE, progressInfo);
        return this;
    }

    public FakeContentItem withProgress(SCRATCHDateProvider dateProvider, KompatInstant startTime, KompatInstant endTime)
    {
        // Builds a date-based ProgressInfo from the given provider and the start and end instants,
        // then shows it through the overload above.
        withProgress(new ProgressInfoBasedOnDate(dateProvider, startTime, endTime));
        return this;
    }
}
