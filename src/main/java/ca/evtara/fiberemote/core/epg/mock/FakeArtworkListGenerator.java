/*
 * Builds in-memory Artwork objects whose URL templates sit under the base URL returned by
 * FakeArtworkWsBaseUrlUtil. The instance method generate turns a number into a mixed list. What
 * the list holds depends on the number modulo 3 and modulo 10, and it combines fixed series
 * entries with entries from the Movies enum. Each nested enum implements ArtworkGenerator with one
 * constant per fake subject, and builds its lists through the static factories createArtwork,
 * createArtworkWithSpecificDimension, createLogoArtwork and createSingleArtworkList. Each artwork
 * factory fills a new ArtworkImpl with a type, a ratio, a URL template and an original width and
 * height. The only state kept between calls is in the Person constants, whose templates are fixed
 * when that enum is initialized.
 */
package ca.evtara.fiberemote.core.epg.mock;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkImpl;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkType;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeArtworkWsBaseUrlUtil;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Has no fields, so one instance can serve any number of generate calls, and those calls share
 * nothing. Every other member is static and can be used without an instance.
 */
public class FakeArtworkListGenerator {

    /**
     * Common contract for the nested enums: each constant builds its artwork list when asked. A
     * caller can hold any constant as an ArtworkGenerator without knowing which enum it belongs
     * to.
     */
    public interface ArtworkGenerator {
        List<Artwork> generateArtworks();
    }

