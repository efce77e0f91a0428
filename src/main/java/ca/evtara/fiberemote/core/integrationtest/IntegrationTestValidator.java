/*
 * Collects the outcome of an integration test as an ordered list of status-tagged messages plus
 * image comparisons, then folds them into one IntegrationTestResult. The recording methods and the
 * assertion helpers all append to the same list, and each entry is numbered from 1 in call order.
 * The assertion helpers call fail only when their check does not hold. buildIntegrationTestResult
 * reads the list as it stands when called, takes the status with the highest ordinal as the
 * overall status, and renders every entry into a text report.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.integrationtest.fixture.ReportBuilder;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.ArrayList;
import java.util.List;

public class IntegrationTestValidator {

    /**
     * Suffix added to failure messages by isEquals, contains and startsWith; String.format renders
     * a null value as "null".
     */
    private static final String EXPECTING_VALUE_CURRENT_VALUE = ": Expecting [%s] - Current Value [%s]";

    /**
     * Kept in call order; its size also supplies the next entry's number through
     * getCurrentValidationIndex.
     */
    private final List<Validation> validations = new ArrayList<>();
    private final List<ImageComparison> imageComparisons = new ArrayList<>();

    public void error(String format, Object... args) {
        error(String.format(format, args));
    }

    public void error(String message) {
        validations.add(new Validation(IntegrationTestStatus.ERROR, message, getCurrentValidationIndex()));
    }

    public void fail(String format, Object... args) {
        fail(String.format(format, args));
    }

    public void fail(String message) {
        validations.add(new Validation(IntegrationTestStatus.VALIDATION_FAILED, message, getCurrentValidationIndex()));
    }

    public void softFail(String message) {
        validations.add(new Validation(IntegrationTestStatus.VALIDATION_FAILED_SOFT, message, getCurrentValidationIndex()));
    }

    public void addImageComparison(ImageComparison imageComparison) {
        imageComparisons.add(imageComparison);
    }

    public void success(String format, Object... args) {
        success(String.format(format, args));
    }

    public void success(String message) {
        validations.add(new Validation(IntegrationTestStatus.SUCCESS, message, getCurrentValidationIndex()));
    }

    public void statsResults(String format, Object... args) {
        statsResults(String.format(format, args));
    }

    public void statsResults(String message) {
        validations.add(new Validation(IntegrationTestStatus.STATS_RESULTS, message, getCurrentValidationIndex()));
    }

    /**
     * The number is 1-based: the first entry sees an empty list and gets 0 + 1 = 1.
     * buildValidationReport relies on 1 marking the first entry.
     */
    private int getCurrentValidationIndex() {
        return validations.size() + 1;
    }

    public void isEquals(Object expected, Object actual, String format, Object... args) {
        isEquals(expected, actual, String.format(format, args));
    }

    /**
     * The comparison is null-safe, so two nulls count as equal. A blank message is replaced by a
     * default. For example, isEquals(3, 4, "") records "Expected value does not match current
     * value.: Expecting [3] - Current Value [4]".
     */
    public void isEquals(Object expected, Object actual, String message) {
        if (!SCRATCHObjectUtils.nullSafeObjectEquals(expected, actual)) {
            fail((SCRATCHStringUtils.isBlank(message) ? "Expected value does not match current value." : message)
                    + String.format(EXPECTING_VALUE_CURRENT_VALUE, expected, actual));
        }
    }

    public void notNull(Object actual) {
        if (actual == null) {
            fail("Object is null");
        }
    }

    public void isTrue(boolean condition, String message) {
        if (!condition) {
            fail("value expected to be true: " + message);
        }
    }

    /**
     * string must not be null, because contains is called on it directly; expected is the
     * substring searched for.
     */
    public void contains(String expected, String string) {
        if (!string.contains(expected)) {
            fail("Expected String is not contained inside String" + String.format(EXPECTING_VALUE_CURRENT_VALUE, expected, string));
        }
    }

    /**
     * Passes when both values are equal, including both null, or when actual begins with expected.
     * Exactly one null fails. For example, expected "ab" with actual "abc" passes, and expected
     * null with actual "x" fails.
     */
    public void startsWith(String expected, String actual, String message) {
        if (!(SCRATCHObjectUtils.nullSafeObjectEquals(expected, actual) || (actual != null && expected != null && actual.startsWith(expected)))) {
            fail((SCRATCHStringUtils.isBlank(message) ? "Current value does not start with expected string." : message)
                    + String.format(EXPECTING_VALUE_CURRENT_VALUE, expected, actual));
        }
    }

    /**
     * The image comparisons are copied into a new list, so comparisons added after this call do
     * not reach the returned result.
     */
    public IntegrationTestResult buildIntegrationTestResult() {
        IntegrationTestResultImpl.Builder builder = new IntegrationTestResultImpl.Builder();
        builder.status(getHighestStatus());
        builder.report(buildValidationReport());
        builder.imageComparisons(new ArrayList<>(imageComparisons));
        return builder.build();
    }

    /**
     * A line break goes before every entry except the one numbered 1, so entries are separated
     * without a leading blank line.
     */
    private String buildValidationReport() {
        ReportBuilder builder = new ReportBuilder();
        for (Validation validation : validations) {
            if (validation.currentValidationIndex != 1) {
                builder.newLine();
            }
            builder.append(validation.toString());
        }
        return builder.toString();
    }

    /**
     * Starting from SUCCESS means an empty list yields SUCCESS, and a status whose ordinal is
     * below SUCCESS can never win. The enum's declaration order decides which status dominates.
     */
    private IntegrationTestStatus getHighestStatus() {
        IntegrationTestStatus status = IntegrationTestStatus.SUCCESS;
        for (Validation validation : validations) {
            if (validation.status.ordinal() > status.ordinal()) {
                status = validation.status;
            }
        }
        return status;
    }

    private static class Validation {
        final IntegrationTestStatus status;
        final String message;
        final int currentValidationIndex;

        private Validation(IntegrationTestStatus status, String message, int currentValidationIndex) {
            this.status = status;
            this.message = message;
            this.currentValidationIndex = currentValidationIndex;
        }

        @Override
        public String toString() {
            ReportBuilder builder = new ReportBuilder();
            // A soft failure is printed as VALIDATION_FAILED in the report but keeps its own
            // status, which is what getHighestStatus compares.
            IntegrationTestStatus statusToPrint = (status == IntegrationTestStatus.VALIDATION_FAILED_SOFT ? IntegrationTestStatus.VALIDATION_FAILED : status);
            builder.append(String.format("Validation %s: %s", currentValidationIndex, statusToPrint.name()));
            builder.indent();
            builder.appendReport(message);
            builder.unindent();
            return builder.toString();
        }
    }

    /**
     * Every call records an entry, success or failure, with the matcher's text and the actual
     * value, so passing matches also appear in the report.
     */
    public <T> void matches(String message, T value, AnalyticsParameterMatcher<T> matcher) {
        String logMessage = String.format("%s - Matcher: [%s]  Actual value: [%s]", message, matcher, value);
        if (matcher.passesMatcher(value)) {
            success(logMessage);
        } else {
            fail(logMessage);
        }
    }

}
