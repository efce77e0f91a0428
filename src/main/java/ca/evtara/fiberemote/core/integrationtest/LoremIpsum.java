/*
 * Fixed filler text of several lengths, kept as constants so tests can use repeatable strings.
 */
package ca.evtara.fiberemote.core.integrationtest;

public final class LoremIpsum {

    /**
     * Paragraphs are separated by a blank line ("\n\n"). The substring constants below require
     * VALUE to be at least 100 characters, or class initialization throws
     * StringIndexOutOfBoundsException.
     */
    public static final String VALUE = "" +
            "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam malesuada sollicitudin arcu eget aliquet. Sed luctus lobortis mattis. Suspendisse potenti. Nam odio velit, rhoncus bibendum interdum in, suscipit et sem. "
            + "Etiam blandit dui nunc, nec ultrices tellus semper vel. Class aptent taciti sociosqu ad litora torquent per conubia nostra, per inceptos himenaeos. Nam euismod leo nec magna cursus viverra. Vestibulum velit lacus, "
            + "rutrum et neque a, sagittis elementum est. Integer at laoreet tortor. Morbi eget condimentum augue. "
            + "Sed congue, mauris ut facilisis laoreet, orci quam hendrerit lorem, consectetur accumsan mi nisi sit amet dolor. Nam ultrices, nunc quis posuere congue, turpis leo elementum velit, imperdiet hendrerit erat "
            + "felis hendrerit dolor. Ut malesuada semper lacus, nec euismod massa mollis vitae. Ut cursus mi vitae adipiscing elementum.\n"
            + "\n"
            + "Aenean tristique erat lorem, at commodo nunc bibendum nec. In eget turpis sed lacus aliquam aliquet at ac arcu. Curabitur lacinia sodales augue, et malesuada sapien euismod at. Pellentesque pharetra rhoncus purus nec commodo. Phasellus vitae interdum turpis. Donec in velit id mi tincidunt convallis vel ut diam. Sed ut tempor ante.\n"
            + "\n"
            + "Suspendisse sit amet ultrices leo. Pellentesque habitant morbi tristique senectus et netus et malesuada fames ac turpis egestas. Aenean facilisis sem quis dignissim ornare. Fusce urna ipsum, aliquam ut placerat vitae, aliquet sit amet magna. Sed et orci fermentum, laoreet nibh vitae, placerat est. Aliquam erat volutpat. Mauris quis pulvinar neque, vel tristique tortor. Nullam in nisi laoreet, aliquam elit pretium, tincidunt sem. Morbi neque lacus, eleifend tincidunt suscipit id, blandit quis velit.\n"
            + "\n"
            + "Praesent semper purus at eros luctus elementum. Morbi facilisis, tortor sit amet placerat sagittis, tellus lorem sagittis ante, eu interdum nisl leo non metus. Ut at varius nibh, a cursus mauris. Etiam lacus elit, rutrum id nulla et, interdum elementum augue. Nullam nec augue ac velit posuere vestibulum nec eget nisl. Curabitur eget vestibulum nisi. "
            + "Pellentesque viverra varius nulla, a bibendum orci cursus sit amet. Nulla facilisi. In ac sagittis tortor. Ut pulvinar at lectus at fringilla. Quisque vitae gravida lectus.\n"
            + "\n"
            + "Maecenas egestas magna a fringilla pellentesque. Quisque tincidunt cursus massa et aliquam. Suspendisse id velit eu lorem aliquet ornare eu eu lorem. Morbi malesuada felis felis, et ultricies odio condimentum ac. Donec posuere orci sit amet orci posuere mollis. Pellentesque luctus sem eu suscipit viverra. Suspendisse potenti. Duis velit dolor, pellentesque ut ipsum lobortis, pharetra vulputate libero. Etiam lacinia ante vitae mauris accumsan, scelerisque dictum urna rutrum. Pellentesque at lobortis eros. Fusce eget magna elementum, pharetra felis non, convallis nunc.";

    /**
     * The first 100 characters of VALUE, which all fall within its first paragraph.
     */
    public static final String LARGE = VALUE.substring(0, 100);

    /**
     * Written as a literal, but it equals the first 50 characters of VALUE, ending at the word
     * "adipiscing".
     */
    public static final String MEDIUM = "Lorem ipsum dolor sit amet, consectetur adipiscing";

    /**
     * The first 25 characters, "Lorem ipsum dolor sit ame", which ends mid-word.
     */
    public static final String SHORT = VALUE.substring(0, 25);

    /**
     * The first 15 characters, "Lorem ipsum dol", which also ends mid-word.
     */
    public static final String TINY = VALUE.substring(0, 15);

    private LoremIpsum() {
        // Utility class
    }
}
