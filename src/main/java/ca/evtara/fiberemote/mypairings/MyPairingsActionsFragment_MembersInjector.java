/*
 * Assigns the injected MyPairingsController to the fragment's field.
 */
package ca.evtara.fiberemote.mypairings;

public final class MyPairingsActionsFragment_MembersInjector {
  public static void injectMyPairingsController(MyPairingsActionsFragment instance,
      MyPairingsController myPairingsController) {
    instance.myPairingsController = myPairingsController;
  }
}
