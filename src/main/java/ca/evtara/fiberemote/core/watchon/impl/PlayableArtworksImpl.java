/*
 * Picks a blurred background artwork for a playable item and wraps it with a ratio and a
 * placeholder. The show type chooses the artwork preference and the aspect ratio. The target size
 * comes from the screen height, and the artwork service turns the list, preference, ratio and size
 * into a URL. A TV show with no match is retried at 2x3, and the placeholder depends on whether
 * the item is playable.
 */
package ca.evtara.fiberemote.core.watchon.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkPreference;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.artwork.impl.ArtworkInfoImpl;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.watchon.PlayableArtworks;

import java.util.ArrayList;
import java.util.List;

public class PlayableArtworksImpl implements PlayableArtworks 
{
	
	private final List<Artwork> artworks;
	private final ShowType showType;
	private final boolean isPlayable;
	private final ArtworkService artworkService;

	public PlayableArtworksImpl(List<Artwork> artworks, ShowType showType, boolean isPlayable, ArtworkService artworkService) 
	{
		this.artworks = artworks;
		this.showType = showType;
		this.isPlayable = isPlayable;
		this.artworkService = artworkService;
	}

	@Override
	public ArtworkInfo getBackgroundArtworkInfo(int screenWidth, int screenHeight) 
    {
		ArtworkPreference prefs;
		ArtworkRatio preferredItemRatio;
		// TV shows use the program showcard preference and the general preferred ratio, and movies
		// use poster art at 2x3. Any other show type gets the no-artwork preference at 1x1.
		switch (showType)
		{
            case TV_SHOW:
            {
                prefs = FonseArtworkPreferences.PROGRAM_DETAIL_SHOWCARD;
                preferredItemRatio = ArtworkRatio.getPreferredItemRatio();
                break;
            }
            case MOVIE:
            {
                prefs = FonseArtworkPreferences.MOVIE_POSTER;
                preferredItemRatio = ArtworkRatio.RATIO_2x3;
                break;
            }
            default:
            {
                prefs = FonseArtworkPreferences.NO_ARTWORKS;
                preferredItemRatio = ArtworkRatio.RATIO_1x1;
                break;
            }
		}
		
		// The blur filter is requested for every lookup, so the background is always blurred.
		List<ArtworkFilter> blurFilters = new ArrayList<ArtworkFilter>();
		blurFilters.add(ArtworkFilter.BLUR);
		
		// The height is one sixteenth of the screen, using integer division, so a 1080 px screen
		// asks for 67 px. The width then follows from the chosen ratio.
		final int desiredUnitHeight = screenHeight / 16;
		final int desiredItemWidth = preferredItemRatio.calculateWidth(desiredUnitHeight);
		String artworkUrl = artworkService.getArtworkUrl(
		        this.artworks,
		        prefs,
		        ArtworkService.ContentMode.ASPECT_FIT,
		        preferredItemRatio,
		        desiredItemWidth,
		        desiredUnitHeight,
		        blurFilters);
		// If we can't find any artwork for a TV show, retry with the 2x3 ratio as a last resort
		if (StringUtils.isBlank(artworkUrl) && showType == ShowType.TV_SHOW) 
		{
		    // The retry changes only the ratio. The width stays the one computed for the first
		    // ratio, and the new ratio is also what the returned info reports.
		    preferredItemRatio = ArtworkRatio.RATIO_2x3;
        	artworkUrl = artworkService.getArtworkUrl(
                    this.artworks,
                    prefs,
                    ArtworkService.ContentMode.ASPECT_FIT,
                    preferredItemRatio,
                    desiredItemWidth,
                    desiredUnitHeight,
                    blurFilters);
		}
		// Non-playable items get the grey placeholder, so the background can show that the item
		// can't be played.
		ArtworkInfo.Placeholder artworkPlaceholder = isPlayable ? ArtworkInfo.Placeholder.WATCH_ON_TV_BACKGROUND : ArtworkInfo.Placeholder.WATCH_ON_TV_BACKGROUND_GREY;
		return new ArtworkInfoImpl(artworkUrl, preferredItemRatio, artworkPlaceholder);
	}

}
