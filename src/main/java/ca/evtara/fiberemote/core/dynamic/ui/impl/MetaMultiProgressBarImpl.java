/*
 * Implements a bar with several progress segments. The list of Progress values sits in a behavior
 * subject created without an initial value, and setProgressList pushes a whole new list only when
 * it differs from the last one. ProgressImpl holds a percentage, style and legend that never
 * change after construction. Its equals and hashCode cover all three fields, so two entries with
 * the same values compare equal.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaMultiProgressBar;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.List;

class MetaMultiProgressBarImpl extends MetaViewImpl implements MetaMultiProgressBar
{
    /**
     * Unlike the other subjects in these views, it is created with no seed value.
     */
    private final SCRATCHBehaviorSubject<List<Progress>> progressList = SCRATCHObservables.behaviorSubject();

    MetaMultiProgressBarImpl()
    {
        // Uses a null viewId, which MetaViewImpl handles.
        super(null);
    }

    @Override
    public MetaMultiProgressBarImpl setIsVisible(boolean value)
    {
        return (MetaMultiProgressBarImpl) super.setIsVisible(value);
    }

    public MetaMultiProgressBarImpl setProgressList(List<Progress> value)
    {
        this.progressList.notifyEventIfChanged(value);
        return this;
    }

    @Override
    public SCRATCHObservable<List<Progress>> progressList()
    {
        return progressList;
    }

    static class ProgressImpl implements Progress
    {
        /**
         * All three fields are final and set only by the constructor.
         */
        private final double percentage;
        private final Style style;
        private final String legend;

        ProgressImpl(double percentage, Style style, String legend)
        {
            this.percentage = percentage;
            this.style = style;
            this.legend = legend;
        }

        @Override
        public int hashCode()
        {
            int result;
            long temp;
            // Folds the 64-bit pattern into an int the same way Double.hashCode does. For 0.5 the
            // bits are 0x3FE0000000000000; shifting right by 32 and XOR-ing gives low bits
            // 0x3FE00000.
            temp = Double.doubleToLongBits(percentage);
            result = (int) (temp ^ (temp >>> 32));
            // Style and legend must be non-null here, or hashCode throws a NullPointerException.
            result = 31 * result + style.hashCode();
            result = 31 * result + legend.hashCode();
            return result;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ProgressImpl progress = (ProgressImpl) o;

            // Double.compare treats NaN as equal to itself and keeps 0.0 and -0.0 apart, which
            // matches the bit-based hash above.
            if (Double.compare(progress.percentage, percentage) != 0) return false;
            // Style is compared by reference, while legend uses equals, which also needs a
            // non-null legend.
            if (style != progress.style) return false;
            return legend.equals(progress.legend);
        }

        @Override
        public String toString()
        {
            return "ProgressImpl{" +
                    "percentage=" + percentage +
                    ", style=" + style +
                    ", legend='" + legend + '\'' +
                    '}';
        }

        @Override
        public String getLegend()
        {
            return legend;
        }

        @Override
        public double getPercentage()
        {
            return percentage;
        }

        @Override
        public Style getStyle()
        {
            return style;
        }
    }
}
