/*
 * Builds and holds a static catalogue of fake VOD assets, filled with fixed movie entries when the
 * class loads and with series episodes whenever the episode generators run. Each movie goes
 * through addFakeVodAsset, then generateVodAsset, which fills the common fields through
 * generateDescriptiveFields and may attach one family of generated scores and critic reviews.
 * Every pseudo-random value comes from a new Random seeded with the asset id's hashCode, so the
 * same id always yields the same year, duration, price and review data. Movies are keyed by their
 * enum constant name and episodes by their full asset id, all in one shared map.
 */
package ca.evtara.fiberemote.core.vod.entity.impl;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.epg.mock.FakeArtworkListGenerator;
import ca.evtara.fiberemote.core.vod.entity.CinocheCritic;
import ca.evtara.fiberemote.core.vod.entity.CinocheScore;
import ca.evtara.fiberemote.core.vod.entity.FakeVodAsset;
import ca.evtara.fiberemote.core.vod.entity.Review;
import ca.evtara.fiberemote.core.vod.entity.ReviewFreshnessImpl;
import ca.evtara.fiberemote.core.vod.entity.ReviewImpl;
import ca.evtara.fiberemote.core.vod.entity.ReviewScoreImpl;
import ca.evtara.fiberemote.core.vod.entity.ReviewSummaryImpl;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesCritic;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesScore;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class FakeVodAssets
{
    /**
     * Keys for the fixed movie catalogue; the static block registers every constant, and each
     * constant's name() becomes both its map key and the suffix of its asset id.
     */
    public static enum Movies {
        Gravity,
        Looper,
        TheWizardOfOz,
        TheArtist,
        CaptainAmericaTheWinterSoldier,
        GuardiansOfTheGalaxy,
        TheAmazingSpiderman2,
        Argo,
        ManOnALedge,
        DolphinTale2,
        Godzilla,
        MarvelTheAvengers,
        Noah,
        NoGoodDeed,
        Rio2,
        TheExpandable3,
        HarryPotter1,
        HarryPotter2,
        HarryPotter3,
        HarryPotter4,
        HarryPotter5,
        HarryPotter6,
        HarryPotter7,
        HarryPotter8,
        LordOfTheRing1,
        LordOfTheRing2,
        LordOfTheRing3,
        TheHobbit1,
        TheHobbit2,
        TheHobbit3,

    }
    
    /**
     * Shared by the static block, the episode generators and getAllFakeVodAssets. It must be
     * declared and initialised above the static block, because static initialisers run in textual
     * order and addFakeVodAsset would otherwise write into a null map. Movie entries are keyed by
     * enum name, for example "Gravity", while the stored asset's id is
     * "FakeVodAssets_Movie_Gravity", so looking up a movie by its asset id finds nothing.
     */
    private static final Map<String, FakeVodAsset> allFakeVodAssets = new HashMap<String, FakeVodAsset>();
    static {
        // Registers one asset per Movies constant, pairing it with the artwork generator constant
        // of the same name; all scores, years and critics are derived later from the asset id, so
        // only the title and description are fixed here.
        addFakeVodAsset(Movies.Gravity, "Gravity", FakeArtworkListGenerator.Movies.Gravity, "A medical engineer and an astronaut work together to survive after a catastrophe destroys their shuttle and leaves them adrift in orbit.");
        addFakeVodAsset(Movies.Looper, "Looper", FakeArtworkListGenerator.Movies.Looper, "In 2074, when the mob wants to get rid of someone, the target is sent into the past, where a hired gun awaits - someone like Joe - who " +
                     "one day learns the mob wants to 'close the loop' by sending back Joe's future self for assassination.");
        addFakeVodAsset(Movies.TheWizardOfOz, "The Wizard of Oz", FakeArtworkListGenerator.Movies.TheWizardOfOz, "Dorothy Gale is swept away to a magical land in a tornado and embarks on a quest to see the Wizard who can help her return home.");
        addFakeVodAsset(Movies.TheArtist, "The Artist", FakeArtworkListGenerator.Movies.TheArtist, "A silent movie star meets a young dancer, but the arrival of " +
                        "talking pictures sends their careers in opposite directions.");
        addFakeVodAsset(Movies.CaptainAmericaTheWinterSoldier, "Captain America", FakeArtworkListGenerator.Movies.CaptainAmericaTheWinterSoldier,"Steve Rogers struggles to embrace his role in the " +
                        "modern world and battles a new threat from old history: the Soviet agent known as the Winter Soldier.");
        addFakeVodAsset(Movies.GuardiansOfTheGalaxy, "Guardians of the Galaxy", FakeArtworkListGenerator.Movies.GuardiansOfTheGalaxy, "A group of space criminals must work together to stop a fanatic from destroying the galaxy.");
        addFakeVodAsset(Movies.TheAmazingSpiderman2, "The Amazing Spiderman 2", FakeArtworkListGenerator.Movies.TheAmazingSpiderman2, "When atrocities threaten New York, Spider-Man must protect both its citizens and his loved ones before the city befalls into tragedy.");
        addFakeVodAsset(Movies.Argo, "Argo", FakeArtworkListGenerator.Movies.Argo, "Acting under the cover of a Hollywood producer scouting a location for a science fiction film, " +
                        "a CIA agent launches a dangerous operation to rescue six Americans in Tehran during the U.S. hostage crisis in Iran in 1980.");
        addFakeVodAsset(Movies.ManOnALedge, "Man on a Ledge", FakeArtworkListGenerator.Movies.ManOnALedge, "As a police psychologist works to talk down an ex-con who is threatening to jump from a Manhattan hotel rooftop, " +
                                  "the biggest diamond heist ever committed is in motion.");
        addFakeVodAsset(Movies.DolphinTale2, "Dolphin Tale 2", FakeArtworkListGenerator.Movies.DolphinTale2, "The team of people who saved Winter's " +
                        "life reassemble in the wake of her surrogate mother's passing in order to find her a companion so she can remain at the Clearwater Marine Hospital.");
        addFakeVodAsset(Movies.Godzilla, "Godzilla", FakeArtworkListGenerator.Movies.Godzilla, "The world's most famous monster is pitted against malevolent creatures who, bolstered by humanity's scientific arrogance, threaten our very existence.");
        addFakeVodAsset(Movies.MarvelTheAvengers, "Marvel: The Avengers", FakeArtworkListGenerator.Movies.MarvelTheAvengers, "Earth's mightiest heroes must come together and learn to fight as a team if they are to stop the mischievous Loki and his alien army from enslaving humanity.");
        addFakeVodAsset(Movies.Noah, "Noah", FakeArtworkListGenerator.Movies.Noah, "A man is chosen by his world's creator to undertake a momentous mission before an apocalyptic flood cleanses the world.");
        addFakeVodAsset(Movies.NoGoodDeed, "No Good Deed", FakeArtworkListGenerator.Movies.NoGoodDeed, "An unstable escaped convict terrorizes a woman who is alone with her two children.");
        addFakeVodAsset(Movies.Rio2, "Rio 2", FakeArtworkListGenerator.Movies.Rio2, "It's a jungle out there for Blu, Jewel and their three kids " +
                           "after they're hurtled from Rio de Janeiro to the wilds of the Amazon. As Blu tries to fit in, he goes " +
                           "beak-to-beak with the vengeful Nigel, and meets his father-in-law.");
        addFakeVodAsset(Movies.TheExpandable3, "The Expendable 3", FakeArtworkListGenerator.Movies.TheExpandable3, "Barney augments his team with new blood for a " +
                           "personal battle: to take down Conrad Stonebanks, the Expendables co-founder and notorious arms trader who is " +
                           "hell bent on wiping out Barney and every single one of his associates.");
        addFakeVodAsset(Movies.HarryPotter1, "Harry Potter and the Sorcerers Stone", FakeArtworkListGenerator.Movies.HarryPotter1, "Rescued from the outrageous neglect of his aunt and uncle, a young boy with a great destiny proves his worth while attending Hogwarts School of Witchcraft and Wizardry.");
        addFakeVodAsset(Movies.HarryPotter2, "Harry Potter and the Chamber of Secrets", FakeArtworkListGenerator.Movies.HarryPotter2, "Harry ignores warnings not to return to Hogwarts, only to find the school plagued by a series of mysterious attacks and a strange voice haunting him.");
        addFakeVodAsset(Movies.HarryPotter3, "Harry Potter and the Prisoner of Azkaban", FakeArtworkListGenerator.Movies.HarryPotter3, "It's Harry's third year at Hogwarts; not only does he have a new \"Defense Against the Dark Arts\" teacher, but there is also trouble brewing. Convicted murderer Sirius Black has escaped the Wizards' Prison and is coming after Harry.");
        addFakeVodAsset(Movies.HarryPotter4, "Harry Potter and the Goblet of Fire", FakeArtworkListGenerator.Movies.HarryPotter4, "Harry finds himself mysteriously selected as an under-aged competitor in a dangerous tournament between three schools of magic.");
        addFakeVodAsset(Movies.HarryPotter5, "Harry Potter and the Order of the Phoenix", FakeArtworkListGenerator.Movies.HarryPotter5, "With their warning about Lord Voldemort's return scoffed at, Harry and Dumbledore are targeted by the Wizard authorities as an authoritarian bureaucrat slowly seizes power at Hogwarts.");
        addFakeVodAsset(Movies.HarryPotter6, "Harry Potter and the Half Blood Prince", FakeArtworkListGenerator.Movies.HarryPotter6, "As Harry Potter begins his sixth year at Hogwarts, he discovers an old book marked as \"the property of the Half-Blood Prince\" and begins to learn more about Lord Voldemort's dark past.");
        addFakeVodAsset(Movies.HarryPotter7, "Harry Potter and the Deathly Hallows 1", FakeArtworkListGenerator.Movies.HarryPotter7, "As Harry races against time and evil to destroy the Horcruxes, he uncovers the existence of three most powerful objects in the wizarding world: the Deathly Hallows.");
        addFakeVodAsset(Movies.HarryPotter8, "Harry Potter and the Deathly Hallows 2", FakeArtworkListGenerator.Movies.HarryPotter8, "Harry, Ron and Hermione search for Voldemort's remaining Horcruxes in their effort to destroy the Dark Lord as the final battle rages on at Hogwarts.");
        addFakeVodAsset(Movies.LordOfTheRing1, "The Lord of the Rings: The Fellowship of the Ring", FakeArtworkListGenerator.Movies.LordOfTheRing1, "A meek hobbit of the Shire and eight companions set out on a journey to Mount Doom to destroy the One Ring and the dark lord Sauron.");
        addFakeVodAsset(Movies.LordOfTheRing2, "The Lord of the Rings: The Two Towers", FakeArtworkListGenerator.Movies.LordOfTheRing2, "While Frodo and Sam edge closer to Mordor with the help of the shifty Gollum, the divided fellowship makes a stand against Sauron's new ally, Saruman, and his hordes of Isengard.");
        addFakeVodAsset(Movies.LordOfTheRing3, "The Lord of the Rings: The Return of the King", FakeArtworkListGenerator.Movies.LordOfTheRing3, "Gandalf and Aragorn lead the World of Men against Sauron's army to draw his gaze from Frodo and Sam as they approach Mount Doom with the One Ring.");
        addFakeVodAsset(Movies.TheHobbit1, "The Hobbit: An Unexpected Journey", FakeArtworkListGenerator.Movies.TheHobbit1, "A reluctant hobbit, Bilbo Baggins, sets out to the Lonely Mountain with a spirited group of dwarves to reclaim their mountain home - and the gold within it - from the dragon Smaug.");
        addFakeVodAsset(Movies.TheHobbit2, "The Hobbit: The Desolation of Smaug", FakeArtworkListGenerator.Movies.TheHobbit2, "The dwarves, along with Bilbo Baggins and Gandalf the Grey, continue their quest to reclaim Erebor, their homeland, from Smaug. Bilbo Baggins is in possession of a mysterious and magical ring.");
        addFakeVodAsset(Movies.TheHobbit3, "The Hobbit: The Battle of the Five Armies", FakeArtworkListGenerator.Movies.TheHobbit3, "The Company of Thorin has reached Smaug's lair; but can Bilbo and the Dwarves reclaim Erebor and the treasure? And, if so, can they hold on to it?");
        
    }

    /**
     * Builds the asset from the enum name and stores it under that same name, replacing any
     * earlier entry for the constant. Calling it again regenerates the same seeded fields, because
     * they depend only on the asset id.
     */
    public static void addFakeVodAsset(Movies id, String name, FakeArtworkListGenerator.Movies movie, String description)
    {
        FakeVodAsset asset = generateVodAsset(id.name(), name, movie, description);
        allFakeVodAssets.put(id.name(), asset);
    }
    
    /**
     * Looks up by enum name, matching the key used by addFakeVodAsset. Since the static block
     * registers every constant, this returns an asset unless an entry was removed through the map
     * handed out by getAllFakeVodAssets; HashMap.get returns null for a missing key.
     */
    public static FakeVodAsset getFakeVodAssetFor(Movies id)
    {
        return allFakeVodAssets.get(id.name());
    }

    private static CinocheScore generateCinocheScore(String assetId)
    {
        // Seeding from the asset id makes the score repeatable per asset; nextInt(11) gives 0 to
        // 10 inclusive, and a negative hashCode is still a valid seed.
        int score = new Random(assetId.hashCode()).nextInt(11);
        ReviewSummaryImpl summary = new ReviewSummaryImpl();
        ReviewScoreImpl criticsScore = new ReviewScoreImpl();
        criticsScore.setScore(score);
        // Only the critics side of the summary is filled; no audience score or provider is set
        // here, unlike generateRottenTomatoesScore.
        summary.setCriticsScore(criticsScore);
        return new CinocheScoreImpl(summary);
    }
    
    /**
     * Seasons are generated in ascending order, 1 to nbSeasons, and each season's block is
     * appended as returned. For example, 2 seasons of 3 episodes gives S1E3, S1E2, S1E1, S2E3,
     * S2E2, S2E1. A count of zero or less yields an empty list, and every episode is also
     * registered in the shared map as a side effect.
     */
    public static List<VodAsset> generateEpisodesForAllSeasons(FakeVodSeries series, int nbSeasons, int nbEpisodesPerSeason)
    {
        List<VodAsset> result = new ArrayList<VodAsset>();
        for (int i = 1; i <= nbSeasons; ++i)
        {
            result.addAll( generateEpisodesForSeason(series, i, nbEpisodesPerSeason) );
        }
        return result;
    }
    
    public static List<FakeVodAsset> generateEpisodesForSeason(FakeVodSeries series, int seasonNumber, int nbEpisodes)
    {
        List<FakeVodAsset> result = new ArrayList<FakeVodAsset>();
        // Counts down, so the returned list holds episodes in descending order, highest number
        // first; nbEpisodes of zero or less produces an empty list.
        for (int i = nbEpisodes; i > 0; --i)
        {
            final FakeVodAsset episode = new FakeVodAsset();
            // The id must be set before generateDescriptiveFields runs, because that method seeds
            // its Random from this id. Series "X", season 2, episode 3 gives "X_S2E3".
            episode.setAssetId(series.seriesId + "_S" + seasonNumber + "E" + i);
            // Every episode of the series receives the series' artworks field rather than
            // generating its own.
            episode.setArtworks(series.artworks);
            episode.setEpisodeTitle("Episode S" + seasonNumber + "E" + i);
            episode.setSeasonNumber(seasonNumber);
            episode.setEpisodeNumber(i);
            episode.setProductType(ProductType.SVOD);
            episode.setMedias(Collections.emptyList());
            episode.setCastOrCrew(Collections.emptyList());
            episode.setDescription("Lorem ipsum dolor sit amet, episode " + episode.getEpisodeNumber() + " in season " + episode.getSeasonNumber() + "consectetur adipiscing elit. Pellentesque luctus iaculis purus ac sollicitudin. Sed vehicula, arcu eu lobortis bibendum, elit dui accumsan tortor, non laoreet magna tellus et metus. Curabitur mattis massa in tincidunt feugiat. Cras volutpat accumsan ipsum a maximus. Curabitur placerat, lorem et sagittis imperdiet, enim lectus vulputate ex, non facilisis libero erat a dui. Vivamus finibus tellus vel elit pellentesque pretium. Vivamus congue eu lectus non posuere. Ut sit amet tortor eget nisl viverra accumsan eu ornare est.");
            generateDescriptiveFields(episode);
            // Encodes season and episode in the price, with episodes starting at zero within each
            // season: S2E3 costs (2-1)*100 + (3-1) = 102 cents, and S1E1 costs 0.
            episode.setPriceInCents((seasonNumber-1) * 100 + (i-1));
            result.add(episode);
            // Keyed by the full episode id, so regenerating the same series and season overwrites
            // the earlier episodes instead of adding duplicates.
            allFakeVodAssets.put(episode.getAssetId(), episode);
        }
        return result;
    }

    private static FakeVodAsset generateVodAsset(String id, String name, FakeArtworkListGenerator.Movies movie, String description)
    {
        FakeVodAsset asset = new FakeVodAsset();
        // The id is prefixed, so it differs from the enum-name key the asset is stored under; all
        // later seeded draws, including the review choice below, depend on this exact string.
        asset.setAssetId("FakeVodAssets_Movie_" + id);
        asset.setEpisodeTitle(name);
        asset.setShowType(ShowType.MOVIE);
        asset.setProductType(ProductType.SVOD);
        asset.setMedias(Collections.emptyList());
        asset.setArtworks(movie.generateArtworks());
        asset.setDescription(description);
        asset.setCastOrCrew(Collections.emptyList());
        // Must follow setAssetId, since the descriptive fields are seeded from the id.
        generateDescriptiveFields(asset);
        
        // Picks, once per id, which review family the asset gets: 0 for the generateRottenTomatoes
        // helpers, 1 for the generateCinoche helpers, 2 for none. Each helper builds its own
        // Random from the same seed, so each restarts the same sequence rather than continuing
        // this one.
        int choice = new Random(asset.getAssetId().hashCode()).nextInt(3);     
        if (choice == 0)
        {
            asset.setRottenTomatoesScore(generateRottenTomatoesScore(asset.getAssetId()));
            asset.setRottenTomatoesCritics(generateRottenTomatoesCritics(asset.getAssetId()));
        }
        else if (choice == 1)
        {
            asset.setCinocheScore(generateCinocheScore(asset.getAssetId()));
           asset.setCinocheCritics(generateCinocheCritics(asset.getAssetId()));
        }
        else if (choice == 2)
        {
            // Leaves all four review fields null, so code reading this asset gets no score and no
            // critic list from either family.
            asset.setRottenTomatoesScore(null);
            asset.setRottenTomatoesCritics(null);
            asset.setCinocheScore(null);
            asset.setCinocheCritics(null);
        }
        
        return asset;
    }

    /**
     * Draws come from one seeded generator in a fixed order, year, then rental period, then
     * duration, so reordering or adding a draw changes these values for every existing asset id.
     */
    private static void generateDescriptiveFields(final FakeVodAsset episode)
    {
        final Random productionYearGenerator = new Random(episode.getAssetId().hashCode());
        // nextInt(14) gives 0 to 13, so years run from "2000" to "2013", stored as a string.
        episode.setProductionYear(String.valueOf(2000 + productionYearGenerator.nextInt(14)));
        // The day count is converted to minutes and cast to int; 7 days gives 10080 minutes.
        episode.setRentalPeriodInMinutes((int)TimeUnit.DAYS.toMinutes((productionYearGenerator.nextInt(5) * 3 + 1))); //1, 4, 7, 10, 13, days
        episode.setDisplayRating("13+");
        // Whole minutes from 0 to 149, stored as seconds, so the maximum is 8940 and a duration of
        // 0 is possible.
        episode.setDurationInSeconds(productionYearGenerator.nextInt(150) * 60);
        // Each asset gets its own new genre list, so adding a genre to one asset does not affect
        // the others.
        episode.setGenres(new ArrayList<String>());
        episode.getGenres().add("Action");
        episode.getGenres().add("Adventure");
    }

    private static List<RottenTomatoesCritic> generateRottenTomatoesCritics(String assetId)
    {
        // Builds four fixed reviews and then keeps a seeded prefix of them; the quotes and critic
        // names are the same for every asset.
        final List<Review> reviews = new ArrayList<Review>();
        ReviewScoreImpl freshScore = new ReviewScoreImpl();
        ReviewFreshnessImpl fresh = new ReviewFreshnessImpl();
        fresh.setIsFresh(true);
        // The first three reviews share this one score object, so changing its freshness would
        // change all three.
        freshScore.setFreshness(fresh);
        
        ReviewImpl critic1 = new ReviewImpl();
        critic1.setCritic("Jonathan F. Richards");
        critic1.setPublisher("Film.com");
        critic1.setQuote("Despite a few laggard moments of slow going, Ritchie has pulled off an entertaining coup in giving us a Holmes for the 21st century by digging back to the 19th century original and adding a few bells and whistles.");
        critic1.setReviewScore(freshScore);
        critic1.setReviewUrl("http://www.rottentomatoes.com/");
        reviews.add(critic1);
        
        ReviewImpl critic2 = new ReviewImpl();
        critic2.setCritic("David Edelstein");
        critic2.setPublisher("New York Magazine");
        critic2.setQuote("By now we've seen so many good, bad, and indifferent Sherlocks that it's almost a relief to get something different, however wrongheaded. And there's no such thing as too much Downey.");
        critic2.setReviewScore(freshScore);
        critic2.setReviewUrl("http://www.rottentomatoes.com/");
        reviews.add(critic2);
        
        ReviewImpl critic3 = new ReviewImpl();
        critic3.setCritic("Jonathan F. Richards");
        critic3.setPublisher("Film.com");
        critic3.setQuote("Despite a few laggard moments of slow going, Ritchie has pulled off an entertaining coup in giving us a Holmes for the 21st century by digging back to the 19th century original and adding a few bells and whistles.");
        critic3.setReviewScore(freshScore);
        critic3.setReviewUrl("http://www.rottentomatoes.com/");
        reviews.add(critic3);

        ReviewScoreImpl rottenScore = new ReviewScoreImpl();
        ReviewFreshnessImpl rotten = new ReviewFreshnessImpl();
        // Only the rotten flag is set on this freshness object; the fresh flag is left at whatever
        // the object defaults to.
        rotten.setIsRotten(true);
        rottenScore.setFreshness(rotten);
        
        ReviewImpl critic4 = new ReviewImpl();
        critic4.setCritic("Jeffrey Westhoff");
        critic4.setPublisher("Northwest Herald");
        critic4.setQuote("A character known for his supreme intelligence should not be trapped in such a dumbed-down plot.");
        critic4.setReviewScore(rottenScore);
        critic4.setReviewUrl("http://www.rottentomatoes.com/");
        reviews.add(critic4);
        
        // nextInt(4) gives 0 to 3, and the loop trims from the end until exactly that many remain.
        // For example, choice 2 keeps the first two reviews, and choice 0 returns an empty list.
        // Because choice is at most 3, only the first three reviews can ever be kept.
        int choice = new Random(assetId.hashCode()).nextInt(reviews.size());
        while (reviews.size() > choice)
        {
            reviews.remove(reviews.size()-1);
        }
        
        return RottenTomatoesCriticImpl.getReviews(reviews);
    }
    
    private static List<CinocheCritic> generateCinocheCritics(String assetId)
    {
        final List<Review> reviews = new ArrayList<Review>();
        // The first review is fixed with a score of 80 and always survives trimming unless the
        // seeded choice is 0.
        ReviewImpl karlReview = new ReviewImpl();
        karlReview.setCritic("Karl Filion");
        karlReview.setQuote("Il y en a eu d'autres, des portraits d'adolescence, des récits de « coming-of-age » où, au cours d'un été ponctué de moments marquants, des personnages passent à l'âge adulte grâce aux leçons ainsi apprises, et il y en aura d'autres encore, pourtant aucun ne ressemble à 1987. Grâce à des dialogues et des interprètes efficaces, Ricardo Trogi parvient à raconter une histoire personnelle avec assez d'humour et d'intelligence pour évoquer des souvenirs collectifs. Ce n'est pas une révélation, mais en 1987 ou en 2014, les adolescents se ressemblent tous un peu - leurs parents aussi - et 1987 en tire pleinement profit avec ses observations amusantes et révélatrices.\n\nEncore plus que dans 1981, Trogi démontre dans ce nouveau film une maîtrise des outils ludiques du cinéma, ce qui permet de constamment dynamiser le récit (qui est peut-être un peu trop long, s'il fallait être pointilleux) au fil des péripéties. Une savante économie renforce aussi l'impact des moments d'intensité, qui sont savamment dispersés; pensons à ce plan-séquence au restaurant, ou à ces mentions écrites superposées aux personnages dont on n'entend pas les répliques. Des interventions du réalisateur qui s'avèrent particulièrement convaincantes dans un film qui est aussi à l'aise dans le drame que la comédie.\n\nLes interprétations convaincues sont dans le ton, à commencer par Jean-Carl Boucher, solide, qui reprend le rôle de l'attachant Ricardo. Son timing comique est mieux affirmé encore que dans 1981, lui qui est, encore une fois, de toutes les scènes. Idem pour ses amis, interprétés par Pierre-Luc Funk, Simon Pigeon et Laurent-Christophe de Ruelle, trois jeunes acteurs capables de faire rire sans en faire des tonnes. C'était essentiel dans un film aussi près de ses personnages. Sandrine Bisson et Claudio Colangelo, dans le rôle des parents, sont aussi très efficaces et très crédibles malgré de trop courtes scènes.\n\nComme son prédécesseur, 1987 joue à fond la carte de la nostalgie, une grande partie de l'humour du film étant basée sur les accoutrements et coupes de cheveux ridicules des personnages. Mais il y a plus, et derrière ce récit charmant, on trouve de quoi réfléchir et s'émerveiller de ce que sont capables, dans leur maturité en voie d'être définie, les adolescents, une richesse que le cinéma ne cesse d'exploiter, et pas toujours avec ce talent. Ricardo Trogi le fait à sa manière avec 1987, une comédie dramatique dont l'humour est au service du récit plutôt que l'inverse. Et le drame, humain, paraît véritable.\n\nVoici une nouvelle preuve que la comédie est un genre tout à fait respectable si on l'aborde avec sérieux. On le dit souvent en ces pages et on le répète : des personnages multidimensionnels sont une richesse pour l'humour (comme pour le drame), ce sont eux qui permettent à l'humour de s'élever au-delà du cabotinage. Bonne nouvelle, les acteurs de 1987 sont à la hauteur du défi.");
        ReviewScoreImpl karlRating = new ReviewScoreImpl();
        karlRating.setScore(80);
        karlReview.setReviewScore(karlRating);
        reviews.add(karlReview);
        
        // Adds eleven reviews scored 0, 10, up to 100 in steps of ten, each with its own score
        // object, giving twelve reviews in total.
        for (int i = 0; i <= 10 ; ++i)
        {
            ReviewImpl critic2 = new ReviewImpl();
            critic2.setCritic("David Edelstein");
            critic2.setPublisher("New York Magazine");
            critic2.setQuote("By now we've seen so many good, bad, and indifferent Sherlocks that it's almost a relief to get something different, however wrongheaded. And there's no such thing as too much Downey.");
            ReviewScoreImpl rating = new ReviewScoreImpl();
            rating.setScore(i*10);
            critic2.setReviewScore(rating);
            reviews.add(critic2);
        }
        
        // nextInt(12) keeps the first 0 to 11 reviews. For example, choice 3 keeps the fixed
        // review plus those scored 0 and 10, so the review scored 100 is never kept.
        int choice = new Random(assetId.hashCode()).nextInt(reviews.size());
        while (reviews.size() > choice)
        {
            reviews.remove(reviews.size()-1);
        }
        
        return CinocheCriticImpl.getReviews(reviews);
    }
    
    private static RottenTomatoesScore generateRottenTomatoesScore(String assetId)
    {
        ReviewSummaryImpl summary = new ReviewSummaryImpl();
        // One generator serves both scores, so the critics value is always the first draw and the
        // audience value the second; swapping the two blocks would swap the generated numbers.
        Random  generator = new Random(assetId.hashCode());
        ReviewScoreImpl criticsRating = new ReviewScoreImpl();
        // Scores run from 0 to 99; below 60 counts as rotten, so 59 is rotten and 60 is fresh.
        criticsRating.setScore(generator.nextInt(100));
        ReviewFreshnessImpl criticsFreshness = new ReviewFreshnessImpl();
        criticsFreshness.setIsRotten(criticsRating.getScore() < 60);
        // Fresh is set as the exact complement of rotten, so exactly one of the two flags is true.
        criticsFreshness.setIsFresh(!criticsFreshness.isRotten());
        criticsRating.setFreshness(criticsFreshness);
        summary.setCriticsScore(criticsRating);
        
        ReviewScoreImpl audienceRating = new ReviewScoreImpl();
        // Same 0 to 99 range and same threshold of 60 as the critics score, but taken from the
        // generator's second draw.
        audienceRating.setScore(generator.nextInt(100));
        ReviewFreshnessImpl audienceFreshness = new ReviewFreshnessImpl();
        audienceFreshness.setIsRotten(audienceRating.getScore() < 60);
        audienceFreshness.setIsFresh(!audienceFreshness.isRotten());
        audienceRating.setFreshness(audienceFreshness);
        summary.setAudienceScore(audienceRating);
        
        // The provider fields are fixed and the same for every asset.
        summary.setProvider("ROTTENTOMATOES");
        summary.setProviderUrl("http://www.rottentomatoes.com/");
        
        return new RottenTomatoesScoreImpl(summary);
    }
    
    /**
     * Returns the live static map itself, so callers see entries added later by episode
     * generation, and any put or remove they make changes what getFakeVodAssetFor and later
     * lookups find.
     */
    public static Map<String, FakeVodAsset> getAllFakeVodAssets()
    {
        return allFakeVodAssets;
    }
}
