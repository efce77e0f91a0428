/*
 * Builds fresh result objects of one class through reflection. The class object given to the
 * constructor fixes the type that every call returns.
 */
package ca.evtara.fiberemote.core.operation;

/**
 * Creates empty results of one result class, by default through its no-argument constructor.
 */
public abstract class OperationResultFactoryImpl<OPERATION_RESULT_CLASS>
{
    private final Class<OPERATION_RESULT_CLASS> genericClass;

    protected OperationResultFactoryImpl(Class<OPERATION_RESULT_CLASS> genericClass)
    {
        this.genericClass = genericClass;
    }

    protected OPERATION_RESULT_CLASS createNewEmptyResult()
    {
        try
        {
            // Each call makes a new instance. The class needs a no-argument constructor that can
            // be called from here.
            return genericClass.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            // Covers a missing, inaccessible or throwing constructor, and an abstract class.
            throw new IllegalStateException("Cannot create an empty " + genericClass.getName(), e);
        }
    }
}
