package ca.evtara.fiberemote.core.integrationtest;

/**
 * Generates human readable titles for integration tests and fixtures from their class names.
 * The package name is stripped out and the remaining words are separated using upper case.
 * For fixtures, the step type word and the "Fixture" word are also stripped out.
 */
public final class IntegrationTestTitleUtils {

    /**
     * Takes the class name of the integration test and generate a human legible test name.
     *
     * @param testClass test class that is used to generate its name on the fly
     * @return human readable test name
     */
    public static String createTestName(Class testClass) {
        String testClassName = extractReadableClassName(testClass);
        // capitalizeFirstLetter lowercases the rest: "PlayChannelTest" becomes "Play channel
        // test".
        return capitalizeFirstLetter(testClassName.trim());
    }

    public static String createFixtureName(Class testClass, IntegrationTestStepType stepType) {
        String testClassName = extractReadableClassName(testClass);
        String testTypeToReplace = capitalizeFirstLetter(stepType.name());
        // "GivenUserIsLoggedInFixture" with GIVEN: "Given User Is Logged In Fixture", then "User
        // Is Logged In", then "User is logged in". replaceAll treats its argument as a regex and
        // removes every occurrence.
        return capitalizeFirstLetter(testClassName.replaceAll(testTypeToReplace, "").replaceAll("Fixture", "").replaceAll(" +", " ").trim());
    }

    private static String extractReadableClassName(Class testClass) {
        String testClassCanonicalName = testClass.getCanonicalName();
        // Anonymous and local classes have no canonical name, so the binary name is used.
        if (testClassCanonicalName == null) {
            testClassCanonicalName = testClass.getName();
        }

        // if the test class finishes with a . character, this is an anonymous class
        int dotIndex = testClassCanonicalName.lastIndexOf('.');
        int lastCharacterIndex = testClassCanonicalName.length() - 1;
        if (dotIndex == lastCharacterIndex) {
            testClassCanonicalName = testClassCanonicalName.substring(0, dotIndex) + "Anonymous";
            dotIndex = testClassCanonicalName.lastIndexOf('.');
        }

        // strip out the package name
        String testClassName = testClassCanonicalName.substring(dotIndex + 1);

        // convert into a set of words
        StringBuilder builder = new StringBuilder();
        for (int i=0; i<testClassName.length(); i++) {
            char testClassChar = testClassName.charAt(i);
            String upperCaseClassChar = "" + testClassChar;
            // Any character equal to its upper-case form gets a space, digits included: "Foo2Bar"
            // becomes "Foo 2 Bar".
            if (i != 0 && upperCaseClassChar.equals(upperCaseClassChar.toUpperCase())) {
                builder.append(" ");
            }
            builder.append(testClassChar);
        }

        return builder.toString();
    }

    private static String capitalizeFirstLetter(String original) {
        // Guards substring(0, 1) against an empty input.
        if (original.isEmpty()) {
            return "";
        }
        return original.substring(0, 1).toUpperCase() + original.toLowerCase().substring(1);
    }
}
