/*
 * Builds a fixed catalogue of in-memory VOD series. The catalogue needs no backend. Each constant
 * of the nested Series enum builds one FakeVodSeries when the enum class is initialized. It runs
 * its own createSeries body, keeps the result in its final series field and registers it in the
 * static allFakeVodSeries map under its series id. Each createSeries body fills the public fields
 * in the same order and ends with artwork and episode generation, which FakeArtworkListGenerator
 * and FakeVodAssets perform. The outer class is a plain holder: each VodSeries getter returns its
 * field as stored, and fields a constant leaves unset keep the defaults declared on them.
 */
package ca.evtara.fiberemote.core.vod.entity.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.epg.mock.FakeArtworkListGenerator;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetIdImpl;
import ca.evtara.fiberemote.core.vod.entity.ExternalAppId;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodSeries;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.rights.RightsUtils;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable data holder. Every field except seriesId is public and non-final, so the enum factory
 * bodies set them one by one after construction instead of through a constructor or builder.
 */
public class FakeVodSeries implements VodSeries
{

    /**
     * Registry from series id to instance, filled by the Series constructor. It is keyed by
     * getSeriesId() rather than the enum constant name, so BigBangTheory is stored under
     * "TheBigBangTheory". A later series with an id already present would replace the earlier
     * entry, because HashMap.put overwrites.
     */
    private static Map<String,FakeVodSeries> allFakeVodSeries = new HashMap<String,FakeVodSeries>();
    
