package ca.evtara.fiberemote.core.authentication;

/**
 * Base interface for every kind of password encryption
 */
public interface PasswordEncryptionUseCase {

    /**
     * Returns the encrypted form; the scheme depends on the implementation.
     */
    String encryptPassword(String password);
}
