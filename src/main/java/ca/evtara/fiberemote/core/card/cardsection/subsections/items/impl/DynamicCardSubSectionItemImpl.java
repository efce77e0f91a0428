/*
 * Holds the display data for one item of a dynamic card subsection (title, subtitles, state icons,
 * marker, artwork lists and a playable flag) and turns it into artwork descriptions for a
 * requested pixel size. Callers fill the item through setters and then call notifyAsUpdated,
 * because no setter fires the updated event itself. Artwork requests branch on the artwork type:
 * each branch picks a ratio and a placeholder, then asks the artwork service for a URL. Highlight
 * state lives in a behavior subject that can be observed or read synchronously, and execute routes
 * through canExecute to the overridable doOnSelect hook.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.items.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.artwork.impl.ArtworkInfoImpl;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.DynamicCardSubSectionItem;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.List;

public class DynamicCardSubSectionItemImpl extends SCRATCHAttachableMultipleTimes implements DynamicCardSubSectionItem
{
    /**
     * Identity of the item, checked non-null in the constructor and never reassigned.
     */
    private final Object                                                key;
    /**
     * Taken from the current service factory when the item is built, so a factory swapped later
     * does not affect existing items.
     */
    private final ArtworkService                                        artworkService;
    private final SCRATCHEvent<SCRATCHNoContent>                        updatedEvent        = SCRATCHObservables.event();
    /**
     * Starts at false, so isHighlightedSync returns false until setIsHighlighted is first called
     * with true.
     */
    private final SCRATCHBehaviorSubject<Boolean>                       isHighlighted       = SCRATCHObservables.behaviorSubject(false);

    private List<Artwork>                                               artworks;
    private List<String>                                                accessibleSubtitlesDescription;
    private List<StateIcon>                                             stateIcons;
    private List<String>                                                subtitles;
    private String                                                      title;
    private boolean                                                     isContentPlayable;
    private List<Artwork>                                               providerArtworks;
    private String                                                      providerArtworkPlaceholder;
    private String                                                      providerChannelCallSign;
    private Integer                                                     providerChannelNumber;
    /**
     * Defaults to NONE, which makes getArtworkInfoForSize return null until setArtworkType picks a
     * real type.
     */
    private ArtworkType                                                 artworkType         = ArtworkType.NONE;
    private Marker                                                      marker              = Marker.NONE;
    /**
     * Used when the content is not playable; getFilters chooses between this list and the one
     * below.
     */
    private static final List<ArtworkFilter>                            GRAYSCALE_PICTURE_FILTER = TiCollectionsUtils.<ArtworkFilter> listOf(ArtworkFilter.ASPECT_FILL);
    private static final List<ArtworkFilter>                            COLOR_PICTURE_FILTER     = TiCollectionsUtils.<ArtworkFilter> listOf(ArtworkFilter.ASPECT_FILL);

    public DynamicCardSubSectionItemImpl(Object key)
    {
        // Rejects a null key before any state is set.
        Validate.notNull(key);
        this.key = key;
        this.artworkService = EnvironmentFactory.currentServiceFactory.provideArtworkService();
        // Runs the same hook that deserialization runs. Because it is called from the constructor,
        // a subclass override executes before the subclass's own field initializers.
        initializeTransients();
    }

    /**
     * When Java serialization restores an instance, the default field read happens first and the
     * hook runs afterwards, so overrides can rebuild their state on top of the restored fields.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        initializeTransients();
    }

    @Override
    public ArtworkInfo getArtworkInfoForSize(int widthInPixels, int heightInPixels)
    {
        return artworkInfoForSize(widthInPixels, heightInPixels);
    }

    @Override
    public ArtworkInfo getProviderArtworkInfoForSize(int widthInPixels, int heightInPixels)
    {
        return providerArtworkInfoForSize(widthInPixels, heightInPixels);
    }

    public void setAccessibleSubtitlesDescription(List<String> accessibleSubtitlesDescription)
    {
        // Unlike the other list setters, which keep the caller's reference as is, this one stores
        // the result of copyOfList.
        this.accessibleSubtitlesDescription = TiCollectionsUtils.copyOfList(accessibleSubtitlesDescription);
    }

    public void notifyAsUpdated()
    {
        // Setters do not fire this event, so after changing several fields the caller invokes this
        // once to tell observers to re-read the item.
        updatedEvent.notifyEvent(SCRATCHNoContent.sharedInstance());
    }

    public void setIsHighlighted(boolean highlighted)
    {
        // Goes through notifyEventIfChanged rather than a plain notify, and isHighlightedSync
        // later reads the subject's last result.
        this.isHighlighted.notifyEventIfChanged(highlighted);
    }

    @Override
    public boolean isHighlightedSync()
    {
        return this.isHighlighted.getLastResult();
    }

    public void select()
    {
        // Delegates to the empty doOnSelect hook, so selecting does nothing unless a subclass
        // overrides it.
        doOnSelect();
    }

    private ArtworkInfo artworkInfoForSize(int widthInPixels, int heightInPixels)
    {
        // Dispatches on the artwork type, passing the current playable flag. For example, LOGO
        // with playable true goes to the provider branch and yields a 2x1 ratio with the PROVIDER
        // placeholder. NONE or an unknown type returns null, so callers must handle a null result.
        switch (artworkType)
        {
        case PROGRAM:
            return artworkInfoForTv(widthInPixels, heightInPixels, isContentPlayable);

        case POSTER:
            return artworkInfoForPoster(widthInPixels, heightInPixels, isContentPlayable);

        case LOGO:
            return artworkInfoForProvider(widthInPixels, heightInPixels, isContentPlayable);

        case NONE:
        default:
            return null;
        }
    }

    private ArtworkInfo artworkInfoForTv(int widthInPixels, int heightInPixels, boolean isContentPlayable)
    {
        ArtworkInfo artworkInfo;
        ArtworkInfo.Placeholder placeholder;
        String url;
        ArtworkRatio preferredRatio;

        preferredRatio = ArtworkRatio.getPreferredItemRatio();
        // The placeholder follows the device's preferred ratio; each ratio has a grey variant that
        // is chosen when the content is not playable.
        if (preferredRatio == ArtworkRatio.RATIO_16x9)
        {
            placeholder = isContentPlayable ? ArtworkInfo.Placeholder.TV_SHOW_16x9 : ArtworkInfo.Placeholder.TV_SHOW_16x9_GREY;
        }
        else
        {
            placeholder = isContentPlayable ? ArtworkInfo.Placeholder.TV_SHOW : ArtworkInfo.Placeholder.TV_SHOW_GREY;
        }

        // First, try to find an Artwork in the preferred ratio
        url = artworkService.getArtworkUrl(artworks,
                FonseArtworkPreferences.PROGRAM_DETAIL_SHOWCARD,
                ArtworkService.ContentMode.ASPECT_FILL,
                preferredRatio,
                widthInPixels,
                heightInPixels,
                getFilters(isContentPlayable));
        // A blank URL counts as not found. In every branch the result is a non-null ArtworkInfo
        // with the preferred ratio and the chosen placeholder.
        if (StringUtils.isNotBlank(url))
        {
            artworkInfo = new ArtworkInfoImpl(url, preferredRatio, placeholder);
        }
        else
        {
            // None was found, so run the same lookup once more
            url = artworkService.getArtworkUrl(artworks,
                    FonseArtworkPreferences.PROGRAM_DETAIL_SHOWCARD,
                    ArtworkService.ContentMode.ASPECT_FILL,
                    preferredRatio,
                    widthInPixels,
                    heightInPixels,
                    getFilters(isContentPlayable));
            if (StringUtils.isNotBlank(url))
            {
                artworkInfo = new ArtworkInfoImpl(url, preferredRatio, placeholder);
            }
            else
            {
                // Use the placeholder, which always has the preferredRatio
                artworkInfo = new ArtworkInfoImpl(null, preferredRatio, placeholder);
            }
        }
        return artworkInfo;
    }

    private ArtworkInfo artworkInfoForPoster(int widthInPixels, int heightInPixels, boolean isContentPlayable)
    {
        ArtworkInfo artworkInfo;
        ArtworkInfo.Placeholder placeholder;
        String url;
        ArtworkRatio preferredRatio;

        preferredRatio = ArtworkRatio.getPreferredItemRatio();
        // Picks the 16x9 movie placeholders when that ratio is preferred, and the 4x3 movie
        // placeholders for any other ratio.
        if (preferredRatio == ArtworkRatio.RATIO_16x9)
        {
            placeholder = isContentPlayable ? ArtworkInfo.Placeholder.MOVIE_16x9 : ArtworkInfo.Placeholder.MOVIE_16x9_GREY;
        }
        else
        {
            placeholder = isContentPlayable ? ArtworkInfo.Placeholder.MOVIE_4x3 : ArtworkInfo.Placeholder.MOVIE_4x3_GREY;
        }

        url = artworkService.getArtworkUrl(
                artworks,
                FonseArtworkPreferences.SYNTHETIC_MOVIE_POSTER,
                ArtworkService.ContentMode.ASPECT_FILL,
                preferredRatio,
                widthInPixels,
                heightInPixels,
                getFilters(isContentPlayable));
        // Unlike the TV path, the URL is stored with no blank check, so whatever the service
        // returned is passed straight through.
        artworkInfo = new ArtworkInfoImpl(url, preferredRatio, placeholder);

        return artworkInfo;
    }

    private ArtworkInfo artworkInfoForProvider(int widthInPixels, int heightInPixels, boolean isContentPlayable)
    {
        ArtworkInfo artworkInfo;
        ArtworkInfo.Placeholder placeholder;
        String url;
        ArtworkRatio preferredRatio;

        // Logos always use a fixed 2x1 ratio whatever the preferred item ratio is, and they are
        // fitted rather than filled.
        preferredRatio = ArtworkRatio.RATIO_2x1;
        placeholder = isContentPlayable ? ArtworkInfo.Placeholder.PROVIDER : ArtworkInfo.Placeholder.PROVIDER_GREY;

        // Reads the main artworks list, not providerArtworks, so a LOGO-type item shows its own
        // logo artwork.
        url = artworkService.getArtworkUrl(
                artworks,
                FonseArtworkPreferences.LOGO,
                ArtworkService.ContentMode.ASPECT_FIT,
                ArtworkRatio.RATIO_2x1,
                widthInPixels,
                heightInPixels,
                getFilters(isContentPlayable));
        artworkInfo = new ArtworkInfoImpl(url, preferredRatio, placeholder);

        return artworkInfo;
    }

    /**
     * Separate from the artwork-type dispatch: it always reads providerArtworks with the LOGO
     * preference at 2x1. The playable flag only changes the placeholder, since the filter list it
     * gets back is empty either way.
     */
    private ArtworkInfo providerArtworkInfoForSize(int widthInPixels, int heightInPixels)
    {
        ArtworkInfo.Placeholder placeholder;
        String url;
        // Copies the field into a local so the placeholder and the filters both use the same
        // value.
        boolean isContentPlayable = this.isContentPlayable;
        placeholder = isContentPlayable ? ArtworkInfo.Placeholder.PROVIDER : ArtworkInfo.Placeholder.PROVIDER_GREY;
        url = artworkService.getArtworkUrl(
                providerArtworks,
                FonseArtworkPreferences.LOGO,
                ArtworkService.ContentMode.ASPECT_FIT,
                ArtworkRatio.RATIO_2x1,
                widthInPixels,
                heightInPixels,
                getProviderArtworkFilters(isContentPlayable));

        return new ArtworkInfoImpl(url, ArtworkRatio.RATIO_2x1, placeholder);
    }

    private List<ArtworkFilter> getProviderArtworkFilters(boolean isContentPlayable)
    {
        // Ignores the playable flag and returns an empty list, so provider logos get no filter.
        return Collections.emptyList();
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute()
    {
        // Always true here, so execute always selects unless a subclass overrides this.
        return SCRATCHObservables.justTrue();
    }

    @Override
    public void execute()
    {
        // Only the first value emitted by canExecute is considered, and select runs only when that
        // value is true.
        canExecute().first().subscribe(new SCRATCHObservableCallback<Boolean>()
        {
            @Override
            public void onEvent(SCRATCHObservableToken token, Boolean event)
            {
                if (event)
                {
                    select();
                }
            }
        });
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    private List<ArtworkFilter> getFilters(boolean isContentPlayable)
    {
        // Non-playable content gets the grayscale list and playable content gets the color list.
        return (!isContentPlayable) ? GRAYSCALE_PICTURE_FILTER : COLOR_PICTURE_FILTER;
    }

    /**
     * Empty hook that subclasses override to react to execute or select.
     */
    protected void doOnSelect()
    {
    }

    public List<String> getAccessibleSubtitlesDescriptions()
    {
        // Returns null until setAccessibleSubtitlesDescription has been called.
        return accessibleSubtitlesDescription;
    }

    @Override
    public DynamicCardSubSectionItem.ArtworkType getArtworkType()
    {
        return artworkType;
    }

    public Object getKey()
    {
        return key;
    }

    public Marker getMarker()
    {
        return marker;
    }

    @Override
    public String getProviderArtworkPlaceholder()
    {
        return providerArtworkPlaceholder;
    }

    @Override
    public Integer getProviderChannelNumber()
    {
        return providerChannelNumber;
    }

    @Override
    public List<StateIcon> getStateIcons()
    {
        return stateIcons;
    }

    @Override
    public List<String> getSubtitles()
    {
        return subtitles;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    /**
     * Empty hook, run both after construction and after deserialization.
     */
    protected void initializeTransients()
    {
    }

    @Override
    public SCRATCHObservable<Boolean> isHighlighted()
    {
        // Returns the subject itself, so subscribers get the current value and then each change
        // made through setIsHighlighted.
        return isHighlighted;
    }

    public void setArtworkType(ArtworkType artworkType)
    {
        // Takes effect on the next artwork request; existing observers are not told unless
        // notifyAsUpdated is called.
        this.artworkType = artworkType;
    }

    public void setArtworks(List<Artwork> artworks)
    {
        // Keeps the caller's list reference; the artwork lookups read it each time they are asked.
        this.artworks = artworks;
    }

    public void setIsContentPlayable(boolean isContentPlayable)
    {
        // Changes both the placeholder variant and the filter list used by every later artwork
        // request.
        this.isContentPlayable = isContentPlayable;
    }

    public void setMarker(Marker marker)
    {
        this.marker = marker;
    }

    public void setProviderArtworkPlaceholder(String providerArtworkPlaceholder)
    {
        this.providerArtworkPlaceholder = providerArtworkPlaceholder;
    }

    public void setProviderArtworks(List<Artwork> providerArtworks)
    {
        this.providerArtworks = providerArtworks;
    }

    public void setProviderChannelCallSign(String providerChannelCallSign)
    {
        this.providerChannelCallSign = providerChannelCallSign;
    }

    public void setProviderChannelNumber(Integer providerChannelNumber)
    {
        this.providerChannelNumber = providerChannelNumber;
    }

    public void setStateIcons(List<StateIcon> stateIcons)
    {
        this.stateIcons = stateIcons;
    }

    public void setSubtitles(List<String> subtitles)
    {
        this.subtitles = subtitles;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    @Override
    public SCRATCHObservable<SCRATCHNoContent> updated()
    {
        // Exposes the event that notifyAsUpdated fires; nothing else in this class emits on it.
        return updatedEvent;
    }
}
