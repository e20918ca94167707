/*
 * Paints a solid rectangle and keeps its bounds and color in public fields, which mkPage reads
 * back as the page's width and height.
 */
package engine.ui.loading_screen;

import javax.microedition.lcdui.Graphics;

public class BG {
  public int Color, Width, Height;
  public int X = 0;
  public int Y = 0;

  public void Fill(final Graphics _g, final int _x, final int _y, final int _width, final int _height, final int _color) {
    Color  = _color;
    Width  = _width;
    Height = _height;
    X      = _x;
    Y      = _y;

    _g.setColor(Color);
    _g.fillRect(X, Y, Width, Height);
  }
}
