/*
 * Shows an animated loading screen. A timer repaints it once a second while Loading.Status is 1,
 * and the next tick after Status changes cancels the timer. Each paint draws a white background,
 * six outlined bars with a rotating number of them filled, the Loading.Percentage text and a
 * centered image. The constructor also hands this canvas and the system object to mkSystem.Dpy.
 */
package engine.ui.loading_screen;

import engine.io.mkImage;
import engine.ui.Color;
import engine.util.AMG28Kai;
import engine.util.mkSystem;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class LoadScreen extends Canvas implements Runnable {
  private BG SysBg = new BG();
  private BAR SysBar = new BAR();
  private LABEL SysLbl = new LABEL();

  private Timer SysTimer;
  private Task SysTask;

  private int start_idx = 0;
  
  private Displayable PreScreen;

  public LoadScreen(AMG28Kai _sys, final Displayable _pre_screen) {
    SysTimer = new Timer();
    SysTask = new Task(this);
    // The first tick comes after 10 ms and later ones every 1000 ms, so the animation advances
    // once per second.
    SysTimer.scheduleAtFixedRate(SysTask, 10L, 1000L);

    PreScreen = _pre_screen;
    mkSystem.Dpy(_sys, this);
  }

  protected void paint(Graphics _g) {
    int oInterval = 7;
    int oBarHeight = 5;
    int oBarWidth = 120;
    int oColor = Color.Gold2;

    SysBg.Fill(_g, 0, 0, getWidth(), getHeight(), Color.White);

    // Six stacked bars; the filled ones shift by one on every repaint
    for (int i=1; i<=6; i++) {
      // With the bar height 5, halved to 2 by integer division, the top edge works out to height/2
      // + 25 - 7*i. Bar 1 is therefore the lowest at height/2 + 18, and bar 6 the highest at
      // height/2 - 17.
      SysBar.DrawLine(_g, getWidth()/2 - oBarWidth/2, getHeight()/2 + 25 - oBarHeight/2 - (i*oInterval) + 2, oBarWidth, oBarHeight, Color.Black);

      // With start_idx k, bars 1 through 6-k are filled. When k is 0 all six are filled, and when
      // k is 5 only the bottom bar is filled.
      if ((i + start_idx) <= 6) {
        SysBar.Fill(oColor);
      }
    }

    start_idx++;
    // Wrapping keeps start_idx in the range 0 to 5, so every sixth repaint starts the cycle again.
    if (start_idx == 6) start_idx = 0;

    SysLbl.Draw(_g, Loading.Percentage, getWidth()/2 + 35, getHeight()/2 + 25);

    _g.drawImage(mkImage.Create("/images/load.png"), getWidth()/2, getHeight()/2 + 2, Graphics.HCENTER | Graphics.VCENTER);
   }

   public void run() {
   }

  public void keyPressed(int keyCode) {
    switch (keyCode) {
      default:
        return;
    }
  }

  // Repaints the screen while loading is active, stops the timer afterwards
  private static class Task extends TimerTask {
    final LoadScreen screen;

    private Task(LoadScreen screen) {
      this.screen = screen;
    }

    public final void run() {
      if (Loading.Status == 1) {
          screen.repaint();
      }
      else {
        screen.SysTimer.cancel();
      }
    }
  }
}