    /**
     * The list size follows from number. There are always 9 series entries, 4 extra episode
     * entries when number is a multiple of 3, and 4, 1 or 0 movie entries chosen by number % 10.
     * For example, 30 gives 4 + 9 + 4 = 17 entries, 19 gives 0 + 9 + 0 = 9, and 7 gives 0 + 9 + 1
     * = 10. The same number always gives the same layout, but every call builds new Artwork
     * objects.
     */
    public List<Artwork> generate(long number) {
        // A new mutable list per call, so a caller may add to it or reorder it without affecting
        // later calls.
        final List<Artwork> generatedArtworks = new ArrayList<Artwork>();

        // Java's % keeps the sign of the dividend, but a zero remainder is still zero. So negative
        // multiples of 3, such as -3 or -6, also get the four episode entries.
        if (number % 3 == 0) {
            // The four episode entries share one template and differ only in ratio: the preferred
            // item ratio first, then 3x4, 16x9 and 2x3.
            generatedArtworks.add(createArtwork(ArtworkType.EPISODE_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                    FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/programs/24h_SERIEICONIC/"
                            + "{resolution}.jpg"));
            generatedArtworks.add(createArtwork(ArtworkType.EPISODE_ICONIC, ArtworkRatio.RATIO_3x4,
                    FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/programs/24h_SERIEICONIC/"
                            + "{resolution}.jpg"));
            generatedArtworks.add(createArtwork(ArtworkType.EPISODE_ICONIC, ArtworkRatio.RATIO_16x9,
                    FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/programs/24h_SERIEICONIC/"
                            + "{resolution}.jpg"));
            generatedArtworks.add(createArtwork(ArtworkType.EPISODE_ICONIC, ArtworkRatio.RATIO_2x3,
                    FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/programs/24h_SERIEICONIC/"
                            + "{resolution}.jpg"));
        }

        // The entries from here down to the series logo are added for every number, in this fixed
        // order, after any episode entries. Their positions in the list therefore shift by 4
        // depending on the modulo-3 test above.
        generatedArtworks.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.RATIO_3x4,
                FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl()
                        + "/images/programs/all_network_availabilities_SERIEICONIC/" + "{resolution}.jpg"));
        generatedArtworks.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.RATIO_2x3,
                FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl()
                        + "/images/programs/all_network_availabilities_SERIEICONIC/" + "{resolution}.jpg"));
        // getPreferredItemRatio is called anew for every entry that uses it, so each artwork
        // stores whatever it returns at the time of this call.
        generatedArtworks.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl()
                        + "/images/programs/all_network_availabilities_SERIEICONIC/" + "{resolution}.jpg"));
        generatedArtworks.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.RATIO_16x9,
                FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl()
                        + "/images/programs/all_network_availabilities_SERIEICONIC/" + "{resolution}.jpg"));

        // The cast ensemble image is offered only in the preferred item ratio. The banner comes in
        // three ratios from one shared folder.
        generatedArtworks.add(createArtwork(ArtworkType.SERIES_CAST_ENSEMBLE, ArtworkRatio.getPreferredItemRatio(),
                FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/programs/game_of_throne_CAST/"
                        + "{resolution}.jpg"));
        generatedArtworks.add(createArtwork(ArtworkType.SERIES_BANNER, ArtworkRatio.getPreferredItemRatio(),
                FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/programs/game_of_throne_SERIEBANNER/"
                        + "{resolution}.jpg"));
        generatedArtworks.add(createArtwork(ArtworkType.SERIES_BANNER, ArtworkRatio.RATIO_3x4,
                FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/programs/game_of_throne_SERIEBANNER/"
                        + "{resolution}.jpg"));
        generatedArtworks.add(createArtwork(ArtworkType.SERIES_BANNER, ArtworkRatio.RATIO_2x3,
                FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/programs/game_of_throne_SERIEBANNER/"
                        + "{resolution}.jpg"));

        // The single series logo is typed SERIES_LOGO but points at the same folder that one of
        // the Series constants uses for its SERIES_ICONIC image.
        generatedArtworks.add(createArtwork(ArtworkType.SERIES_LOGO, ArtworkRatio.getPreferredItemRatio(),
                FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/series-ctv/Grimm/" + "{resolution}.jpg"));

        // Remainders 0 to 8 pick a Movies constant by name, not by ordinal, so reordering the
        // Movies constants does not change this mapping. A remainder of 9 adds nothing. A negative
        // number gives a remainder from -9 to -1, which matches no branch: -13 % 10 is -3 and -13
        // % 3 is -1, so -13 gets only the 9 fixed entries.
        final long movieId = number % 10;
        if (movieId == 0) {
            // Remainder 0 is the only case that adds four entries, a 2x3 poster plus three iconic
            // images. Every other matched remainder adds a single 2x3 poster.
            generatedArtworks.addAll(Movies.Spiderman2.generateArtworks());
        } else if (movieId == 1) {
            generatedArtworks.addAll(Movies.HotelTransylvania.generateArtworks());
        } else if (movieId == 2) {
            generatedArtworks.addAll(Movies.MechantsParents.generateArtworks());
        } else if (movieId == 3) {
            generatedArtworks.addAll(Movies.MonsieurLazhar.generateArtworks());
        } else if (movieId == 4) {
            generatedArtworks.addAll(Movies.Battleship.generateArtworks());
        } else if (movieId == 5) {
            generatedArtworks.addAll(Movies.StrangerWithin.generateArtworks());
        } else if (movieId == 6) {
            generatedArtworks.addAll(Movies.DespicableMe2.generateArtworks());
        } else if (movieId == 7) {
            generatedArtworks.addAll(Movies.TheCall.generateArtworks());
        } else if (movieId == 8) {
            generatedArtworks.addAll(Movies.WhiteHouseDown.generateArtworks());
        }
        // Nothing here keeps a reference to the returned list; the caller owns it.
        return generatedArtworks;
    }

    /**
     * The original size is derived from the ratio, so ratio must not be null, or the getWidth call
     * throws NullPointerException. A ratio reporting width 16 and height 9 would give an original
     * size of 16000 by 9000. The product is int arithmetic, so a side larger than about 2.1
     * million would overflow.
     */
    public static Artwork createArtwork(ArtworkType type, ArtworkRatio ratio, String urlTemplate) {
        /* Original dimensions are the ratio scaled by 1000 */
        return createInternalArtwork(type, ratio, urlTemplate, ratio.getWidth() * 1000, ratio.getHeight() * 1000);
    }

    /**
     * Lets the caller give the original size directly instead of scaling it from the ratio. Unlike
     * the three-argument createArtwork, this path never calls a method on ratio, which is what
     * allows ChannelLogo to pass null.
     */
    public static Artwork createArtworkWithSpecificDimension(ArtworkType type, ArtworkRatio ratio,
                                                             String urlTemplate, int width, int height) {
        return createInternalArtwork(type, ratio, urlTemplate, width, height);
    }

    /**
     * Shared builder for the two methods above. It only copies its arguments into a new
     * ArtworkImpl and does no checks of its own, so a size that does not match the ratio is stored
     * as given.
     */
    private static Artwork createInternalArtwork(ArtworkType type, ArtworkRatio ratio, String urlTemplate, int width,
                                                 int height) {
        final ArtworkImpl artwork = new ArtworkImpl();
        artwork.setType(type);
        artwork.setRatio(ratio);
        artwork.setUrlTemplate(urlTemplate);
        // Width and height go in unchanged, so the two public callers differ only in how they
        // compute these values.
        artwork.setOriginalWidth(width);
        artwork.setOriginalHeight(height);
        return artwork;
    }


    /**
     * Overload that takes width and height before the template and has no ratio parameter. Its
     * argument order differs from the three-argument createArtwork, and Java tells the two apart
     * by arity and parameter types. It delegates to createLogoArtwork with a null ratio, so only
     * the explicit width and height describe the image shape.
     */
    public static Artwork createArtwork(ArtworkType type, int width, int height, String urlTemplate) {
        return createLogoArtwork(type, null, width, height, urlTemplate);
    }

    /**
     * Builds the artwork directly rather than through createInternalArtwork, with parameters in
     * the order ratio, width, height, template. The ratio is only handed to the setter, never
     * called, so null is accepted here. Genres uses this with a real ratio and a fixed size.
     */
    public static Artwork createLogoArtwork(ArtworkType type, ArtworkRatio ratio, int width, int height, String urlTemplate) {
        final ArtworkImpl artwork = new ArtworkImpl();
        artwork.setType(type);
        artwork.setRatio(ratio);
        artwork.setUrlTemplate(urlTemplate);
        artwork.setOriginalWidth(width);
        artwork.setOriginalHeight(height);
        return artwork;
    }






    /**
     * Wraps one artwork in a new mutable ArrayList of size 1. Callers can therefore append further
     * entries to any list returned through it. A null artwork is stored as a null element rather
     * than rejected.
     */
    public static List<Artwork> createSingleArtworkList(Artwork artwork) {
        List<Artwork> result = new ArrayList<Artwork>();
        result.add(artwork);
        return result;
    }

    /**
     * Constants are chosen by name hash in generateArtworksForName, so their declaration order
     * decides which name maps to which artwork. Adding, removing or reordering constants remaps
     * existing names.
     */
    public static enum Series implements ArtworkGenerator {
        GameOfThrones() {
            @Override
            public List<Artwork> generateArtworks() {
                // Three entries, all in the preferred item ratio: iconic, banner and cast
                // ensemble. The last two reuse the banner and cast folders of the fixed entries in
                // generate.
                List<Artwork> result = new ArrayList<Artwork>();
                result.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/series-hbo/GameOfThrone/" + "{resolution}.jpg"));
                result.add(createArtwork(ArtworkType.SERIES_BANNER, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/programs/game_of_throne_SERIEBANNER/"
                                + "{resolution}.jpg"));
                result.add(createArtwork(ArtworkType.SERIES_CAST_ENSEMBLE, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/programs/game_of_throne_CAST/"
                                + "{resolution}.jpg"));
                return result;
            }
        }, SixFeetUnder() {
            @Override
            public List<Artwork> generateArtworks() {
                List<Artwork> result = new ArrayList<Artwork>();
                result.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/series-hbo/SixFeetUnder/"
                                + "{resolution}.jpg"));
                return result;
            }
        }, TrueBlood() {
            @Override
            public List<Artwork> generateArtworks() {
                List<Artwork> result = new ArrayList<Artwork>();
                // The only Series entry built with the four-argument createArtwork. It has a null
                // ratio and an explicit original size of 700 by 1038, while the other constants
                // scale their size from the preferred item ratio.
                result.add(createArtwork(ArtworkType.CP_POSTER, 700, 1038,
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/series-hbo/TrueBlood_2x3/"
                                + "{resolution}.jpg"));
                return result;
            }
        }, TrueDetective() {
            @Override
            public List<Artwork> generateArtworks() {
                List<Artwork> result = new ArrayList<Artwork>();
                result.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/series-hbo/TrueDetective/"
                                + "{resolution}.jpg"));
                return result;
            }
        }, Veep() {
            @Override
            public List<Artwork> generateArtworks() {
                List<Artwork> result = new ArrayList<Artwork>();
                result.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/series-hbo/Veep/"
                                + "{resolution}.jpg"));
                return result;
            }
        }, TheBigBangTheory() {
            @Override
            public List<Artwork> generateArtworks() {
                List<Artwork> result = new ArrayList<Artwork>();
                result.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/series-ctv/TheBigBangTheory/"
                                + "{resolution}.jpg"));
                return result;
            }
        }, CriminalMinds() {
            @Override
            public List<Artwork> generateArtworks() {
                List<Artwork> result = new ArrayList<Artwork>();
                result.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/series-ctv/CriminalMinds/"
                                + "{resolution}.jpg"));
                return result;
            }
        }, CSI() {
            @Override
            public List<Artwork> generateArtworks() {
                List<Artwork> result = new ArrayList<Artwork>();
                result.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/series-ctv/CSI/"
                                + "{resolution}.jpg"));
                return result;
            }
        }, Forever() {
            @Override
            public List<Artwork> generateArtworks() {
                List<Artwork> result = new ArrayList<Artwork>();
                result.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/series-ctv/Forever/"
                                + "{resolution}.jpg"));
                return result;
            }
        }, Gotham() {
            @Override
            public List<Artwork> generateArtworks() {
                List<Artwork> result = new ArrayList<Artwork>();
                result.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/series-ctv/Gotham/"
                                + "{resolution}.jpg"));
                return result;
            }
        }, GreysAnatomy() {
            @Override
            public List<Artwork> generateArtworks() {
                List<Artwork> result = new ArrayList<Artwork>();
                result.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/series-ctv/GreysAnatomy/"
                                + "{resolution}.jpg"));
                return result;
            }
        }, Grimm() {
            @Override
            public List<Artwork> generateArtworks() {
                List<Artwork> result = new ArrayList<Artwork>();
                result.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/series-ctv/Grimm/"
                                + "{resolution}.jpg"));
                return result;
            }
        }, HowToGetAwayWithMurder() {
            @Override
            public List<Artwork> generateArtworks() {
                List<Artwork> result = new ArrayList<Artwork>();
                result.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/series-ctv/HowToGetAwayWithMurdere/"
                                + "{resolution}.jpg"));
                return result;
            }
        }, OnceUponATime() {
            @Override
            public List<Artwork> generateArtworks() {
                List<Artwork> result = new ArrayList<Artwork>();
                result.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/series-ctv/OnceUponATime/"
                                + "{resolution}.jpg"));
                return result;
            }
        }, Resurrection() {
            @Override
            public List<Artwork> generateArtworks() {
                List<Artwork> result = new ArrayList<Artwork>();
                result.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/series-ctv/Resurrection/"
                                + "{resolution}.jpg"));
                return result;
            }
        }, SoYouThinkYouCanDance() {
            @Override
            public List<Artwork> generateArtworks() {
                List<Artwork> result = new ArrayList<Artwork>();
                result.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/series-ctv/SoYouThinkYouCanDance/"
                                + "{resolution}.jpg"));
                return result;
            }
        }, TheFlash() {
            @Override
            public List<Artwork> generateArtworks() {
                List<Artwork> result = new ArrayList<Artwork>();
                result.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/series-ctv/TheFlash/"
                                + "{resolution}.jpg"));
                return result;
            }
        }, TheMysteriesOfLaura() {
            @Override
            public List<Artwork> generateArtworks() {
                List<Artwork> result = new ArrayList<Artwork>();
                result.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/series-ctv/TheMysteriesOfLaura/"
                                + "{resolution}.jpg"));
                return result;
            }
        }, TheVoice() {
            @Override
            public List<Artwork> generateArtworks() {
                List<Artwork> result = new ArrayList<Artwork>();
                result.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/series-ctv/TheVoice/"
                                + "{resolution}.jpg"));
                return result;
            }
        }, TwoAndAHalfMen() {
            @Override
            public List<Artwork> generateArtworks() {
                List<Artwork> result = new ArrayList<Artwork>();
                result.add(createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/series-ctv/TwoAndAHalfMen/"
                                + "{resolution}.jpg"));
                return result;
            }
        }, CrappySerie() {
            @Override
            public List<Artwork> generateArtworks() {
                // Returns a new empty list, so any name that hashes to this last index gets no
                // artwork at all. This list is mutable, unlike the one returned by
                // Person.InvisibleMan.
                return new ArrayList<Artwork>();
            }
        };

        /**
         * Maps any non-null name to one constant, the same one every time for the same string. A
         * null name throws NullPointerException from hashCode.
         */
        public static List<Artwork> generateArtworksForName(String name) {
            // The remainder is taken before Math.abs, so its magnitude is already below
            // values().length and abs cannot overflow, even for an Integer.MIN_VALUE hash. With
            // the 21 constants here, a hash of -44 gives -44 % 21 = -2, abs 2, the third constant.
            // A hash of 50 gives 8, the ninth constant.
            int i = Math.abs(name.hashCode() % Series.values().length);
            return Series.values()[i].generateArtworks();
        }
    }

    /**
     * generate refers to nine of these constants by name for remainders 0 to 8. Every constant
     * yields a 2x3 MOVIE_POSTER first, and only the first constant adds iconic images after it.
     */
    public static enum Movies implements ArtworkGenerator {
        Spiderman2() {
            @Override
            public List<Artwork> generateArtworks() {
                // The only multi-image movie, in this order: one 2x3 poster, a preferred-ratio
                // iconic image, a 16x9 iconic image, and a second preferred-ratio iconic image
                // from a separate folder.
                List<Artwork> result = new ArrayList<Artwork>();
                result.add(createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3,
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/amazing_spider_man_2_2x3/"
                                + "{resolution}.jpg"));
                result.add(createArtwork(ArtworkType.MOVIE_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/amazing_spider_man_2_4x3/"
                                + "{resolution}.jpg"));
                result.add(createArtwork(ArtworkType.MOVIE_ICONIC, ArtworkRatio.RATIO_16x9,
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/amazing_spider_man_2_16x9/"
                                + "{resolution}.jpg"));
                result.add(createArtwork(ArtworkType.MOVIE_ICONIC, ArtworkRatio.getPreferredItemRatio(),
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/amazing_spider_man_2_iconic_4x3/"
                                + "{resolution}.jpg"));
                return result;
            }
        }, HotelTransylvania() {
            @Override
            public List<Artwork> generateArtworks() {
                // Single-poster constants return through createSingleArtworkList, so each call
                // still yields a fresh mutable list with one new artwork.
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3,
                                FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/hotel_transylvania/"
                                        + "{resolution}.jpg"));
            }
        }, MechantsParents() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3,
                                FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/mechants_parents/"
                                        + "{resolution}.jpg"));
            }
        }, MonsieurLazhar() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3,
                                FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/monsieur_lazhar/"
                                        + "{resolution}.jpg"));
            }
        }, Battleship() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3,
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/battleship/" + "{resolution}.jpg"));
            }
        }, StrangerWithin() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3,
                                FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/stranger_within/"
                                        + "{resolution}.jpg"));
            }
        }, DespicableMe2() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3,
                                FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/despicable_me_2/"
                                        + "{resolution}.jpg"));
            }
        }, TheCall() {
            @Override
            public List<Artwork> generateArtworks() {
                // Like the other single-poster constants, only the folder name differs; the type
                // and the 2x3 ratio are the same, so its original size is scaled from that ratio.
                return createSingleArtworkList(createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3,
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/the_call/"
                                + "{resolution}.jpg"));
            }
        }, Argo() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/Argo/"
                                + "{resolution}.jpg"));
            }
        }, CaptainAmericaTheWinterSoldier() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/CaptainAmericaTheWinterSoldier/"
                                + "{resolution}.jpg"));
            }
        }, DolphinTale2() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/DolphinTale2/"
                                + "{resolution}.jpg"));
            }
        }, Godzilla() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/Godzilla/"
                                + "{resolution}.jpg"));
            }
        }, Gravity() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/Gravity/"
                                + "{resolution}.jpg"));
            }
        }, GuardiansOfTheGalaxy() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/GuardiansOfTheGalaxy/"
                                + "{resolution}.jpg"));
            }
        }, Looper() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/Looper/"
                                + "{resolution}.jpg"));
            }
        }, ManOnALedge() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/ManOnALedge/"
                                + "{resolution}.jpg"));
            }
        }, MarvelTheAvengers() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/MarvelsTheAvenger/"
                                + "{resolution}.jpg"));
            }
        }, Noah() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/Noah/"
                                + "{resolution}.jpg"));
            }
        }, NoGoodDeed() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/NoGoodDeed/"
                                + "{resolution}.jpg"));
            }
        }, Rio2() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/Rio2/"
                                + "{resolution}.jpg"));
            }
        }, TheAmazingSpiderman2() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/TheAmazingSpiderman2/"
                                + "{resolution}.jpg"));
            }
        }, TheArtist() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3,
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/TheArtist/"
                                + "{resolution}.jpg"));
            }
        }, TheExpandable3() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/TheExpandable3/"
                                + "{resolution}.jpg"));
            }
        }, TheWizardOfOz() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/TheWizardOfOz/"
                                + "{resolution}.jpg"));
            }
        }, WhiteHouseDown() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/white_house_down/"
                                + "{resolution}.jpg"));
            }
        }, HarryPotter1() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/HarryPotterAndTheSorcerersStone/"
                                + "{resolution}.jpg"));
            }
        }, HarryPotter2() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/HarryPotterAndTheChamberOfSecrets/"
                                + "{resolution}.jpg"));
            }
        }, HarryPotter3() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/HarryPotterAndThePrisonerOfAzkaban/"
                                + "{resolution}.jpg"));
            }
        }, HarryPotter4() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/HarryPotterAndTheGobletOfFire/"
                                + "{resolution}.jpg"));
            }
        }, HarryPotter5() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/HarryPotterAndTheOrderOfThePhoenix/"
                                + "{resolution}.jpg"));
            }
        }, HarryPotter6() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/HarryPotterAndTheHalfBloodPrince/"
                                + "{resolution}.jpg"));
            }
        }, HarryPotter7() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/HarryPotterAndTheDeathlyHallowsPart1/"
                                + "{resolution}.jpg"));
            }
        }, HarryPotter8() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/HarryPotterAndTheDeathlyHallowsPart2/"
                                + "{resolution}.jpg"));
            }
        }, LordOfTheRing1() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/TheLordOfTheRingsTheFellowshipOfTheRing/"
                                + "{resolution}.jpg"));
            }
        }, LordOfTheRing2() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/TheLordOfTheRingsTheTwoTowers/"
                                + "{resolution}.jpg"));
            }
        }, LordOfTheRing3() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/TheLordOfTheRingsTheReturnOfTheKing/"
                                + "{resolution}.jpg"));
            }
        }, TheHobbit1() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/TheHobbitAnUnexpectedJourney/"
                                + "{resolution}.jpg"));
            }
        }, TheHobbit2() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/TheHobbitTheDesolationOfSmaug/"
                                + "{resolution}.jpg"));
            }
        }, TheHobbit3() {
            @Override
            public List<Artwork> generateArtworks() {
                return createSingleArtworkList(
                        createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/TheHobbitTheBattleOfTheFiveArmies/"
                                + "{resolution}.jpg"));
            }
        }
    }

    /**
     * Unlike the other enums, each constant stores its full URL template when it is constructed.
     * The base URL is therefore read only once, when this enum is initialized. If
     * getFakeArtworkWsBaseUrl later returns something else, these templates keep the earlier
     * value.
     */
    public static enum Person implements ArtworkGenerator {
        JackieChan("Jackie Chan", FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/celebrities/CELEBRITY_Jackie_Chan/" + "{resolution}.jpg"),
        OwenWilson("Owen Wilson", FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/celebrities/CELEBRITY_Owen_Wilson/" + "{resolution}.jpg"),
        MattDamon("Matt Damon", FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/celebrities/CELEBRITY_Matt_Damon/" + "{resolution}.jpg"),
        ClaudeLegault("Claude Legault", FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/celebrities/CELEBRITY_Claude_Legault/" + "{resolution}.jpg"),
        SylvieMoreau("Sylvie Moreau", FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/celebrities/CELEBRITY_Sylvie_Moreau/" + "{resolution}.jpg"),
        /**
         * Overrides the shared method to return Collections.emptyList(), which is immutable, so
         * callers must not add to this constant's list. Because of the override, its stored
         * template is never read.
         */
        InvisibleMan("Invisible Man", "") {
            @Override
            public List<Artwork> generateArtworks() {
                return Collections.emptyList();
            }
        },;
        private final String actorName;
        /**
         * The full template, including the base URL and the {resolution} token, fixed at
         * initialization.
         */
        private final String artworkUrlTemplate;

        private Person(String actorName, String artworkUrlTemplate) {
            this.actorName = actorName;
            this.artworkUrlTemplate = artworkUrlTemplate;
        }

        /**
         * Default for every constant except the one that overrides it: a single 3x4
         * CELEBRITY_HEADSHOT, sized by createArtwork's ratio scaling. The list comes from
         * TiCollectionsUtils.listOf, so whether it can be modified depends on that helper, not on
         * this class.
         */
        @Override
        public List<Artwork> generateArtworks() {
            return TiCollectionsUtils.listOf(new Artwork[]{createArtwork(ArtworkType.CELEBRITY_HEADSHOT, ArtworkRatio.RATIO_3x4, artworkUrlTemplate)});
        }
    }

    /**
     * The constants differ only in the folder name they pass to createGenreArtwork, which builds
     * one monochrome logo per genre.
     */
    public static enum Genres implements ArtworkGenerator {
        A_Z() {
            @Override
            public List<Artwork> generateArtworks() {
                return createGenreArtwork("SVOD_GENRE_A-Z");
            }
        }, Action() {
            @Override
            public List<Artwork> generateArtworks() {
                return createGenreArtwork("SVOD_GENRE_Action");
            }
        }, Comedy() {
            @Override
            public List<Artwork> generateArtworks() {
                return createGenreArtwork("SVOD_GENRE_Comedy");
            }
        }, Concert() {
            @Override
            public List<Artwork> generateArtworks() {
                return createGenreArtwork("SVOD_GENRE_Concert");
            }
        }, Documentary() {
            @Override
            public List<Artwork> generateArtworks() {
                return createGenreArtwork("SVOD_GENRE_Documentary");
            }
        }, Drama() {
            @Override
            public List<Artwork> generateArtworks() {
                return createGenreArtwork("SVOD_GENRE_Drama");
            }
        }, FamilyAndKids() {
            @Override
            public List<Artwork> generateArtworks() {
                return createGenreArtwork("SVOD_GENRE_FamilyKids");
            }
        }, Horror() {
            @Override
            public List<Artwork> generateArtworks() {
                return createGenreArtwork("SVOD_GENRE_Horror");
            }
        }, Musical() {
            @Override
            public List<Artwork> generateArtworks() {
                return createGenreArtwork("SVOD_GENRE_Musical");
            }
        }, Romantic() {
            @Override
            public List<Artwork> generateArtworks() {
                return createGenreArtwork("SVOD_GENRE_Romantic");
            }
        }, SciFi() {
            @Override
            public List<Artwork> generateArtworks() {
                return createGenreArtwork("SVOD_GENRE_SciFi");
            }
        }, Suspense() {
            @Override
            public List<Artwork> generateArtworks() {
                return createGenreArtwork("SVOD_GENRE_Suspense");
            }
        }, World() {
            @Override
            public List<Artwork> generateArtworks() {
                return createGenreArtwork("SVOD_GENRE_World");
            }
        };
        /**
         * Builds one LOGO_MONOCHROME png with a 1x1 ratio and a fixed 1024 by 1024 original size.
         * It goes through createLogoArtwork, so the size is given explicitly rather than scaled
         * from the ratio. For A_Z, the template after the base URL is
         * /images/genre-logo/SVOD_GENRE_A-Z/{resolution}.png.
         */
        private static List<Artwork> createGenreArtwork(String genreName) {
            return createSingleArtworkList(createLogoArtwork(ArtworkType.LOGO_MONOCHROME, ArtworkRatio.RATIO_1x1, 1024, 1024,
                    FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/genre-logo/" + genreName + "/{resolution}.png"));
        }
    }

    /**
     * The three constants differ only in folder suffix and original size: 3000 by 1000, 1000 by
     * 3000 and 1000 by 1000. Since no ratio is set, the 3:1, 1:3 and 1:1 proportions are carried
     * only by width and height.
     */
    public static enum ChannelLogo implements ArtworkGenerator {
        WIDE_LOGO {
            @Override
            public List<Artwork> generateArtworks() {
                return createChannelLogoArtwork("_logo-wide", 3000, 1000);
            }
        }, TALL_LOGO {
            @Override
            public List<Artwork> generateArtworks() {
                return createChannelLogoArtwork("_logo-tall", 1000, 3000);
            }
        }, SQUARE_LOGO {
            @Override
            public List<Artwork> generateArtworks() {
                return createChannelLogoArtwork("_logo-square", 1000, 1000);
            }
        };

        /**
         * Passes a null ratio through createArtworkWithSpecificDimension, the path that never
         * calls a method on ratio. The suffix keeps its leading underscore, so the folders are
         * named like /images/channel-logo/_logo-wide/.
         */
        private static List<Artwork> createChannelLogoArtwork(String folderSuffix, int width, int height) {
            return createSingleArtworkList(createArtworkWithSpecificDimension(ArtworkType.LOGO_MONOCHROME, null, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl()
                    + "/images/channel-logo/" + folderSuffix + "/{resolution}.png", width, height));
        }
    }

    /**
     * A single constant that yields one CHANNEL_BACKGROUND jpg. The trailing comma after the
     * constant is legal enum syntax.
     */
    public static enum SvodEntryPoint implements ArtworkGenerator {
        CRAVE {
            @Override
            public List<Artwork> generateArtworks() {
                // The size comes from createArtwork's scaling of the 16x9 ratio, because no
                // explicit dimensions are given.
                return createSingleArtworkList(createArtwork(ArtworkType.CHANNEL_BACKGROUND, ArtworkRatio.RATIO_16x9,
                        FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/svod-entry-point/Crave/" + "{resolution}.jpg"));
            }
        },

    }

    /**
     * Each constant passes a string literal equal to its own name as the folder stem. The stem is
     * not derived from name(), so renaming a constant does not change its folder.
     */
    public static enum VodProvider implements ArtworkGenerator {
        CTV() {
            @Override
            public List<Artwork> generateArtworks() {
                return createChannelBannerArtwork("CTV");
            }
        }, HBO() {
            @Override
            public List<Artwork> generateArtworks() {
                return createChannelBannerArtwork("HBO");
            }
        }, DISNEY() {
            @Override
            public List<Artwork> generateArtworks() {
                return createChannelBannerArtwork("DISNEY");
            }
        };

        /**
         * Returns two VOD_PROVIDER_BANNER entries in a new mutable list: a 4x1 banner first, then
         * one in the preferred item ratio. For an argument X, the folders are X_4x1 and X_4x3
         * under /images/channel-banner/.
         */
        private static List<Artwork> createChannelBannerArtwork(final String vodProviderLogoName) {
            List<Artwork> result = new ArrayList<Artwork>();
            result.add(createArtwork(ArtworkType.VOD_PROVIDER_BANNER, ArtworkRatio.RATIO_4x1,
                    FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/channel-banner/" + vodProviderLogoName + "_4x1/"
                            + "{resolution}.jpg"));
            // Both entries get their size from ratio scaling, so the second one's original size
            // follows whatever getPreferredItemRatio returns when this runs.
            result.add(createArtwork(ArtworkType.VOD_PROVIDER_BANNER, ArtworkRatio.getPreferredItemRatio(),
                    FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/channel-banner/" + vodProviderLogoName + "_4x3/"
                            + "{resolution}.jpg"));
            return result;
        }
    }

    /**
     * One constant that yields an artwork for every ArtworkType, so a lookup by any type in its
     * list finds an entry.
     */
    public static enum Sample implements ArtworkGenerator {
        CHECKERED_GRAY() {
            @Override
            public List<Artwork> generateArtworks() {
                List<Artwork> result = new ArrayList<Artwork>();
                // Iterates ArtworkType.values() in declaration order. The list has exactly one
                // entry per type and grows on its own when a type is added to that enum.
                for (ArtworkType artworkType : ArtworkType.values()) {
                    // Every entry shares the same 1x1 ratio and checkered-image template, so
                    // entries differ only in type. Each gets the same scaled original size.
                    result.add(createArtwork(artworkType, ArtworkRatio.RATIO_1x1,
                            FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/samples/gray-checkered-background/" + "{resolution}.jpg"));
                }
                return result;
            }
        };
    }
}
