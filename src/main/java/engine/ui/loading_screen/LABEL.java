/*
 * Draws one string with its top-left corner at a point, in the set color and font, keeping the
 * Graphics and position for subclasses. The font is the shared mkSystem font unless face, style
 * and size are given.
 */
package engine.ui.loading_screen;

import engine.util.mkSystem;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LABEL {
  public int mColor = 0;
  public int X = 0;
  public int Y = 0;
  public Font mFont;
  public String Text = "";

  protected Graphics G;

  public LABEL() {
    mFont = mkSystem.mFont;
  }

  public LABEL(int _face, int _style, int _size) {
    mFont = Font.getFont(_face, _style, _size);
  }

  public void Draw(Graphics _g, String _text, int _x, int _y) {
    G = _g;
    X = _x;
    Y = _y;

    G.setColor(mColor);
    G.setFont(mFont);
    G.drawString(_text, X, Y, Graphics.TOP | Graphics.LEFT);
  }
}