    /**
     * Java runs the enum constructor once per constant, in declaration order, when Series is first
     * initialized. All series, with their artworks and episode lists, are therefore generated
     * eagerly at that moment, not on the first getSeries call.
     */
    public static enum Series
    {
        /**
         * This is the only constant that sets isNewField, so isNew() returns true for this series
         * alone.
         */
        GameOfThrones
        {
            @Override
            public FakeVodSeries createSeries()
            {
               // The id passed here becomes the registry key and the value of getSeriesId(). The
               // display name is a separate field set on the next line.
               FakeVodSeries returned = new FakeVodSeries("GameOfThrones");
               returned.name = "Game Of Thrones";
               returned.providerId = "HBO";
               // Genres here go into a local java.util.ArrayList, which callers can modify. The
               // other constants use TiCollectionsUtils.listOf instead.
               List<String> Genres = new ArrayList<String>();
               Genres.add("Action");
               Genres.add("Fantasy");
               returned.genres = Genres;
               returned.description = "Get in the 'Game'! Experience the first season of this visionary HBO series set in a mythical world whose inhabitants vie for control of the Iron Throne. But in a land where seasons can last a lifetime, winter is coming...and an ancient evil has awakened.";
               // Artworks come from the FakeArtworkListGenerator constant of the same series. They
               // are assigned before the episodes are generated.
               returned.createArtworks(FakeArtworkListGenerator.Series.GameOfThrones);
               // Episode generation runs last and receives the series itself, so any field the
               // generator reads from it (name, provider, genres, artworks) is already filled in.
               // The two numbers are handed straight to the generator, which alone decides what
               // they produce.
               returned.assets = FakeVodAssets.generateEpisodesForAllSeasons(returned,4,13);
               returned.isNewField = true;
               return returned;
            }
        },
        Veep
        {
            @Override
            public FakeVodSeries createSeries()
            {
               FakeVodSeries returned = new FakeVodSeries("Veep");
               returned.name = "Veep";
               returned.providerId = "HBO";
               // From here on, a single genre is given through TiCollectionsUtils.listOf rather
               // than a hand-built list.
               returned.genres = TiCollectionsUtils.listOf("Fantasy");
               returned.description = "Former Senator Selina Meyer finds that being Vice President of the United States is nothing like she hoped and everything that everyone ever warned her about.";
               returned.createArtworks(FakeArtworkListGenerator.Series.Veep);
               returned.assets = FakeVodAssets.generateEpisodesForAllSeasons(returned,4,13);
               return returned;
            }
        },
        SixFeetUnder
        {
            @Override
            public FakeVodSeries createSeries()
            {
               FakeVodSeries returned = new FakeVodSeries("SixFeetUnder");
               returned.name = "Six Feet Under";
               returned.providerId = "HBO";
               returned.genres = TiCollectionsUtils.listOf("Fantasy");
               // This is the one constant whose description is empty. getDescription() still
               // returns a non-null empty string, the same as the field default.
               returned.description = "";
               returned.createArtworks(FakeArtworkListGenerator.Series.SixFeetUnder);
               // Passes 2 and 30 where GameOfThrones passes 4 and 13. Only these two arguments and
               // the series itself differ between the generator calls.
               returned.assets = FakeVodAssets.generateEpisodesForAllSeasons(returned,2,30);
               return returned;
            }
        },
        TrueBlood
        {
            @Override
            public FakeVodSeries createSeries()
            {
               FakeVodSeries returned = new FakeVodSeries("TrueBlood");
               returned.name = "True Blood";
               returned.providerId = "HBO";
               returned.genres = TiCollectionsUtils.listOf("Science Fiction");
               returned.description ="Telepathic waitress Sookie Stackhouse encounters a strange new supernatural world when she meets the mysterious Bill, a southern Louisiana gentleman and vampire.";
               returned.createArtworks(FakeArtworkListGenerator.Series.TrueBlood);
               returned.assets = FakeVodAssets.generateEpisodesForAllSeasons(returned,2,30);
               return returned;
            }
        },
        TrueDetective
        {
            @Override
            public FakeVodSeries createSeries()
            {
               FakeVodSeries returned = new FakeVodSeries("TrueDetective");
               returned.name = "True Detective";
               returned.providerId = "HBO";
               returned.genres = TiCollectionsUtils.listOf("Fantasy");
               returned.description = "The lives of two detectives, Rust Cohle and Martin Hart, become entangled during a 17-year hunt for a serial killer in Louisiana.";
               returned.createArtworks(FakeArtworkListGenerator.Series.TrueDetective);
               returned.assets = FakeVodAssets.generateEpisodesForAllSeasons(returned,2,30);
               return returned;
            }
        },
        BigBangTheory {
            @Override
            public FakeVodSeries createSeries() {
               // This id differs from the constant name, BigBangTheory. Among all the constants,
               // only here do Series.name() and getSeriesId() differ. The artwork lookup below
               // uses the id spelling, TheBigBangTheory.
               FakeVodSeries returned = new FakeVodSeries("TheBigBangTheory");
               returned.name = "The Big Bang Theory";
               // The first five constants use provider "HBO". This one and every constant after it
               // use "CTV".
               returned.providerId = "CTV";
               returned.genres = TiCollectionsUtils.listOf("Comedy");
               returned.description = "Leonard and Sheldon are brilliant physicists, the kind of \"beautiful minds\" that understand how the universe works. But none of that genius helps them interact with people, especially women. All this begins to change when a free-spirited beauty named Penny moves in next door. Sheldon, Leonard's roommate, is quite content spending his nights playing Klingon Boggle with their socially dysfunctional friends, fellow Caltech scientists Wolowitz and Koothrappali. However, Leonard sees in Penny a whole new universe of possibilities ... including love.";
               returned.createArtworks(FakeArtworkListGenerator.Series.TheBigBangTheory);
               returned.assets = FakeVodAssets.generateEpisodesForAllSeasons(returned,4,13);
               return returned;
            }
        },
        TwoAndAHalfMen {
            @Override
            public FakeVodSeries createSeries() {
               FakeVodSeries returned = new FakeVodSeries("TwoAndAHalfMen");
               returned.name = "Two and a Half Men";
               returned.providerId = "CTV";
               returned.genres = TiCollectionsUtils.listOf("Comedy");
               // The description holds a non-ASCII character, so the source must be compiled with
               // the file's own encoding for the text to survive intact.
               returned.description = "The multi-talented Ashton Kutcher, whose success spans film, television and social media, joins the cast of the Emmy® Award-nominated Two and a Half Men as the hit comedy series returns for its ninth season, continuing the laughs about men, women, sex, dating, divorce, mothers, single parenthood, surrogate families, money and, most importantly, love.";
               returned.createArtworks(FakeArtworkListGenerator.Series.TwoAndAHalfMen);
               returned.assets = FakeVodAssets.generateEpisodesForAllSeasons(returned,7,13);
               return returned;
            }
        },
        TheVoice {
            @Override
            public FakeVodSeries createSeries() {
               FakeVodSeries returned = new FakeVodSeries("TheVoice");
               returned.name = "The Voice";
               returned.providerId = "CTV";
               returned.genres = TiCollectionsUtils.listOf("Musical");
               returned.description = "\"The Voice\" is a vocal competition series modeled after Holland's top-rated vocal talent discovery show, \"The Voice of Holland.\" Hosted by Carson Daly, the show features four musician coaches: Christina Aguilera, Cee Lo Green, Adam Levine and Blake Shelton, who will coach only the most talented vocalists.";
               returned.createArtworks(FakeArtworkListGenerator.Series.TheVoice);
               returned.assets = FakeVodAssets.generateEpisodesForAllSeasons(returned,4,15);
               return returned;
            }
        },        
        CriminalMinds {
            @Override
            public FakeVodSeries createSeries() {
               FakeVodSeries returned = new FakeVodSeries("CriminalMinds");
               returned.name = "Criminal Minds";
               returned.providerId = "CTV";
               returned.genres = TiCollectionsUtils.listOf("Suspense");
               returned.description = "\"Criminal Minds\" revolves around an elite team of FBI profilers who analyze the country's most twisted criminal minds, anticipating their next moves before they strike again. ";
               returned.createArtworks(FakeArtworkListGenerator.Series.CriminalMinds);
               returned.assets = FakeVodAssets.generateEpisodesForAllSeasons(returned,8,15);
               return returned;
            }
        },
        GreysAnatomy {
            @Override
            public FakeVodSeries createSeries() {
               FakeVodSeries returned = new FakeVodSeries("GreysAnatomy");
               returned.name = "Grey's Anatomy";
               returned.providerId = "CTV";
               returned.genres = TiCollectionsUtils.listOf("Drama");
               returned.description = "The doctors of Seattle Grace Hospital deal with life-or-death consequences on a daily basis -- it's in one another that they find comfort, friendship and, at times, more than friendship. Together they're discovering that neither medicine nor relationships can be defined in black and white. ";
               returned.createArtworks(FakeArtworkListGenerator.Series.GreysAnatomy);
               returned.assets = FakeVodAssets.generateEpisodesForAllSeasons(returned,10,12);
               return returned;
            }
        },
        HowToGetAwayWithMurder {
            @Override
            public FakeVodSeries createSeries() {
               FakeVodSeries returned = new FakeVodSeries("HowToGetAwayWithMurder");
               returned.name = "How To Get Away With Murder";
               returned.providerId = "CTV";
               returned.genres = TiCollectionsUtils.listOf("Suspense");
               returned.description = "The brilliant, charismatic and seductive Professor Annalise Keating gets entangled with four law students from her class, \"How to Get Away with Murder.\" Little do they know that they will have to apply what they learned to real life, in this masterful, sexy, suspense-driven legal thriller from Shonda Rhimes and Betsy Beers.";
               returned.createArtworks(FakeArtworkListGenerator.Series.HowToGetAwayWithMurder);
               returned.assets = FakeVodAssets.generateEpisodesForAllSeasons(returned,1,15);
               return returned;
            }
        },
        SoYouThinkYouCanDance {
            @Override
            public FakeVodSeries createSeries() {
               FakeVodSeries returned = new FakeVodSeries("SoYouThinkYouCanDance");
               returned.name = "So You Think You Can Dance";
               returned.providerId = "CTV";
               returned.genres = TiCollectionsUtils.listOf("Musical");
               returned.description = "So You Think You Can Dance is the hot series that will have Canada moving to a different beat, as dancers skilled in everything from ballroom and ballet to salsa, jive, hip-hop and krumping, all compete to be named the best. ";
               returned.createArtworks(FakeArtworkListGenerator.Series.SoYouThinkYouCanDance);
               returned.assets = FakeVodAssets.generateEpisodesForAllSeasons(returned,1,15);
               return returned;
            }
        },
        TheMysteriesOfLaura {
            @Override
            public FakeVodSeries createSeries() {
               FakeVodSeries returned = new FakeVodSeries("TheMysteriesOfLaura");
               returned.name = "The Mysteries of Laura";
               returned.providerId = "CTV";
               returned.genres = TiCollectionsUtils.listOf("Suspense");
               // Uses typographic quote characters rather than escaped ASCII quotes, so the file
               // encoding matters here as well.
               returned.description = "Laura Diamond is an extraordinarily gifted New York City police detective and extremely overrun mother of 6-year-old twin boys -- aka “the monsters.” ";
               returned.createArtworks(FakeArtworkListGenerator.Series.TheMysteriesOfLaura);
               returned.assets = FakeVodAssets.generateEpisodesForAllSeasons(returned,1,15);
               return returned;
            }
        },
        OnceUponATime {
            @Override
            public FakeVodSeries createSeries() {
               FakeVodSeries returned = new FakeVodSeries("OnceUponATime");
               returned.name = "Once Upon A Time";
               returned.providerId = "CTV";
               returned.genres = TiCollectionsUtils.listOf("Suspense");
               returned.description = "From the inventive minds of Lost executive producers Adam Horowitz and Edward Kitsis comes a bold new imagining of the world, where fairy tales and the modern-day are about to collide.";
               returned.createArtworks(FakeArtworkListGenerator.Series.OnceUponATime);
               returned.assets = FakeVodAssets.generateEpisodesForAllSeasons(returned,1,15);
               return returned;
            }
        },
        CSI {
            @Override
            public FakeVodSeries createSeries() {
               FakeVodSeries returned = new FakeVodSeries("CSI");
               returned.name = "CSI";
               returned.providerId = "CTV";
               returned.genres = TiCollectionsUtils.listOf("Science Fiction");
               returned.description = "CSI: Crime Scene Investigation is a fast-paced drama about a team of forensic investigators trained to solve crimes by examining the evidence. They are on the case 24/7, scouring the scene, collecting the irrefutable evidence and finding the missing pieces that will solve the mystery. ";
               returned.createArtworks(FakeArtworkListGenerator.Series.CSI);
               returned.assets = FakeVodAssets.generateEpisodesForAllSeasons(returned,12,15);
               return returned;
            }
        },
        Forever {
            @Override
            public FakeVodSeries createSeries() {
               FakeVodSeries returned = new FakeVodSeries("Forever");
               returned.name = "Forever";
               returned.providerId = "CTV";
               returned.genres = TiCollectionsUtils.listOf("Drama");
               returned.description = "What would you do if you had all the time in the world? \"Forever\" follows Dr. Henry Morgan, a star New York City medical examiner who hasn't aged at all since the clock stopped 200 years ago.";
               returned.createArtworks(FakeArtworkListGenerator.Series.Forever);
               returned.assets = FakeVodAssets.generateEpisodesForAllSeasons(returned,12,15);
               return returned;
            }
        },
        Gotham {
            @Override
            public FakeVodSeries createSeries() {
               FakeVodSeries returned = new FakeVodSeries("Gotham");
               returned.name = "Gotham";
               returned.providerId = "CTV";
               returned.genres = TiCollectionsUtils.listOf("Action");
               returned.description = "Before there was Batman, there was \"Gotham.\" Everyone knows the name Commissioner Gordon. He is one of the crime world's greatest foes, a man whose reputation is synonymous with law and order.";
               returned.createArtworks(FakeArtworkListGenerator.Series.Gotham);
               returned.assets = FakeVodAssets.generateEpisodesForAllSeasons(returned,1,15);
               return returned;
            }
        },
        Grimm {
            @Override
            public FakeVodSeries createSeries() {
               FakeVodSeries returned = new FakeVodSeries("Grimm");
               returned.name = "Grimm";
               returned.providerId = "CTV";
               returned.genres = TiCollectionsUtils.listOf("Thriller");
               returned.description = "The people of Arcadia, Missouri are forever changed when their deceased loved ones suddenly start to return.";
               returned.createArtworks(FakeArtworkListGenerator.Series.Grimm);
               returned.assets = FakeVodAssets.generateEpisodesForAllSeasons(returned,2,15);
               return returned;
            }
        },
        TheFlash {
            @Override
            public FakeVodSeries createSeries() {
               FakeVodSeries returned = new FakeVodSeries("TheFlash");
               returned.name = "The Flash";
               returned.providerId = "CTV";
               returned.genres = TiCollectionsUtils.listOf("Action");
               returned.description = "\"The Flash\" follows scientist Barry Allen, an everyday guy with the heart of a hero and the genuine desire to help others. When an unexpected accident strikes Barry, he finds himself charged with the power to move at super speeds.";
               returned.createArtworks(FakeArtworkListGenerator.Series.TheFlash);
               returned.assets = FakeVodAssets.generateEpisodesForAllSeasons(returned,2,15);
               return returned;
            }
        },
        Resurrection {
            @Override
            public FakeVodSeries createSeries() {
               FakeVodSeries returned = new FakeVodSeries("Resurrection");
               returned.name = "Resurrection";
               returned.providerId = "CTV";
               returned.genres = TiCollectionsUtils.listOf("Drama");
               returned.description = "The people of Arcadia, Missouri are forever changed when their deceased loved ones suddenly start to return.";
               returned.createArtworks(FakeArtworkListGenerator.Series.Resurrection);
               returned.assets = FakeVodAssets.generateEpisodesForAllSeasons(returned,1,15);
               return returned;
            }
        };;
        
        
        /**
         * Assigned once in the constructor and returned to every getSeries caller. Because the
         * FakeVodSeries fields are public and mutable, a change made through one caller is visible
         * to all of them and in the registry.
         */
        protected final FakeVodSeries series;
        
