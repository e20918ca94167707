/*
 * Draws a one-pixel rectangle outline and can then fill its inside. DrawLine stores the Graphics,
 * position, size and color, so it must run before Fill, which reuses them.
 */
package engine.ui.loading_screen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class BAR extends Canvas {
	private Graphics G;
	public int mColor, Width, Height;
	public int X = 0;
	public int Y = 0;

	public void DrawLine(Graphics _g, int _x, int _y, int _width, int _height) {
		DrawLine(_g, _x, _y, _width, _height, mColor);
	}

	// Draws the outline of a rectangle and remembers it for Fill()
	public void DrawLine(Graphics _g, int _x, int _y, int _width, int _height, int _color) {
		X = _x;
		Y = _y;
		mColor = _color;
		Width = _width;
		Height = _height;
		G = _g;

		G.setColor(mColor);
		G.drawLine(X, Y, X, Height + Y);
		G.drawLine(X + Width, Y, X + Width, Height + Y);
		G.drawLine(X, Y, X + Width, Y);
		G.drawLine(X, Height + Y, X + Width, Height + Y);
	}

	public void Fill() {
		Fill(mColor);
	}

	// Fills the inside of the last drawn outline
	public void Fill(int _color) {
		mColor = _color;
		G.setColor(mColor);
		// The one-pixel offset keeps the left and top outline visible; with X=10 and Width=120 the
		// fill covers x 11 to 129, just inside the right edge drawn at 130.
		G.fillRect(X + 1, Y + 1, Width - 1, Height - 1);
	}

	public void paint(Graphics _g) {
	}
}
