package ca.evtara.fiberemote.core.ui.dynamic.cell;

import java.io.Serializable;
import java.util.List;

/**
 * Implementations may change the given list in place and return that same list, so callers should
 * pass a mutable list.
 */
public interface CellsPagerDecorator extends Serializable {
    List<Cell> decorate(List<Cell> cells);

    final class NoOp implements CellsPagerDecorator {

        /**
         * The only instance. The private constructor and readResolve keep it the only one, even
         * after deserialization.
         */
        private static final CellsPagerDecorator.NoOp sharedInstance = new CellsPagerDecorator.NoOp();


        /**
         * Replace de-serialized instances by the canonical shared instance
         */
        private Object readResolve() {
            return sharedInstance;
        }

        /**
         * Gets the shared instance that encapsulates the NoOp pager decorator
         *
         * @return the shared instance
         */
        public static CellsPagerDecorator sharedInstance() {
            return sharedInstance;
        }
        private NoOp() {
        }

        @Override
        public List<Cell> decorate(List<Cell> cells) {
            // Returns the given list unchanged.
            return cells;
        }
    }
}