        /**
         * Each constant implements this in its own body. It is called from the enum constructor
         * before series is assigned, so a body that read series would see null.
         */
        protected abstract FakeVodSeries createSeries();
        
        /**
         * Runs once per constant during Series class initialization. The registry therefore gains
         * entries in declaration order.
         */
        private Series()
        {
            // Creates the map if the static field holds no map at the moment a constant is built,
            // so the put below has a target. String.valueOf gives "null" only for a null
            // reference, because a HashMap prints as braces.
            if(null == allFakeVodSeries || String.valueOf(allFakeVodSeries).equals("null"))
            {// the registry may not be initialized yet when the constants are built
                allFakeVodSeries = new HashMap<String,FakeVodSeries>();
            }
            // Dispatches to the constant's own body even though the enum constructor is still
            // running, because each constant with a body is an instance of its own anonymous
            // subclass.
            series = createSeries();
            // Registration happens only after createSeries has returned the fully built series, so
            // the map never holds a half-filled entry.
            allFakeVodSeries.put(series.getSeriesId(), series);
        }
        
        /**
         * Returns the single instance built during class initialization, not a fresh copy.
         */
        public FakeVodSeries getSeries() 
        {
            return series;
        }
    }
    
    /**
     * Replaces the artworks field with whatever list the generator returns. The enum bodies can
     * call this private method because nested types may reach private members of their enclosing
     * class.
     */
    private void createArtworks(FakeArtworkListGenerator.ArtworkGenerator artworkGenerator)
    {
        artworks = artworkGenerator.generateArtworks();
    }

