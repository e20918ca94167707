/*
 * Keeps the shared loading state. Start sets Status to 1 and builds the LoadScreen, whose timer
 * repaints while Status stays 1. Stop clears Status and Percentage, so the timer cancels itself on
 * its next tick.
 */
package engine.ui.loading_screen;

import engine.util.AMG28Kai;

import javax.microedition.lcdui.Displayable;

public class Loading {
  public static String Percentage = "";
  public static int Status = 0;

  public static LoadScreen SysScreen = null;

  public static void Start(AMG28Kai _sys, final Displayable _pre_screen) {
    Status = 1;
    SysScreen = new LoadScreen(_sys, _pre_screen);
  }

  public static void Stop() {
    doCleanup();
    SysScreen = null;
  }

  public static void doCleanup() {
    Percentage = "";
    Status = 0;
  }
}
