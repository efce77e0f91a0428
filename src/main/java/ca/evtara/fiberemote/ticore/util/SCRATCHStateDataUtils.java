/*
 * Static helpers that inspect or combine state data values, each of which is pending, successful
 * or carrying errors. The any and all checks scan a collection and stop at the first element that
 * decides the answer. The merge helpers gather errors or choose a combined pending or error state,
 * and the clone helpers rebuild a state for another data type. Each varargs overload wraps its
 * arguments with Arrays.asList and delegates to the collection form.
 */
package ca.evtara.fiberemote.ticore.util;

import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class SCRATCHStateDataUtils
{
    /**
     * Returns false for an empty collection, and true as soon as one element is pending.
     */
    public static boolean anyStateDataIsPending(Collection<? extends SCRATCHStateData<?>> datas)
    {
        for (SCRATCHStateData<?> data : datas)
        {
            if (data.isPending())
            {
                return true;
            }
        }
        return false;
    }

    public static boolean anyStateDataIsPending(SCRATCHStateData<?>... datas)
    {
        return anyStateDataIsPending(Arrays.asList(datas));
    }

    public static boolean anyStateDataHasErrors(Collection<? extends SCRATCHStateData<?>> datas)
    {
        for (SCRATCHStateData<?> data : datas)
        {
            if (data.hasErrors())
            {
                return true;
            }
        }
        return false;
    }

    public static boolean anyStateDataHasErrors(SCRATCHStateData<?>... datas)
    {
        return anyStateDataHasErrors(Arrays.asList(datas));
    }

    /**
     * True for an empty collection; false at the first element without errors.
     */
    public static boolean allStateDataHaveErrors(Collection<? extends SCRATCHStateData<?>> datas)
    {
        for (SCRATCHStateData<?> data : datas)
        {
            if (!data.hasErrors())
            {
                return false;
            }
        }
        return true;
    }

    public static boolean allStateDataHaveErrors(SCRATCHStateData<?>... datas)
    {
        return allStateDataHaveErrors(Arrays.asList(datas));
    }

    /**
     * Concatenates the error lists of every erroring element in iteration order. Duplicates are
     * kept, and an empty input gives an empty list.
     */
    public static List<SCRATCHOperationError> mergeStateDataErrors(Collection<? extends SCRATCHStateData<?>> datas)
    {
        List<SCRATCHOperationError> errors = new ArrayList<>();
        for (SCRATCHStateData<?> data : datas)
        {
            if (data.hasErrors())
            {
                errors.addAll(data.getErrors());
            }
        }
        return errors;
    }

    public static List<SCRATCHOperationError> mergeStateDataErrors(SCRATCHStateData<?>... datas)
    {
        return mergeStateDataErrors(Arrays.asList(datas));
    }

    /**
     * True for an empty collection, so a caller that needs at least one success must check the
     * size itself.
     */
    public static boolean allStateDataIsSuccess(Collection<? extends SCRATCHStateData<?>> datas)
    {
        for (SCRATCHStateData<?> data : datas)
        {
            if (!data.isSuccess())
            {
                return false;
            }
        }
        return true;
    }

    public static boolean allStateDataIsSuccess(SCRATCHStateData<?>... datas)
    {
        return allStateDataIsSuccess(Arrays.asList(datas));
    }

    /**
     * Keeps the state and swaps the payload: a success gets the new data, an error state keeps its
     * errors plus the new data, and a pending state drops the data. Success is tested before
     * errors, so a state reporting both becomes a plain success.
     */
    public static <T> SCRATCHStateData<T> cloneStateAndReplaceData(SCRATCHStateData<?> state, T data)
    {
        if (state.isSuccess())
        {
            return SCRATCHStateData.createSuccess(data);
        }
        if (state.hasErrors())
        {
            return SCRATCHStateData.createWithErrors(state.getErrors(), data);
        }
        if (state.isPending())
        {
            return SCRATCHStateData.createPending();
        }
        throw new RuntimeException("Unexpected SCRATCHStateData state");
    }

    /**
     * Only for non-success states: an error state is rebuilt with a null payload, and a success
     * state throws.
     */
    public static <T> SCRATCHStateData<T> clonePendingOrErrorState(SCRATCHStateData<?> state)
    {
        if (state.isPending())
        {
            return SCRATCHStateData.createPending();
        }
        if (state.hasErrors())
        {
            return SCRATCHStateData.createWithErrors(state.getErrors(), null);
        }
        throw new RuntimeException("Unexpected success SCRATCHStateData state");
    }

    /**
     * Pending takes precedence over errors: any pending input gives a pending result. Otherwise
     * all errors are merged with a null payload, and if no input is pending or erroring, the
     * method throws.
     */
    public static <T> SCRATCHStateData<T> mergeNonSuccessfulStates(SCRATCHStateData<?>... dataList)
    {
        if (anyStateDataIsPending(dataList))
        {
            return SCRATCHStateData.createPending();
        }
        if (anyStateDataHasErrors(dataList))
        {
            return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(dataList), null);
        }
        throw new RuntimeException("Unexpected success SCRATCHStateData state");
    }

}
