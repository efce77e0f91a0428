package ca.evtara.fiberemote.core.utils;

/**
 * Contain method that will be only used by our custom mock object for unit tests
 */
public final class MockObjectsUtils {

    /**
     * This always throws UnsupportedOperationException, for mock classes to call when they are
     * serialized.
     */
    public static void unexpectedSerializationOfAMockClass() {
        throw new UnsupportedOperationException("Unexpected serialization on a mock class");
    }
}
