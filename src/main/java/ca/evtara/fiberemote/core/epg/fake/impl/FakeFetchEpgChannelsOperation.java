/*
 * Builds a fake program-guide channel list as an asynchronous operation. A Factory keeps an
 * ordered list of channel generators; each createNew call copies that list, puts a fresh
 * fixed-slot generator bounded by a rotating channel count in the copy, and hands the copy to a
 * new operation. When it runs, the operation subscribes to the account info through first() and
 * derives one playable flag from the value it receives. Each generator then appends channels, in
 * list order, to one shared pending list, numbering each new channel from the list's current size.
 * The filled list is dispatched as the success result.
 */
package ca.evtara.fiberemote.core.epg.fake.impl;

import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.AuthenticationService.ActiveTvAccountInfo;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelsData;
import ca.evtara.fiberemote.core.epg.FetchEpgChannelsOperation;
import ca.evtara.fiberemote.core.epg.SupplierIdUtils;
import ca.evtara.fiberemote.core.epg.impl.EpgChannelsDataImpl;
import ca.evtara.fiberemote.core.epg.impl.FakeChannelArtworkGenerator;
import ca.evtara.fiberemote.core.utils.PendingArrayList;
import ca.evtara.fiberemote.core.utils.PendingList;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.operation.SCRATCHBaseOperation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FakeFetchEpgChannelsOperation extends SCRATCHBaseOperation<EpgChannelsData> implements FetchEpgChannelsOperation
{
    /**
     * Subscribed through first() only when the operation runs, so the value used is the one
     * delivered at that point, not one read at construction.
     */
    private final SCRATCHObservable<ActiveTvAccountInfo> activeTvAccountInfo;
    private final List<FakeChannelGenerator> channelGenerators;

    public FakeFetchEpgChannelsOperation(SCRATCHOperationQueue operationQueue, final SCRATCHDispatchQueue dispatchQueue,
                                         SCRATCHObservable<ActiveTvAccountInfo> activeTvAccountInfo, List<FakeChannelGenerator> channelGenerators)
    {
        super(operationQueue, dispatchQueue);
        this.activeTvAccountInfo = activeTvAccountInfo;
        // The list is copied, but the generator objects stay shared with the caller, so settings
        // changed on them later still apply here.
        this.channelGenerators = new ArrayList<FakeChannelGenerator>(channelGenerators);
    }

    @Override
    protected void internalRun()
    {
        // The success result is dispatched from inside this callback, so the operation completes
        // only once this observable delivers a value.
        this.activeTvAccountInfo.first().subscribe(new SCRATCHObservableCallback<ActiveTvAccountInfo>()
        {
            @Override
            public void onEvent(SCRATCHObservableToken token, ActiveTvAccountInfo activeTvAccountInfo)
            {
                PendingList<EpgChannel> epgChannels = new PendingArrayList<EpgChannel>();
                // Playable only if the info and its active account are both present and the master
                // account is not a guest; a null info or a null active account gives false rather
                // than an exception.
                boolean playable = activeTvAccountInfo != null && activeTvAccountInfo.getActiveTvAccount() != null && !activeTvAccountInfo.getActiveTvAccount().getMasterTvAccount().isGuest();

                // Order matters: every generator numbers its channels from the list's size, so
                // with the Factory's list the four single-channel generators take numbers 1 to 4,
                // and the fixed-slot generator fills in after them.
                for (FakeChannelGenerator channelGenerator : channelGenerators)
                {
                    // Generators add straight to the pending list's underlying list, so what they
                    // append is what gets dispatched.
                    channelGenerator.addChannels(operationQueue, dispatchQueue, epgChannels.getList(), playable);
                }
                // The same pending list is passed for both constructor arguments.
                dispatchSuccessResult(new EpgChannelsDataImpl(epgChannels, epgChannels));
            }
        });
    }

    public abstract static class FakeChannelGenerator
    {
        /**
         * Returns a new one-entry set: "fr" when the number is a multiple of 3, otherwise "en";
         * for example 0 and 3 give "fr", 1 and 2 give "en".
         */
        protected Set<String> generateLanguage(int number)
        {
            Set<String> languages = new HashSet<String>();
            if (number % 3 == 0)
            {
                languages.add("fr");
            }
            else
            {
                languages.add("en");
            }
            return languages;
        }

        /**
         * Implementations append to the end of the list and read its size to pick the next channel
         * number and language.
         */
        public abstract void addChannels(SCRATCHOperationQueue operationQueue, final SCRATCHDispatchQueue dispatchQueue, List<EpgChannel> epgChannels, boolean playable);
    }

    public static class ChannelGenerator24 extends FakeChannelGenerator
    {
        /**
         * Static, so one program-info generator, created when the class loads, serves every
         * ChannelGenerator24 and every channel it builds.
         */
        private static final FakeProgramInfoGenerator fakeProgramInfoGenerator = new FakeProgramInfoGeneratorImpl();

        @Override
        public void addChannels(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, List<EpgChannel> epgChannels, boolean playable)
        {
            // One-based number from the list's current size; an empty list gives channel 1.
            int channelNumber = epgChannels.size() + 1;
            FakeChannel24 channel24 = new FakeChannel24(operationQueue, dispatchQueue, fakeProgramInfoGenerator );
            channel24.setPlayable(playable);
            channel24.setChannelNumber(channelNumber);
            // The language comes from the zero-based size, not the channel number, so channel 1
            // (index 0) is "fr" and channels 2 and 3 are "en".
            channel24.setLanguages(generateLanguage(epgChannels.size()));
            channel24.setId(String.valueOf(channelNumber));
            channel24.artworks = FakeChannelArtworkGenerator.generate("TCMHD");

            epgChannels.add(channel24);
        }

    }

    /**
     * Same steps as ChannelGenerator24, building a FakeChannelGOT with its own static program-info
     * generator and a different artwork key.
     */
    public static class ChannelGeneratorGOT extends FakeChannelGenerator
    {
        private static final FakeProgramInfoGenerator fakeProgramInfoGenerator = new FakeProgramInfoGeneratorImpl();

        @Override
        public void addChannels(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, List<EpgChannel> epgChannels, boolean playable)
        {
            int channelNumber = epgChannels.size() + 1;
            FakeChannelGOT channelGOT = new FakeChannelGOT(operationQueue, dispatchQueue, fakeProgramInfoGenerator);
            channelGOT.setPlayable(playable);
            channelGOT.setChannelNumber(channelNumber);
            channelGOT.setLanguages(generateLanguage(epgChannels.size()));
            channelGOT.setId(String.valueOf(channelNumber));
            channelGOT.artworks = FakeChannelArtworkGenerator.generate("HBO2");

            epgChannels.add(channelGOT);
        }
    }

    /**
     * Same steps as ChannelGenerator24, building a FakeChannelSesameStreet with its own static
     * program-info generator and artwork key.
     */
    public static class ChannelGeneratorSesameStreet extends FakeChannelGenerator
    {
        private static final FakeProgramInfoGenerator fakeProgramInfoGenerator = new FakeProgramInfoGeneratorImpl();

        @Override
        public void addChannels(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, List<EpgChannel> epgChannels, boolean playable)
        {
            int channelNumber = epgChannels.size() + 1;
            FakeChannelSesameStreet fakeChannelSesameStreet = new FakeChannelSesameStreet(operationQueue, dispatchQueue, fakeProgramInfoGenerator);
            fakeChannelSesameStreet.setPlayable(playable);
            fakeChannelSesameStreet.setChannelNumber(channelNumber);
            fakeChannelSesameStreet.setLanguages(generateLanguage(epgChannels.size()));
            fakeChannelSesameStreet.setId(String.valueOf(channelNumber));
            fakeChannelSesameStreet.artworks = FakeChannelArtworkGenerator.generate("TOONE");

            epgChannels.add(fakeChannelSesameStreet);
        }
    }

    /**
     * Same steps as ChannelGenerator24, building a FakeAllRightsOwnerChannel with its own static
     * program-info generator and artwork key.
     */
    public static class ChannelGeneratorAllRights extends FakeChannelGenerator
    {
        private static final FakeProgramInfoGenerator fakeProgramInfoGenerator = new FakeProgramInfoGeneratorImpl();

        @Override
        public void addChannels(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, List<EpgChannel> epgChannels, boolean playable)
        {
            int channelNumber = epgChannels.size() + 1;
            FakeAllRightsOwnerChannel fakeAllRightsOwnerChannel = new FakeAllRightsOwnerChannel(operationQueue, dispatchQueue, fakeProgramInfoGenerator);
            fakeAllRightsOwnerChannel.setPlayable(playable);
            fakeAllRightsOwnerChannel.setChannelNumber(channelNumber);
            fakeAllRightsOwnerChannel.setLanguages(generateLanguage(epgChannels.size()));
            fakeAllRightsOwnerChannel.setId(String.valueOf(channelNumber));
            fakeAllRightsOwnerChannel.artworks = FakeChannelArtworkGenerator.generate("FGHTH");

            epgChannels.add(fakeAllRightsOwnerChannel);
        }
    }

    /**
     * Fills the list with fixed-time-slot channels in repeating rounds until the whole list
     * reaches totalChannelCount.
     */
    public static class ChannelGeneratorFixedTimeSlotChannels extends FakeChannelGenerator
    {
        /**
         * An instance field, unlike the other generators, so each fixed-slot generator, and so
         * each operation built by the Factory, gets its own program-info generator.
         */
        private final FakeProgramInfoGenerator fakeProgramInfoGenerator = new FakeProgramInfoGeneratorImpl();
        /**
         * Bounds the size of the whole list, including channels added by earlier generators, not
         * only the fixed-slot channels; the Factory overwrites it per operation.
         */
        public int totalChannelCount = 1000;

        /**
         * Each value becomes its own one-element pattern channel in every round.
         */
        public final int[] channelDurations = {10, 15, 20, 25, 30, 45, 60, 75, 90, 120, 240, 480, 960, 2880};

        @Override
        public void addChannels(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, List<EpgChannel> epgChannels, boolean playable)
        {
            // Each round adds up to 26 channels (10 paired patterns, 2 longer patterns and 14
            // single ones). For example, with a bound of 1000 and 4 channels already present, 38
            // rounds reach 992, and the 39th round adds 8 more before the guard in
            // addFixedChannelDuration drops the rest. If the list already holds the bound, no
            // round runs.
            while (epgChannels.size() < totalChannelCount)
            {
                addFixedChannelDuration(operationQueue, dispatchQueue, epgChannels, new int[]{1, 59}, playable);
                addFixedChannelDuration(operationQueue, dispatchQueue, epgChannels, new int[]{2, 58}, playable);
                addFixedChannelDuration(operationQueue, dispatchQueue, epgChannels, new int[]{3, 57}, playable);
                addFixedChannelDuration(operationQueue, dispatchQueue, epgChannels, new int[]{4, 56}, playable);
                addFixedChannelDuration(operationQueue, dispatchQueue, epgChannels, new int[]{5, 55}, playable);
                addFixedChannelDuration(operationQueue, dispatchQueue, epgChannels, new int[]{6, 54}, playable);
                addFixedChannelDuration(operationQueue, dispatchQueue, epgChannels, new int[]{7, 53}, playable);
                addFixedChannelDuration(operationQueue, dispatchQueue, epgChannels, new int[]{8, 52}, playable);
                addFixedChannelDuration(operationQueue, dispatchQueue, epgChannels, new int[]{9, 51}, playable);
                addFixedChannelDuration(operationQueue, dispatchQueue, epgChannels, new int[]{10, 50}, playable);

                addFixedChannelDuration(operationQueue, dispatchQueue, epgChannels, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
                                13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30}, playable);

                // The offset is set on the returned channel even when the guard dropped it from
                // the list.
                addFixedChannelDuration(operationQueue, dispatchQueue, epgChannels, new int[]{1, 2, 3, 5, 8, 13, 21, 34, 55, 89}, playable)
                        .setStartTimeOffsetInMinutes(-45);

                for (int pattern : channelDurations)
                {
                    addFixedChannelDuration(operationQueue, dispatchQueue, epgChannels, new int[]{pattern}, playable);
                }

                // Flips the local copy only, so successive rounds alternate between playable and
                // unplayable channels, starting from the value the operation passed in.
                playable = !playable;
            }
        }

        private FixedTimeSlotChannel addFixedChannelDuration(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, List<EpgChannel> epgChannels, int[] pattern, boolean playable)
        {
            // Cycles the artwork choice by list position, so every fourth channel, starting at
            // index 3, gets an empty artwork list.
            int subscript = epgChannels.size() % 4;
            int channelNumber = epgChannels.size() + 1;

            FixedTimeSlotChannel fixedTimeSlotChannel = new FixedTimeSlotChannel(pattern, operationQueue, dispatchQueue, fakeProgramInfoGenerator);
            // The call sign, number, id and supplier id all come from the same one-based number,
            // e.g. "CH-5" for a list that held 4 channels.
            fixedTimeSlotChannel.setCallSign("CH-" + channelNumber);
            fixedTimeSlotChannel.setChannelNumber(channelNumber);
            fixedTimeSlotChannel.setPlayable(playable);
            fixedTimeSlotChannel.setLanguages(generateLanguage(epgChannels.size()));
            fixedTimeSlotChannel.setId(String.valueOf(channelNumber));
            fixedTimeSlotChannel.setSupplierId(SupplierIdUtils.toSupplierId("TMS", String.valueOf(channelNumber)));

            switch (subscript)
            {
                case 0:
                    fixedTimeSlotChannel.artworks = FakeChannelArtworkGenerator.generate("TCMHD");
                    break;
                case 1:
                    fixedTimeSlotChannel.artworks = FakeChannelArtworkGenerator.generate("ARGNT");
                    break;
                case 2:
                    fixedTimeSlotChannel.artworks = FakeChannelArtworkGenerator.generate("CBCMH");
                    break;
                case 3:
                // The size is never negative, so subscript is 0 to 3 and default only shares case
                // 3's empty list.
                default:
                    fixedTimeSlotChannel.artworks = new ArrayList<>();
                    break;
            }

            // Keeps the list from growing past the bound even in the middle of a round; the
            // channel is still built either way.
            if (epgChannels.size() < totalChannelCount)
            {
                epgChannels.add(fixedTimeSlotChannel);
            }

            // Returned even when it was not added, so callers may configure a channel that never
            // appears in the list.
            return fixedTimeSlotChannel;
        }
    }

    /**
     * Creates operations that share the queues and authentication service but each get their own
     * channel bound and fixed-slot generator.
     */
    public static class Factory implements FetchEpgChannelsOperation.Factory
    {
        private final SCRATCHOperationQueue operationQueue;
        private final SCRATCHDispatchQueue dispatchQueue;
        /**
         * Kept only to find the fixed-slot generator's position in the copied list and to record
         * the latest bound.
         */
        private final ChannelGeneratorFixedTimeSlotChannels channelGeneratorFixedTimeSlotChannels;
        private final AuthenticationService authenticationService;
        /**
         * Rotating size for the next operation's list; createNew caps it at 1200 and advances it
         * by 100 per call.
         */
        private int channelCount = 1000;
        /**
         * Public and mutable; createNew copies it each time, so changes apply to operations
         * created afterwards, and removing the fixed-slot generator leaves later operations with
         * only the single-channel generators.
         */
        public final List<FakeChannelGenerator> channelGenerators;
        private boolean initialPlayableValue = true;

        public Factory(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, AuthenticationService authenticationService)
        {
            this.operationQueue = operationQueue;
            this.dispatchQueue = dispatchQueue;
            this.authenticationService = authenticationService;

            channelGenerators = new ArrayList<FakeChannelGenerator>();
            channelGenerators.add(new ChannelGenerator24());
            channelGenerators.add(new ChannelGeneratorGOT());
            channelGenerators.add(new ChannelGeneratorSesameStreet());
            channelGenerators.add(new ChannelGeneratorAllRights());

            channelGeneratorFixedTimeSlotChannels = new ChannelGeneratorFixedTimeSlotChannels();
            channelGenerators.add(channelGeneratorFixedTimeSlotChannels);
        }

        /**
         * Synchronized so that concurrent calls each read and advance channelCount and write the
         * shared generator's bound without interleaving.
         */
        @Override
        public synchronized FakeFetchEpgChannelsOperation createNew(SessionConfiguration sessionConfiguration)
        {
            // Tracing from 1000, successive calls get bounds 1000, 1100, 1200, 1200, 1200 and
            // 1200, then 1, 101, 201 and so on. A bound of 1 is below the 4 channels already
            // present, so that operation gets no fixed-slot channels.
            int maxFixedTimeChannel = Math.min(channelCount, 1200);
            List<FakeChannelGenerator> operationGenerators = new ArrayList<FakeChannelGenerator>(channelGenerators);
            // Found by equals on the shared generator; if it is absent the index is -1 and no
            // replacement is made.
            int fixedGeneratorIndex = operationGenerators.indexOf(channelGeneratorFixedTimeSlotChannels);
            if (fixedGeneratorIndex >= 0)
            {
                // A new generator per operation, so changing the bound for a later operation does
                // not affect one already created.
                ChannelGeneratorFixedTimeSlotChannels operationFixedGenerator = new ChannelGeneratorFixedTimeSlotChannels();
                operationFixedGenerator.totalChannelCount = maxFixedTimeChannel;
                operationGenerators.set(fixedGeneratorIndex, operationFixedGenerator);
            }
            // The observable itself is passed in; its value is read only when the operation runs.
            FakeFetchEpgChannelsOperation fakeFetchEpgChannelsOperation = new FakeFetchEpgChannelsOperation(operationQueue, dispatchQueue, authenticationService.currentActiveTvAccountInfo(), operationGenerators);
            // Also recorded on the shared generator; each operation keeps its own fixed-slot
            // generator with the bound of its createNew call.
            channelGeneratorFixedTimeSlotChannels.totalChannelCount = maxFixedTimeChannel;

            // Once the count passes 1500 it restarts at 1, giving very small lists before climbing
            // again in steps of 100.
            channelCount += 100;
            if(channelCount > 1500)
            {
                channelCount = 1;
            }

            initialPlayableValue = !initialPlayableValue;
            return fakeFetchEpgChannelsOperation;
        }
    }
}
