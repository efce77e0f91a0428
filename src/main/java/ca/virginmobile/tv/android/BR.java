package ca.virginmobile.tv.android;

/**
 * Ids of the variables of the program's data binding layouts, as data binding numbers them: 0 for
 * all, then the names in alphabetical order.
 */
public class BR {
    public static final int _all = 0;

    public static final int canGoBack = 1;

    public static final int decorator = 2;

    public static final int imageFlowBinder = 3;

    public static final int navigationService = 4;

    public static final int subscriptionManager = 5;
}
