/*
 * Stacks decorators over a rights object to change the answers of hasRight. Each builder call
 * wraps the current value in one more layer and stores it back in the same field, so the last call
 * becomes the outermost layer and build returns the whole stack. Calling build and then more
 * methods on the same builder keeps wrapping that same field. Layers either deny one right
 * outright or redirect the three plain trickplay rights to their time-shift variants before asking
 * the layer below.
 */
package ca.evtara.fiberemote.core.clean.domain.playback.impl;

import ca.evtara.fiberemote.core.clean.domain.playback.DelegatedRightsRegulated;
import ca.evtara.fiberemote.core.clean.domain.playback.RightsRegulatedDecoratorBuilder;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.rights.RightsProfiles;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

public class RightsRegulatedDecoratorBuilderImpl implements RightsRegulatedDecoratorBuilder {
    /**
     * Not final because every builder method replaces it with a wrapper around its previous value.
     */
    private RightsRegulated rights;

    public RightsRegulatedDecoratorBuilderImpl(RightsRegulated rights) {
        this.rights = rights;
    }

    @Override
    public RightsRegulatedDecoratorBuilder replaceTrickplayTimeshiftRights() {
        // Order matters with blocking, since a query passes through outer layers first. After
        // blockRecordableRight followed by this call, TRICKPLAY_PAUSE becomes
        // TRICKPLAY_TIME_SHIFT_PAUSE, passes the block layer, and reaches the original rights.
        rights = new RightsRegulatedDecoratorBuilderImpl.TrickplayTimeshiftRightsImpl(rights);
        return this;
    }

    @Override
    public RightsRegulatedDecoratorBuilder blockRecordableRight() {
        rights = new RightsRegulatedDecoratorBuilderImpl.BlockRightsImpl(rights, Right.RECORDABLE);
        return this;
    }

    @Override
    public RightsRegulatedDecoratorBuilder blockDownloadableRight() {
        rights = new RightsRegulatedDecoratorBuilderImpl.BlockRightsImpl(rights, Right.DOWNLOADABLE);
        return this;
    }

    @Override
    public RightsRegulated build() {
        return rights;
    }

    /**
     * Gives each caller a fresh builder, so no layer stack is shared between rights objects.
     */
    public static class Factory implements RightsRegulatedDecoratorBuilder.Factory {

        @Override
        public RightsRegulatedDecoratorBuilder create(RightsRegulated rights) {
            return new RightsRegulatedDecoratorBuilderImpl(rights);
        }
    }

    private static class BlockRightsImpl implements RightsRegulated, DelegatedRightsRegulated {

        private final RightsRegulated delegate;
        private final Right blockedRight;

        public BlockRightsImpl(RightsRegulated delegate, Right blockedRight) {
            this.delegate = delegate;
            this.blockedRight = blockedRight;
        }

        @Override
        public boolean hasRight(Right right, TvService tvService, NetworkType networkType, RightsProfiles rightsProfiles) {
            // Only the one blocked right is refused; every other right, including the time-shift
            // variants, goes to the delegate.
            if (right == blockedRight) {
                return false;
            }
            return delegate.hasRight(right, tvService, networkType, rightsProfiles);
        }

        @Override
        public RightsRegulated newCopy() {
            // Copies the delegate chain and wraps it again, so the copy keeps the same block.
            return new BlockRightsImpl(delegate.newCopy(), blockedRight);
        }

        @Override
        public RightsRegulated getDelegate() {
            return delegate;
        }
    }

    private static class TrickplayTimeshiftRightsImpl implements RightsRegulated {

        private final RightsRegulated delegate;

        public TrickplayTimeshiftRightsImpl(RightsRegulated delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean hasRight(Right right, TvService tvService, NetworkType networkType, RightsProfiles rightsProfiles) {
            Right rightsForTrickplay = useTrickplayTimeshiftRightsOrDefault(right);
            return delegate.hasRight(rightsForTrickplay, tvService, networkType, rightsProfiles);
        }

        @Override
        public RightsRegulated newCopy() {
            return new TrickplayTimeshiftRightsImpl(delegate.newCopy());
        }

        private Right useTrickplayTimeshiftRightsOrDefault(Right right) {
            Right rightsForTrickplay;
            // Only the three plain trickplay rights are renamed; any other right, including those
            // already time-shift variants, passes through unchanged.
            switch (right) {
                case TRICKPLAY_FAST_FORWARD:
                    rightsForTrickplay = Right.TRICKPLAY_TIME_SHIFT_FAST_FORWARD;
                    break;
                case TRICKPLAY_REWIND:
                    rightsForTrickplay = Right.TRICKPLAY_TIME_SHIFT_REWIND;
                    break;
                case TRICKPLAY_PAUSE:
                    rightsForTrickplay = Right.TRICKPLAY_TIME_SHIFT_PAUSE;
                    break;
                default:
                    rightsForTrickplay = right;
                    break;
            }

            return rightsForTrickplay;
        }
    }
}
