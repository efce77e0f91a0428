/*
 * Compile-time int constants that name data binding layout variables, so code that sets a variable
 * or reports a change by id uses these numbers. Being static final, they are inlined into the code
 * that reads them.
 */
package ca.virginmobile.tv.android;

/**
 * Ids of the variables of the program's data binding layouts, as data binding numbers them: 0 for
 * all, then the names in alphabetical order.
 */
public class BR {
    /**
     * Zero stands for every variable at once, so a change reported under this id refreshes all
     * bound expressions.
     */
    public static final int _all = 0;

    public static final int accessible = 1;

    public static final int canGoBack = 2;

    public static final int cardButton = 3;

    public static final int contentItem = 4;

    public static final int dateProvider = 5;

    public static final int decorator = 6;

    public static final int epgController = 7;

    public static final int height = 8;

    public static final int icon = 9;

    public static final int imageFlowBinder = 10;

    /**
     * indexInListForAccessibility sorts before isListLayout because 'n' precedes 's', which gives
     * 11 and then 12.
     */
    public static final int indexInListForAccessibility = 11;

    public static final int isListLayout = 12;

    public static final int markdownThemedPlugin = 13;

    public static final int mediaInformationDecorator = 14;

    public static final int message = 15;

    public static final int metaButton = 16;

    public static final int metaToolbar = 17;

    public static final int navigationService = 18;

    public static final int overlayDecorator = 19;

    public static final int pagePlaceholder = 20;

    public static final int pvrStorageInfo = 21;

    public static final int recordingCard = 22;

    public static final int recordingCardFragment = 23;

    public static final int sectionFooterLabel = 24;

    public static final int sectionTitleLabel = 25;

    public static final int stepViewModel = 26;

    public static final int subscriptionManager = 27;

    public static final int toolbar = 28;

    /**
     * The highest id; adding a variable name that sorts earlier shifts this number and every one
     * after it, so the numbers are not stable across layout changes.
     */
    public static final int viewModel = 29;
}