    /**
     * The only final field, fixed by the constructor. The Series constructor uses it as the
     * registry key.
     */
    public final String seriesId;
    /**
     * The list defaults come from Collections.emptyList(), which is immutable. Adding to a default
     * list without first assigning a new one throws UnsupportedOperationException.
     */
    public List<Artwork> artworks = Collections.emptyList();
    public String providerId = "";
    public String subProviderId = "";
    public String name = "";
    public String description = "";
    public List<VodAsset> assets = Collections.emptyList();
    public List<String> genres = Collections.emptyList();
    /**
     * No constant overrides this, so every generated series reports RightsUtils.ALL_ACCESS.
     */
    public RightsRegulated rights = RightsUtils.ALL_ACCESS;
    public List<ExternalAppId> externalAppIds = Collections.emptyList();
    /**
     * Built from a builder with nothing set. No constant assigns it, so every series shares this
     * default shape.
     */
    public UniversalAssetId seriesRootId = UniversalAssetIdImpl.builder().build();
    public String language = "";
    /**
     * No constant changes this, so every generated series reports SVOD.
     */
    public ProductType productType = ProductType.SVOD;
    /**
     * Plain boolean defaulting to false. Only GameOfThrones sets it.
     */
    public boolean isNewField;
    
    /**
     * Sets only the id; every other field keeps its declared default until a caller assigns it
     * directly.
     */
    public FakeVodSeries(String seriesId)
    {
        this.seriesId = seriesId;
    }
    
    @Override
    public List<Artwork> getArtworks()
    {
        return artworks;
    }

    /**
     * Returns the list held in the field itself, so a caller that changes it changes this series.
     */
    @Override
    public List<VodAsset> getAssets()
    {
        return assets;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public List<ExternalAppId> getExternalAppIds()
    {
        return externalAppIds;
    }

    @Override
    public List<String> getGenres()
    {
        return genres;
    }

    @Override
    public String getLanguage()
    {
        return language;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public ProductType getProductType()
    {
        return productType;
    }

    @Override
    public String getProviderId()
    {
        return providerId;
    }

    @Override
    public RightsRegulated getRights()
    {
        return rights;
    }

    @Override
    public String getSeriesId()
    {
        return seriesId;
    }

    @Override
    public UniversalAssetId getSeriesRootId()
    {
        return seriesRootId;
    }

    @Override
    public String getSubProviderId()
    {
        return subProviderId;
    }

    @Override
    public boolean isNew()
    {
        return isNewField;
    }
}
