package ca.evtara.fiberemote.core.stb.utils;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.util.IntParser;

/**
 * We have the program current seek position in this string: 00:43:21
 * This class is responsible for extracting hours, minutes and seconds from this string.
 */
class ProgramSeekPositionExtractor {

    /**
     * The fields are always filled from the constructor, so a blank or null input yields 0 h, 0
     * min and 0 s.
     */
    private final String programSeekPosition;
    private int hours;
    private int minutes;
    private int seconds;

    public ProgramSeekPositionExtractor(String programSeekPosition) {
        this.programSeekPosition = programSeekPosition;
        extract();
    }

    private void extract() {
        hours = 0;
        minutes = 0;
        seconds = 0;
        if (StringUtils.isNotBlank(programSeekPosition)) {
            // Parts are aligned from the right, so "43:21" reads as 0 h, 43 min and 21 s. With
            // more than three parts, the leftmost ones are dropped.
            String[] parts = programSeekPosition.split(":");
            hours = getTimePart(parts, 0);
            minutes = getTimePart(parts, 1);
            seconds = getTimePart(parts, 2);
        }
    }

    private int getTimePart(String[] parts, int partIndex) {
        // when we use integer in range [0, 2], we start from the following array:
        // 0 1 2
        // once we did "partIndex + (parts.length - 3)", we adjust the index
        // for array with 3 elements, there is no adjustment
        // for smaller array, we adjust the index (we want to adjust from the right side of the array)
        // once the index is adjusted, we must have a value at the adjustedIndex >= 0.
        // So if adjusted index is less than 0, return 0, else parse the value
        final int adjustedIndex = partIndex + (parts.length - 3);
        if (adjustedIndex >= 0) {
            // A part that is not a number yields the default 0 instead of failing the whole
            // string.
            return IntParser.strToIntWithDefault(parts[adjustedIndex], 0);
        } else {
            return 0;
        }
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }
}
