package ca.evtara.fiberemote.core.accessibility;

import java.io.Serializable;

/**
 * This interface represents any data supposed to be exposed to accessibility.
 * 
 * <p>
 * Data might be exposed by three unique properties: internal value, accessible value and accessible description.
 * Internal and accessible values and descriptions must be semantically equivalent.
 * For example, a text which displays a price <code>$30.99</code> could expose other accessible values such as <code>30 dollars and 99 cents</code>,
 * to be interpreted more naturally by assistive technologies such as VoiceOver. This element exposes internal value, in this case <code>$30.99</code>
 * 
 * <p>
 * An {@link AccessibleString} description might be used by assistive technologies to disambiguate context when user is interacting with the element.
 * 
 */
public interface AccessibleString extends Serializable {

    /**
     * Returns internal value of this property as a {@link String}.
     * 
     * <p>
     * Note: might return an empty string if property is null.
     * 
     * @return internal value as {@link String}
     */
    String get();

    /**
     * Returns this elements's description as a {@link String}.
     * 
     * <p>
     * An element's description may use punctuation to convey intonation of synthesized speech.
     * 
     * <p>
     * Note: might return an empty string if property is null.
     * 
     * @return element's description {@link String}
     */
    String getAccessibleDescription();

    /**
     * Returns this elements's value as a {@link String}.
     * 
     * <p>
     * Accessible value is the way accessibility tools will read this element's value to the user. It can be a more clear or friendly value than internal value of this property.
     * It is strongly discourage the use of punctuation in an {@link AccessibleString} value. Values are more like natural language descriptors.
     * 
     * <p>
     * Note: might return an empty string if property is null.
     * 
     * @return element's value {@link String}
     */
    String getAccessibleValue();
    
    /**
     * An {@link AccessibleString} whose values are all empty strings.
     * 
     */
    public final static class None implements AccessibleString {
        /**
         * Created eagerly. Together with the private constructor and readResolve, this keeps None
         * to a single instance per class loader.
         */
        private static final AccessibleString.None sharedInstance = new AccessibleString.None();

        private None() {
        }

        /**
         * Java serialization calls readResolve, so a deserialized None is swapped for the shared
         * instance. Identity comparisons with sharedInstance then still hold.
         */
        private Object readResolve() {
            return sharedInstance;
        }

        public static AccessibleString sharedInstance() {
            return sharedInstance;
        }

        @Override
        public String get() {
            // All three getters return empty strings and never null.
            return "";
        }

        @Override
        public String getAccessibleDescription() {
            return "";
        }

        @Override
        public String getAccessibleValue() {
            return "";
        }
        
    }
}
