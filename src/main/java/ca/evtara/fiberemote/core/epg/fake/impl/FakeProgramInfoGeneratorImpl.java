/*
 * Produces fake program details from a numeric program id. Three themed fake channels are asked in
 * order whether they support the id, and the first that does builds the details. Any other id gets
 * a default record whose rating, show type, title and new flag come purely from the id's
 * arithmetic, so the same id always gives the same values for these. The themed channels receive a
 * weak-reference proxy to this generator instead of the generator itself.
 */
package ca.evtara.fiberemote.core.epg.fake.impl;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.epg.mock.FakeArtworkListGenerator;

import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;

import java.util.ArrayList;
import java.util.List;

public class FakeProgramInfoGeneratorImpl implements FakeProgramInfoGenerator
{
    /**
     * Indexed by the program id modulo its length of 7, so ids 0, 7 and 14 get a null rating and
     * ids 6, 13 and 20 get the last entry.
     */
    private static final String[] RATINGS = new String[] {null, "G", "PG", "G-13", "R", "NR", "A rating that does not exist"};

    /**
     * Checked in insertion order by generate, so an id supported by more than one channel is
     * handled by the earliest one.
     */
    private final List<FakeBaseChannel> fakeChannels;

    public FakeProgramInfoGeneratorImpl()
    {
        // The channels get this proxy rather than this, so they hold no strong reference back to
        // the generator that owns them.
        FakeProgramInfoGeneratorWeakReference proxy = new FakeProgramInfoGeneratorWeakReference(this);

        fakeChannels = new ArrayList<FakeBaseChannel>();
        // Each channel gets its own pair of new synchronous queues.
        fakeChannels.add(new FakeChannel24(new SCRATCHSynchronousQueue(), new SCRATCHSynchronousQueue(), proxy));
        fakeChannels.add(new FakeChannelGOT(new SCRATCHSynchronousQueue(), new SCRATCHSynchronousQueue(), proxy));
        fakeChannels.add(new FakeChannelSesameStreet(new SCRATCHSynchronousQueue(), new SCRATCHSynchronousQueue(), proxy));
    }

    @Override
    public FakeProgramInfo generate(long programId)
    {
        // Returns from the first channel that supports the id; later channels are not consulted.
        for (FakeBaseChannel fakeChannel : fakeChannels)
        {
            if (fakeChannel.isSupportedProgramId(programId))
            {
                return fakeChannel.generateProgramInfo(programId);
            }
        }
        // Reached only when none of the three channels supports the id.
        return generateDefaultProgramInfo(programId);
    }

    protected FakeProgramInfo generateDefaultProgramInfo(long programId)
    {
        // The id string is the decimal form of the number, e.g. "42" for 42.
        FakeProgramInfo fakeProgramInfo = new FakeProgramInfo(String.valueOf(programId));
        fakeProgramInfo.newFlag = generateValue_newFlag(programId);
        // The same long text is used for every id.
        fakeProgramInfo.longDescription = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam malesuada sollicitudin arcu eget aliquet. Sed luctus lobortis mattis. Suspendisse potenti. Nam odio velit, rhoncus bibendum interdum in, suscipit et sem. Etiam blandit dui nunc, nec ultrices tellus semper vel. Class aptent taciti sociosqu ad litora torquent per conubia nostra, per inceptos himenaeos. Nam euismod leo nec magna cursus viverra. Vestibulum velit lacus, rutrum et neque a, sagittis elementum est. Integer at laoreet tortor. Morbi eget condimentum augue. Sed congue, mauris ut facilisis laoreet, orci quam hendrerit lorem, consectetur accumsan mi nisi sit amet dolor. Nam ultrices, nunc quis posuere congue, turpis leo elementum velit, imperdiet hendrerit erat felis hendrerit dolor. Ut malesuada semper lacus, nec euismod massa mollis vitae. Ut cursus mi vitae adipiscing elementum.\n" +
                "\n" +
                "Aenean tristique erat lorem, at commodo nunc bibendum nec. In eget turpis sed lacus aliquam aliquet at ac arcu. Curabitur lacinia sodales augue, et malesuada sapien euismod at. Pellentesque pharetra rhoncus purus nec commodo. Phasellus vitae interdum turpis. Donec in velit id mi tincidunt convallis vel ut diam. Sed ut tempor ante.\n" +
                "\n" +
                "Suspendisse sit amet ultrices leo. Pellentesque habitant morbi tristique senectus et netus et malesuada fames ac turpis egestas. Aenean facilisis sem quis dignissim ornare. Fusce urna ipsum, aliquam ut placerat vitae, aliquet sit amet magna. Sed et orci fermentum, laoreet nibh vitae, placerat est. Aliquam erat volutpat. Mauris quis pulvinar neque, vel tristique tortor. Nullam in nisi laoreet, aliquam elit pretium, tincidunt sem. Morbi neque lacus, eleifend tincidunt suscipit id, blandit quis velit.\n" +
                "\n" +
                "Praesent semper purus at eros luctus elementum. Morbi facilisis, tortor sit amet placerat sagittis, tellus lorem sagittis ante, eu interdum nisl leo non metus. Ut at varius nibh, a cursus mauris. Etiam lacus elit, rutrum id nulla et, interdum elementum augue. Nullam nec augue ac velit posuere vestibulum nec eget nisl. Curabitur eget vestibulum nisi. Pellentesque viverra varius nulla, a bibendum orci cursus sit amet. Nulla facilisi. In ac sagittis tortor. Ut pulvinar at lectus at fringilla. Quisque vitae gravida lectus.\n" +
                "\n" +
                "Maecenas egestas magna a fringilla pellentesque. Quisque tincidunt cursus massa et aliquam. Suspendisse id velit eu lorem aliquet ornare eu eu lorem. Morbi malesuada felis felis, et ultricies odio condimentum ac. Donec posuere orci sit amet orci posuere mollis. Pellentesque luctus sem eu suscipit viverra. Suspendisse potenti. Duis velit dolor, pellentesque ut ipsum lobortis, pharetra vulputate libero. Etiam lacinia ante vitae mauris accumsan, scelerisque dictum urna rutrum. Pellentesque at lobortis eros. Fusce eget magna elementum, pharetra felis non, convallis nunc.";
        fakeProgramInfo.rating = generateValue_rating(programId);

        // Even ids are TV shows and odd ids are movies; a negative odd id leaves a remainder of
        // -1, so -3 is a movie too.
        ShowType showType = programId % 2 == 0 ? ShowType.TV_SHOW : ShowType.MOVIE;
        fakeProgramInfo.showType = showType;
        // For example, 7 gives "EpgScheduleItem M7" and 8 gives "EpgScheduleItem 8".
        fakeProgramInfo.title = "EpgScheduleItem " + (showType == ShowType.MOVIE ? "M" : "") + programId;
        fakeProgramInfo.episodeTitle = "EpisodeTitle " + programId;

        // Fresh artwork and cast generators are created on every call, and both are given the
        // program id.
        fakeProgramInfo.artworks = new FakeArtworkListGenerator().generate(programId);
        fakeProgramInfo.castAndCrew = new FakeCastAndCrewGenerator().generate(programId);

        return fakeProgramInfo;
    }

    private String generateValue_rating(long programId)
    {
        // The remainder lies between -6 and 6, and Math.abs folds negative ids onto valid indexes:
        // -3 gives 3, which is "G-13".
        return RATINGS[(int) Math.abs(programId % RATINGS.length)];
    }

    protected boolean generateValue_newFlag(long programId)
    {
        // True for multiples of 5, including 0 and negative ids such as -10.
        return programId % 5 == 0;
    }

}
