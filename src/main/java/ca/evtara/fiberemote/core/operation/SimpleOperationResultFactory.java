/*
 * Creates SimpleOperationResult subclasses through the inherited createNewEmptyResult and fills
 * each one with a success value in a single call.
 */
package ca.evtara.fiberemote.core.operation;

public abstract class SimpleOperationResultFactory<OPERATION_RESULT_CLASS extends SimpleOperationResult, RESULT_VALUE_TYPE>
        extends OperationResultFactoryImpl<OPERATION_RESULT_CLASS>
{

    public SimpleOperationResultFactory(Class<OPERATION_RESULT_CLASS> genericClass)
    {
        super(genericClass);
    }

    public OPERATION_RESULT_CLASS createSuccessResult(RESULT_VALUE_TYPE resultValue)
    {
        // The parent factory builds this from genericClass; it must still be uninitialized, since
        // initializeWithResultValue checks that.
        OPERATION_RESULT_CLASS operationResult = createNewEmptyResult();
        operationResult.initializeWithResultValue(resultValue);
        return operationResult;
    }

}
