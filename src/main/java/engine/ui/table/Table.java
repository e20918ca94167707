/*
 * Holds the data and colours for a grid drawn on a Canvas: a title, an optional header row, column
 * widths and a two-dimensional array of mkTableCell. SetData installs a grid after checking that
 * its sizes agree. CalculateWidth then turns the column widths from percentages of the canvas
 * width into pixels. paint draws nothing at this level.
 */
package engine.ui.table;

import engine.ui.Color;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Table extends Canvas {

    protected String Title;
    protected String[] Header;
    /**
     * Percentages of the canvas width until CalculateWidth rewrites them as pixel widths.
     */
    protected int[] ColWidth;
    /**
     * Indexed [row][column]; RowCount comes from its length and ColCount from the length of row 0.
     */
    protected mkTableCell[][] Cell;

    protected Font mFont;

    protected int FocusColor;
    protected int HeaderColor;
    protected int TitleColor;
    protected int MergeColor;
    protected int BgColor;
    protected int LineColor;
    protected int FontColor;
    protected int HeaderFontColor;
    protected int TitleFontColor;
    protected int MergeFontColor;
    protected int FocusFontColor;
    protected int ScrollBarColor;
    protected int FocusBorderColor;

    protected int RowCount;
    protected int ColCount;

    protected int FocusRowIndex;
    protected int FocusColIndex;

    protected int RowOffSet;

    protected int ScrollBarWidth;

    protected int HeaderHeight;
    protected int PanelWidth;
    protected int HeightPerRow;

    public Table() {
        Initialize();
    }

    private void Initialize() {
        Title = "";
        Header = null;
        ColWidth = new int[1];
        // A 1x1 placeholder grid of null cells, so RowCount and ColCount start at 1 and Cell[0]
        // exists.
        Cell = new mkTableCell[1][1];

        mFont = Font.getDefaultFont();

        FocusColor = Color.DarkOrange;
        HeaderColor = Color.DarkGray;
        TitleColor = Color.Gray;
        MergeColor = Color.DarkGray;
        BgColor = Color.White;
        LineColor = Color.Black;
        FontColor = Color.Black;
        HeaderFontColor = Color.Black;
        TitleFontColor = Color.Black;
        MergeFontColor = Color.White;
        FocusFontColor = Color.Black;
        ScrollBarColor = Color.SkyBlue;
        FocusBorderColor = Color.Red;

        RowCount = Cell.length;
        ColCount = Cell[0].length;

        FocusRowIndex = 0;
        FocusColIndex = 0;

        RowOffSet = 0;

        ScrollBarWidth = 4;

        HeaderHeight = 0;
        PanelWidth = 0;
        HeightPerRow = 0;
    }

    /**
     * Keeps the old data without notice when the width count differs from row 0's column count or
     * from a non-null header's length. Only row 0 is checked, and an empty _cell throws on
     * _cell[0]. The caller's arrays are stored as given.
     */
    protected void SetData(int[] _col_width, String[] _header, mkTableCell[][] _cell) {
        if (_col_width.length != _cell[0].length)
            return;

        if (_header != null)
            if (_col_width.length != _header.length)
                return;

        ColWidth = _col_width;

        Cell = _cell;
        Header = _header;

        RowCount = _cell.length;
        ColCount = _cell[0].length;
    }

    protected void CalculateWidth() {
        PanelWidth = 0;

        for (int i = 0; i < ColWidth.length; i++) {
            // Each width becomes getWidth() * percent / 100, truncated, and the last column loses
            // ScrollBarWidth: a 240-pixel canvas with {30, 70} gives 72 and 164, so PanelWidth is
            // 236. The array is overwritten, so call this once per SetData.
            if (i == ColWidth.length - 1)
                ColWidth[i] = this.getWidth() * ColWidth[i] / 100 - ScrollBarWidth;

            else
                ColWidth[i] = this.getWidth() * ColWidth[i] / 100;

            PanelWidth += ColWidth[i];
        }
    }

    protected void paint(Graphics _g) {
    }
}
