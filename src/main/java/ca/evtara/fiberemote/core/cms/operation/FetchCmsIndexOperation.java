/*
 * Declares the operation that fetches a CMS content index, together with its factory, callback and
 * result types. Callers get an instance from Factory.createNew, give it a Callback, and receive a
 * Result that wraps the CmsContentIndex.
 */
package ca.evtara.fiberemote.core.cms.operation;

import ca.evtara.fiberemote.core.cms.entity.CmsContentIndex;
import ca.evtara.fiberemote.core.operation.Operation;
import ca.evtara.fiberemote.core.operation.OperationCallback;
import ca.evtara.fiberemote.core.operation.SimpleOperationResult;
import ca.evtara.fiberemote.core.operation.SimpleOperationResultFactory;

public interface FetchCmsIndexOperation extends Operation<FetchCmsIndexOperation.Result>
{
    void setCallback(FetchCmsIndexOperation.Callback callback);

    interface Factory
    {
        FetchCmsIndexOperation createNew();
    }

    interface Callback extends OperationCallback<Result>
    {

    }

    class Result extends SimpleOperationResult<CmsContentIndex>
    {
        /**
         * Shared factory that the HTTP implementation uses to build success results. The
         * overridden hook gives it a new Result of this exact type.
         */
        public static final SimpleOperationResultFactory<FetchCmsIndexOperation.Result, CmsContentIndex> factory = new SimpleOperationResultFactory<FetchCmsIndexOperation.Result, CmsContentIndex>(Result.class)
        {
            @Override
            protected Result createNewEmptyResult()
            {
                return new Result();
            }
        };

        public static Result createWithCmsContentIndex(CmsContentIndex cmsContentIndex)
        {
            Result result = new Result();
            result.initializeWithResultValue(cmsContentIndex);
            return result;
        }
    }
}
