/*
 * Shows a six-column editable grid on a MIDP Canvas, where keypad presses fill in bet rows and
 * amounts, and can turn the grid into a bet string that is sent to the server. The constructor
 * calls Initialize, which builds the cells and header from the dash-separated format and puts
 * marker entries in rows 0 and 1. After that, keyPressed and commandAction edit the focused cell,
 * and each key press ends by recomputing the layout in CalculateHeight and repainting.
 * WriteKeyPressed, ClearCell and ClearChar share the editing state: EditMode, GoToNextChar,
 * LastPressedKey, CurrentKeyStep and the CurrentText buffer. BetProc posts the request, parses the
 * semicolon-separated reply and opens either a receipt form or an error box.
 */
package engine.ui.table;

import engine.io.mkBet;
import engine.io.mkCommon;
import engine.io.mkDate;
import engine.io.mkLang;
import engine.io.mkPrinter;
import engine.io.mkResit;
import engine.io.mkUrlEncoder;
import engine.io.mkWeb;
import engine.ui.Color;
import engine.ui.Msgbox;
import engine.ui.forms.frmMenu;
import engine.ui.forms.frmPhoneEntry;
import engine.ui.forms.frmReceipt;
import engine.ui.forms.frmRemarkEntry;
import engine.ui.forms.frmReprint;
import engine.ui.loading_screen.Loading;
import engine.ui.page.mkPage;
import engine.util.AMG28Kai;
import engine.util.mkSystem;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Editable grid screen that handles its own soft-key commands; each cell is an mkTableCell held in
 * the inherited Cell array.
 */
public class mkTableEx extends Table implements CommandListener {

    /**
     * Handle passed to every mkSystem.Dpy call and to the forms this screen opens.
     */
    private AMG28Kai Sys;
    /**
     * Screen shown again when Back is chosen; whether it is an frmMenu also decides the Back
     * label.
     */
    private Displayable PreScreen;
    /**
     * Screen that dialogs and the loading screen return to. It starts as this table and is set to
     * null when Back is pressed.
     */
    private Displayable CurrentPage;
    /**
     * Currency code sent with the bet request; Initialize compares it with mCurrency to pick the
     * colour scheme.
     */
    String Currency;
    /**
     * Timer created by TimerProc. It is replaced on each call, and Task cancels it once mStatus
     * leaves 1.
     */
    private Timer mTimer;
    private Task mTask;

    /**
     * Sets none of the fields the other constructor sets and does not call Initialize.
     */
    public mkTableEx() {
        super();
    }

    /**
     * Builds the full screen: it sets the fields, adds the commands, lays out the grid through
     * Initialize, and only then repaints and hands itself to mkSystem.Dpy to be shown.
     */
    public mkTableEx(AMG28Kai _sys, Displayable _pre_screen, String _title, String _header, String _currency,
            String _bet_format) {
        super();
        this.Sys = _sys;
        this.PreScreen = _pre_screen;
        // CurrentPage must be this screen before any dialog opens, because the auto-print
        // confirmation and the loading screen return to it.
        this.CurrentPage = this;
        super.Title = _title;
        this.mHeader = _header;
        this.Currency = _currency;
        this.mBetFormat = _bet_format;

        // The Back command is created here rather than at its field, because its label depends on
        // which screen opened this table.
        if (this.PreScreen instanceof frmMenu) {
            this.cmdBack = new Command(mkLang.Current[104], Command.ITEM, 2);
        } else {
            this.cmdBack = new Command(mkLang.Current[5], Command.ITEM, 2);
        }
        this.addCommand(this.cmdCancel);
        this.addCommand(this.cmdBack);
        this.addCommand(this.cmdBet);

        // Adds only one of the two auto-print commands, so the menu offers the opposite of the
        // stored status; ToggleAutoPrint later swaps them.
        if (mkCommon.ParseBool(mkPrinter.GetAutoStatus())) {
            this.addCommand(this.cmdAutoPrintOff);
        } else {
            this.addCommand(this.cmdAutoPrintOn);
        }
        this.addCommand(this.cmdSave);
        this.addCommand(this.cmdLoad);
        this.addCommand(this.cmdClear);
        this.addCommand(this.cmdSearch);
        this.setCommandListener(this);

        // Initialize has to run before repaint, because paint reads Cell, ColWidth and RowCount,
        // which it sets up.
        this.Initialize();

        this.repaint();
        mkSystem.Dpy(this.Sys, this);
    }

    /**
     * 1 while the multi-tap timer should keep running; CheckTimeStamps sets it back to 0, and Task
     * then cancels the timer.
     */
    private int mStatus = 0; //0=null, 1=timer1
    /**
     * False until the first character key or clear key on the focused cell. That first press wipes
     * the cell, except the leading mark in rows 0 and 1. Moving focus sets it back to false.
     */
    private boolean EditMode = false;
    /**
     * Scratch buffer shared by WriteKeyPressed and ClearChar. Each fills it from the cell text,
     * edits it, writes it back, and empties it with setLength(0).
     */
    private StringBuffer CurrentText = new StringBuffer();
    /**
     * True when the next key press must insert a new character. False means a repeated key 3
     * replaces the character before the caret, cycling through its characters.
     */
    private boolean GoToNextChar = true;
    /**
     * Key code of the last insert; a different key always starts a new character.
     */
    private int LastPressedKey = Integer.MIN_VALUE;
    /**
     * Index into the GetChars array for the current multi-tap cycle; WriteKeyPressed wraps it at
     * the array length.
     */
    private int CurrentKeyStep = 0;

    private long LastKeyTimeStamp = 0;
    /**
     * Multi-tap window in milliseconds: a repeat of key 3 within 500 ms of the last insert cycles
     * the character instead of adding one.
     */
    private long MaxKeyDelay = 500;
    private long LastCaretBlink = 0;
    /**
     * Half period of the caret blink, in milliseconds, used by CheckTimeStamps.
     */
    private long CaretBlinkDelay = 500;
    private boolean CaretBlinkOn = true;
    /**
     * Text drawn in the top band of the header by paint.
     */
    String mHeader = "";
    /**
     * Initialize checks Currency against these codes in order; any other value falls through to
     * the same purple scheme as the third.
     */
    private static final String[] mCurrency = {"MYR", "SGD", "IND"};
    /**
     * When true, a successful bet returns the receipt to mEntryScreen instead of to this table.
     */
    public boolean mIsRebuy = false;
    public Displayable mEntryScreen;
    private static final String[] mAutoStatus = {mkLang.Current[47], mkLang.Current[95]};
    /**
     * Dash-separated labels for amount columns 1 to 5, for example "A-B" gives headers "", "A",
     * "B", "", "", "".
     */
    private String mBetFormat = "";

    /**
     * Sets the colours, builds the cell grid and header, resets the cells and computes the layout.
     * Widths have to exist before CalculateHeight places the cells.
     */
    private void Initialize() {

        this.setTitle(super.Title);

        super.mFont = Font.getDefaultFont();
        super.FontColor = Color.Black;

        if (Currency.equals(mCurrency[0])) {
            super.FocusColor = Color.LightBlue2;
            super.HeaderColor = Color.DarkBlue;
            super.HeaderFontColor = Color.White;
        } else if (Currency.equals(mCurrency[1])) {
            super.FocusColor = Color.LightYellow;
            super.HeaderColor = Color.DarkYellow;
            super.HeaderFontColor = Color.Black;
            super.ScrollBarColor = Color.Gray;
        } else if (Currency.equals(mCurrency[2])) {
            super.FocusColor = Color.LightPurple;
            super.HeaderColor = Color.DarkPurple;
            super.HeaderFontColor = Color.White;
            super.ScrollBarColor = Color.Gray;
        } else {
            super.FocusColor = Color.LightPurple;
            super.HeaderColor = Color.DarkPurple;
            super.HeaderFontColor = Color.White;
            super.ScrollBarColor = Color.Gray;
        }
        // The row count comes from the NumberOfLine setting only when it lies between 26 and 100;
        // for example "30" gives 30 rows, while "20" or "150" keep 25.
        int oBetRow = 25;
        int oNumberLine = Integer.parseInt(mkSystem.Setting.NumberOfLine);
        if (oNumberLine > 25 && oNumberLine < 101) {
            oBetRow = oNumberLine;
        }
        // Column 0 holds the entry text as a STRING cell, and columns 1 to 5 hold NUMBER amounts.
        // All cells start editable and empty.
        mkTableCell[][] oCells = new mkTableCell[oBetRow][6];
        for (int i = 0; i < oBetRow; i++) {
            oCells[i][0] = new mkTableCell(TableCell.CellType.STRING, "", true);
            oCells[i][1] = new mkTableCell(TableCell.CellType.NUMBER, "", true);
            oCells[i][2] = new mkTableCell(TableCell.CellType.NUMBER, "", true);
            oCells[i][3] = new mkTableCell(TableCell.CellType.NUMBER, "", true);
            oCells[i][4] = new mkTableCell(TableCell.CellType.NUMBER, "", true);
            oCells[i][5] = new mkTableCell(TableCell.CellType.NUMBER, "", true);
        }
        // Missing format parts become empty headers, so a format with fewer than five parts still
        // fills all six header slots.
        String[] oBetFormats = mkCommon.Split(mBetFormat, "-");

        String o1st = "", o2nd = "", o3rd = "", o4th = "", o5th = "";
        if (oBetFormats.length > 0) {
            o1st = oBetFormats[0];
        }
        if (oBetFormats.length > 1) {
            o2nd = oBetFormats[1];
        }
        if (oBetFormats.length > 2) {
            o3rd = oBetFormats[2];
        }
        if (oBetFormats.length > 3) {
            o4th = oBetFormats[3];
        }
        if (oBetFormats.length > 4) {
            o5th = oBetFormats[4];
        }
        String[] oHeader = new String[]{"", o1st, o2nd, o3rd, o4th, o5th};
        // The relative widths 25 and 15 per column are passed to SetData; CalculateWidth then
        // turns them into the pixel widths in ColWidth.
        super.SetData(new int[]{25, 15, 15, 15, 15, 15}, oHeader, oCells);
        oCells = null;
        oHeader = null;

        // ResetAllCell writes the marker texts into rows 0 and 1. It must run before
        // CalculateHeight so those rows are laid out as merged rows.
        ResetAllCell();
        super.CalculateWidth();
        this.CalculateHeight();
    }

    /**
     * Maps a key code to the characters it cycles through. Every digit, star and pound key maps to
     * a single character. The synthetic code KEY_NUM3 + 99, which WriteKeyPressed builds, maps to
     * '3' then 'D'. Any other code returns null, which makes WriteKeyPressed insert nothing.
     */
    public char[] GetChars(int _key) {
        switch (_key) {
            case Canvas.KEY_NUM0:
                return (KEY_NUM0_CHARS);
            case Canvas.KEY_NUM1:
                return (KEY_NUM1_CHARS);
            case Canvas.KEY_NUM2:
                return (KEY_NUM2_CHARS);
            case Canvas.KEY_NUM3:
                return (KEY_NUM3_CHARS);
            case Canvas.KEY_NUM3 + 99:
                return (KEY_NUM3_CHARS2);
            case Canvas.KEY_NUM4:
                return (KEY_NUM4_CHARS);
            case Canvas.KEY_NUM5:
                return (KEY_NUM5_CHARS);
            case Canvas.KEY_NUM6:
                return (KEY_NUM6_CHARS);
            case Canvas.KEY_NUM7:
                return (KEY_NUM7_CHARS);
            case Canvas.KEY_NUM8:
                return (KEY_NUM8_CHARS);
            case Canvas.KEY_NUM9:
                return (KEY_NUM9_CHARS);
            case Canvas.KEY_STAR:
                return (KEY_STAR_CHARS);
            case Canvas.KEY_POUND:
                return (KEY_SHAR_CHARS);
        }
        return (null);
    }

    /**
     * Returns the focused cell. Every edit and the focus highlight go through FocusRowIndex and
     * FocusColIndex, so these must always stay inside the grid.
     */
    private mkTableCell GetCurrentCell() {

        return (this.Cell[super.FocusRowIndex][super.FocusColIndex]);
    }

    /**
     * Only key code -8 counts as the clear key; keyPressed checks it before the character keys and
     * the direction keys.
     */
    private boolean ISClearKey(int _key) {

        if (_key == -8) {
            return (true);
        } else {
            return (false);
        }
    }

    /**
     * Lays out every cell and the total row heights. It runs after each key press and command
     * because cell text changes can merge, lock or wrap rows. With a font height of 14,
     * HeightPerRow is 15; when a header is present, HeaderHeight is 15 and row 0 starts at Y = 30,
     * leaving room for the header band and the title band that paint draws.
     */
    protected void CalculateHeight() {

        super.HeightPerRow = super.mFont.getHeight() + 1;

        if (super.Header == null) {
            super.HeaderHeight = 0;
        } else {
            super.HeaderHeight = super.HeightPerRow;
        }

        int oX = 0, oY = super.HeaderHeight, oRowHeight = 0;
        StringBuffer oSb = new StringBuffer();

        for (int i = 0; i < super.RowCount; i++) {
            oRowHeight = super.HeightPerRow;
            oX = 0;
            for (int j = 0; j < super.ColCount; j++) {
                super.Cell[i][j].X = oX;
                oX += super.ColWidth[j];

                // Y is stored one row lower than the running offset, so rows sit below the title
                // band drawn at HeightPerRow.
                super.Cell[i][j].Y = oY + super.HeightPerRow;

                if (super.Cell[i][j].CellText != null) {
                    // A first cell starting with '+', '#' or 'D' turns the row into one merged
                    // line: it spans the panel width, and LockCells clears and disables columns 1
                    // to 5. This repeats on every layout pass, so amounts typed into such a row
                    // are erased.
                    if ((!"".equals(super.Cell[i][j].CellText)) && this.IsMerge(super.Cell[i][j].CellText) && (j == 0)) {
                        super.Cell[i][j].Width = super.PanelWidth;
                        this.LockCells(i);
                    } else if ((j == 0) && mkBet.Is3D(super.Cell[i][j].CellText)) {
                        this.Lock4dCells(i);
                    } else {
                        super.Cell[i][j].Width = super.ColWidth[j];
                    }
                } else {
                    super.Cell[i][j].Width = super.ColWidth[j];
                }

                // Wrapping is tested against the column width, not the cell width, so a merged
                // first cell also wraps at column 0's width.
                if ((super.Cell[i][j].CellText != null) && (super.mFont.stringWidth(super.Cell[i][j].CellText) >= super.ColWidth[j])) {
                    super.Cell[i][j].MultiLine = true;
                    super.Cell[i][j].CellStrings = new Vector();
                    String oVal = super.Cell[i][j].CellText;
                    oSb.setLength(0);

                    // Adds characters until the line is wider than the column, then moves the last
                    // character to start a new line. For example, if "ABC" is too wide but "AB"
                    // fits, the lines are "AB" and "C".
                    for (int k = 0; k < oVal.length(); k++) {
                        oSb.append(oVal.charAt(k));
                        if (super.mFont.stringWidth(oSb.toString()) > super.ColWidth[j]) {
                            oSb.deleteCharAt(oSb.length() - 1);
                            super.Cell[i][j].CellStrings.addElement(oSb.toString());
                            oSb.setLength(0);
                            oSb.append(oVal.charAt(k));
                        }
                    }

                    if (oSb.length() > 0) {
                        super.Cell[i][j].CellStrings.addElement(oSb.toString());
                    }

                    // A wrapped cell is as tall as its number of lines times HeightPerRow.
                    super.Cell[i][j].Height = super.HeightPerRow * super.Cell[i][j].CellStrings.size();
                } else {

                    super.Cell[i][j].Height = super.HeightPerRow;
                    super.Cell[i][j].MultiLine = false;
                }

                if (oRowHeight < super.Cell[i][j].Height) {
                    oRowHeight = super.Cell[i][j].Height;
                }
            }

            // Gives every cell in the row the tallest cell's height, so row lines and the focus
            // box stay aligned.
            for (int j = 0; j < super.ColCount; j++) {
                super.Cell[i][j].Height = oRowHeight;
            }

            // Moves down by the row's final height so the next row starts below any wrapped text.
            oY += super.Cell[i][0].Height;

        }

    }

    /**
     * Scrolls so the focused row is visible. If its bottom is below the screen, the offset lines
     * that bottom up with the screen edge. If its top is under the two header bands, the offset is
     * Y minus those two bands. For example, Y = 30 with 15-pixel bands gives offset 0.
     */
    protected void SetRowOffSet() {

        if (super.Cell[super.FocusRowIndex][0].Y + super.Cell[super.FocusRowIndex][0].Height - super.RowOffSet > this.getHeight()) {
            super.RowOffSet = super.Cell[super.FocusRowIndex][0].Y + super.Cell[super.FocusRowIndex][0].Height - this.getHeight();
        } else if (super.Cell[super.FocusRowIndex][0].Y < super.RowOffSet + super.HeaderHeight + super.HeightPerRow) {
            super.RowOffSet = super.Cell[super.FocusRowIndex][0].Y - super.HeaderHeight - super.HeightPerRow;
        }


    }

    /**
     * Finds where the caret goes by wrapping the text before CaretIndex at the cell width. CaretY
     * becomes the number of lines times HeightPerRow, and CaretPos becomes the pixel width of the
     * last line. With nothing before the caret, both are 0.
     */
    protected void UpdateCaretPosition() {

        StringBuffer oSb = new StringBuffer();
        Vector oParagraph = new Vector();
        String oTemp = this.GetCurrentCell().CellText.substring(0, this.GetCurrentCell().CaretIndex);

        for (int i = 0; i < oTemp.length(); i++) {
            oSb.append(oTemp.charAt(i));
            if (super.mFont.stringWidth(oSb.toString()) > this.GetCurrentCell().Width) {
                oSb.deleteCharAt(oSb.length() - 1);
                oParagraph.addElement(oSb.toString());
                oSb.setLength(0);
                oSb.append(oTemp.charAt(i));
            }
        }

        if (oSb.length() > 0) {
            oParagraph.addElement(oSb.toString());
        }

        this.GetCurrentCell().CaretY = super.HeightPerRow * oParagraph.size();

        String oText;

        // Each pass overwrites CaretPos, so only the width of the last line remains.
        for (int i = 0; i < oParagraph.size(); i++) {
            oText = oParagraph.elementAt(i).toString();
            this.GetCurrentCell().CaretPos = super.mFont.substringWidth(oText, 0, oText.length());
        }

        if (oParagraph.size() == 0) {
            this.GetCurrentCell().CaretPos = 0;
        }

        oSb = null;
        oParagraph = null;
    }

    /**
     * Deletes the character before the caret and moves the caret left. Nothing happens when the
     * cell is empty or the caret is at index 0.
     */
    protected void ClearChar() {

        if (this.GetCurrentCell().CellText.length() > 0 && this.GetCurrentCell().CaretIndex > 0) {
            CurrentText.append(this.GetCurrentCell().CellText);
            this.GetCurrentCell().CaretIndex--;
            CurrentText.deleteCharAt(this.GetCurrentCell().CaretIndex);
            this.GetCurrentCell().CellText = CurrentText.toString();
            CurrentText.setLength(0);
        }
    }

    /**
     * The clear key and Cancel come here. In column 0 it first unlocks and empties columns 1 to 5
     * of the row. The first press outside edit mode wipes the cell, keeping only the leading mark
     * in rows 0 and 1, and enters edit mode. Later presses delete one character at a time.
     */
    private void ClearCell() {
        if (super.FocusColIndex == 0) {
            this.UnlockCells(super.FocusRowIndex);
        }
        if (!this.EditMode) {
            if ((super.FocusRowIndex == 0 && super.FocusColIndex == 0) || (super.FocusRowIndex == 1 && super.FocusColIndex == 0)) {
                this.GetCurrentCell().CellText = this.GetCurrentCell().CellText.substring(0, 1);
            } else {
                this.GetCurrentCell().CellText = "";
            }

            this.GetCurrentCell().CaretIndex = this.GetCurrentCell().CellText.length();
            this.EditMode = true;
        } else {
            // In rows 0 and 1, stops at caret index 1 so the leading mark written by ResetAllCell
            // is never deleted.
            if (!AvoidClearing()) {
                return;
            }
            this.ClearChar();
        }
    }

    /**
     * Called from Task every 50 ms. It flips the caret blink state each 500 ms and, once 500 ms
     * pass after the last insert, closes the multi-tap window. Setting mStatus to 0 then makes
     * Task cancel the timer on its next run.
     */
    public void CheckTimeStamps() {

        long oCurrentTime = System.currentTimeMillis();
        if (this.LastCaretBlink + this.CaretBlinkDelay < oCurrentTime) {
            this.CaretBlinkOn = !this.CaretBlinkOn;
            this.LastCaretBlink = oCurrentTime;
        }

        if ((!this.GoToNextChar) && (this.LastKeyTimeStamp + this.MaxKeyDelay < oCurrentTime)) {
            this.GoToNextChar = true;
            this.mStatus = 0; //0=null, 1=timer1
        }
    }
    /**
     * The Cancel command is added or removed by ChangeCommandPriority, depending on whether the
     * focused cell has text.
     */
    private Command cmdCancel = new Command(mkLang.Current[94], Command.CANCEL, 1);
    private Command cmdBack = null;
    private Command cmdBet = new Command(mkLang.Current[46], Command.ITEM, 1);
    /**
     * Labelled as the Bet command plus a remark; choosing it opens frmRemarkEntry for this table.
     */
    private Command cmdBetRemark = new Command(mkLang.Current[46] + " (" + mkLang.Current[139] + ")", Command.ITEM, 1);
    private Command cmdAutoPrintOn = new Command(mkLang.Current[47], Command.ITEM, 3);
    private Command cmdAutoPrintOff = new Command(mkLang.Current[95], Command.ITEM, 3);
    private Command cmdSave = new Command(mkLang.Current[52], Command.ITEM, 4);
    private Command cmdLoad = new Command(mkLang.Current[97], Command.ITEM, 5);
    private Command cmdClear = new Command(mkLang.Current[103], Command.ITEM, 8);
    private Command cmdSearch = new Command(mkLang.Current[102], Command.ITEM, 9);
    /**
     * Yes and No are reused for every auto-print confirmation box; the anonymous listener tells
     * them apart by reference.
     */
    private Command cmdYes = new Command(mkLang.Current[100], Command.OK, 1);
    private Command cmdNo = new Command(mkLang.Current[101], Command.CANCEL, 2);

    /**
     * Handles soft-key commands. Each branch either opens another screen, or changes the cells and
     * then repaints.
     */
    public void commandAction(Command _c, Displayable _display) {

        if (_c == this.cmdBack) {

            // After Back, CurrentPage is null, so dialogs opened later from this object have no
            // return screen.
            mkSystem.Dpy(this.Sys, this.PreScreen);
            CurrentPage = null;
        } else if (_c == this.cmdBet) {

            // Places the bet with an empty remark.
            this.BetProcess("");
        } else if (_c == this.cmdBetRemark) {
            new frmRemarkEntry(Sys, this);
        } else if (_c == this.cmdAutoPrintOn || _c == this.cmdAutoPrintOff) {
            // The auto-print change is confirmed first; both Yes and No go back to CurrentPage,
            // and only Yes calls ToggleAutoPrint.
            Msgbox oAlert = new Msgbox("", mkLang.Current[109], "CONFIRMATION");
            oAlert.addCommand(cmdYes);
            oAlert.addCommand(cmdNo);
            oAlert.setCommandListener(new CommandListener() {
                public void commandAction(Command _c2, Displayable _d2) {
                    if (_c2 == cmdYes) {
                        ToggleAutoPrint();
                        mkSystem.Dpy(Sys, CurrentPage);
                    } else if (_c2 == cmdNo) {
                        mkSystem.Dpy(Sys, CurrentPage);
                    }
                }
            });
            mkSystem.Dpy(this.Sys, oAlert, this.CurrentPage);
        } else if (_c == this.cmdCancel) {

            // Runs the same steps as the clear key, and also updates the Cancel command and the
            // layout, because the cell may now be empty.
            this.ClearCell();
            this.UpdateCaretPosition();
            this.GoToNextChar = true;
            this.ChangeCommandPriority();
            this.CalculateHeight();
            this.repaint();
        } else if (_c == this.cmdSave) {

            // Keeps the grid as a bet string inside mkBet; Load restores it later.
            mkBet.SetBetString(this.GetBetString());
        } else if (_c == this.cmdLoad) { //Load

            // An empty stored string is ignored, so Load without a previous Save leaves the grid
            // as it is.
            if (!"".equals(mkBet.GetBetString())) {
                this.LoadBetString(mkBet.GetBetString());
            }
            this.ChangeCommandPriority();
            this.repaint();
        } else if (_c == this.cmdClear) { //Clear

            // Wipes every cell and writes the markers back into rows 0 and 1.
            this.ResetAllCell();
            this.repaint();
        } else if (_c == this.cmdSearch) {
            // Gives the phone-entry form the focused cell and its row, so that form can write into
            // this grid.
            frmPhoneEntry oFrm = new frmPhoneEntry(this.Sys, this);
            oFrm.mCell = this.GetCurrentCell();
            oFrm.mRowIdx = super.FocusRowIndex;
        }

    }

    /**
     * Draws in layers, and later layers cover earlier ones: the background, border and row text
     * first; then merged-row bands with their text drawn again on top; then the header and title
     * bands, which cover rows scrolled under them; then the scroll bar, the focus highlight, and
     * in edit mode the edit box and caret.
     */
    protected void paint(Graphics _g) {

        _g.setFont(super.mFont);
        _g.setColor(super.BgColor);
        _g.fillRect(0, 0, this.getWidth(), this.getHeight());

        int oBdWidth = 0, oBdHeight = 0, oX = 0, oY = 0;

        // Uses the right edge of the last column and the bottom of the last row to size the outer
        // border.
        oX = super.Cell[0][super.ColCount - 1].X;
        oY = super.Cell[super.RowCount - 1][0].Y;

        //border
        oBdWidth = oX + super.Cell[0][super.ColCount - 1].Width;
        oBdHeight = oY + super.Cell[super.RowCount - 1][0].Height;
        _g.setColor(super.LineColor);
        _g.drawLine(0, 0, oBdWidth, 0);
        _g.drawLine(0, 0, 0, oBdHeight);
        _g.drawLine(oBdWidth, 0, oBdWidth, oBdHeight);
        _g.drawLine(0, oBdHeight, oBdWidth, oBdHeight);

        //horizontal line
        for (int i = 0; i < super.RowCount; i++) {

            _g.setColor(super.LineColor);
            oX = super.Cell[i][super.ColCount - 1].X;
            oY = super.Cell[i][0].Y;
            oBdWidth = oX + super.Cell[i][super.ColCount - 1].Width;
            // Each row line is drawn at the row's bottom edge, shifted up by the scroll offset.
            oBdHeight = oY + super.Cell[i][0].Height - super.RowOffSet;
            _g.drawLine(0, oBdHeight, oBdWidth, oBdHeight);

            for (int j = 0; j < super.ColCount; j++) {

                if (super.Cell[i][j].MultiLine) {
                    for (int a = 0; a < super.Cell[i][j].CellStrings.size(); a++) {
                        _g.setColor(super.FontColor);
                        _g.drawString(super.Cell[i][j].CellStrings.elementAt(a).toString(),
                                super.Cell[i][j].X + 2,
                                super.Cell[i][j].Y + (super.HeightPerRow * a) - super.RowOffSet + 1,
                                0);
                    }
                } else {
                    if (super.Cell[i][j].CellText != null) {
                        _g.setColor(super.FontColor);
                        _g.drawString(super.Cell[i][j].CellText,
                                super.Cell[i][j].X + 2,
                                super.Cell[i][j].Y - super.RowOffSet + 1,
                                0);
                    }
                }
            }
        }

        //vertical line
        _g.setColor(super.LineColor);
        oX = 0;
        for (int i = 0; i < super.ColWidth.length; i++) {
            oX += super.ColWidth[i];
            _g.drawLine(oX, super.HeightPerRow, oX, super.Cell[super.RowCount - 1][0].Y + super.Cell[super.RowCount - 1][0].Height);
        }

        //Merge cells background
        _g.setColor(super.MergeColor);
        for (int i = 0; i < super.RowCount; i++) {
            if (super.Cell[i][0].CellText != null && !"".equals(super.Cell[i][0].CellText) && this.IsMerge(super.Cell[i][0].CellText)) {

                // The band covers the whole row width and hides the column lines and amounts drawn
                // earlier for that row.
                _g.fillRect(1, super.Cell[i][0].Y - super.RowOffSet + 1, super.Cell[i][super.ColCount - 1].X + super.Cell[i][super.ColCount - 1].Width - 1, super.Cell[i][0].Height - 1);

                //merge cells text
                if (super.Cell[i][0].MultiLine) {
                    for (int a = 0; a < super.Cell[i][0].CellStrings.size(); a++) {
                        _g.setColor(super.MergeFontColor);
                        _g.drawString(super.Cell[i][0].CellStrings.elementAt(a).toString(),
                                super.Cell[i][0].X + 2,
                                super.Cell[i][0].Y + (super.HeightPerRow * a) - super.RowOffSet + 1,
                                0);
                        // Sets the band colour again after each line of text, leaving the same
                        // colour state as the single-line branch.
                        _g.setColor(super.MergeColor);
                    }
                } else {
                    if (super.Cell[i][0].CellText != null) {
                        _g.setColor(super.MergeFontColor);
                        _g.drawString(super.Cell[i][0].CellText,
                                super.Cell[i][0].X + 2,
                                super.Cell[i][0].Y - super.RowOffSet + 1,
                                0);
                        _g.setColor(super.MergeColor);
                    }
                }
            }
        }

        _g.setColor(Color.Black);

        //Header section
        if (super.Header != null) {

            //header background
            _g.setColor(super.HeaderColor);
            // The header band covers the top HeightPerRow pixels and the title band the next ones,
            // matching the offset of the first row's Y in CalculateHeight.
            _g.fillRect(1, 1, super.Cell[0][super.ColCount - 1].X + super.Cell[0][super.ColCount - 1].Width - 1, super.HeightPerRow);

            //Title background
            _g.setColor(super.TitleColor);
            _g.fillRect(1, super.HeightPerRow, super.Cell[0][super.ColCount - 1].X + super.Cell[0][super.ColCount - 1].Width - 1, super.HeightPerRow);

            //header/title border
            _g.setColor(super.LineColor);
            _g.drawLine(0, 0, super.Cell[0][super.ColCount - 1].X + super.Cell[0][super.ColCount - 1].Width, 0);
            _g.drawLine(0, super.HeightPerRow, super.Cell[0][super.ColCount - 1].X + super.Cell[0][super.ColCount - 1].Width, super.HeightPerRow);
            _g.drawLine(0, super.HeightPerRow * 2, super.Cell[0][super.ColCount - 1].X + super.Cell[0][super.ColCount - 1].Width, super.HeightPerRow * 2);

            //header text
            _g.setColor(super.HeaderFontColor);
            _g.drawString(mHeader, 2, 1, 0);
            //title text
            _g.setColor(super.TitleFontColor);
            for (int i = 0; i < super.Header.length; i++) {
                _g.drawString(super.Header[i], super.Cell[0][i].X + 2, super.HeightPerRow + 1, 0);
            }

        }

        //vertical line
        oX = 0;
        // Draws the column dividers again inside the title band, above the first row, because the
        // bands just painted over them.
        for (int i = 0; i < super.ColWidth.length; i++) {
            oX += super.ColWidth[i];
            _g.drawLine(oX, super.HeightPerRow, oX, super.Cell[0][0].Y);
        }

        //scroll bar
        _g.setColor(super.ScrollBarColor);
        // The bar length is proportional to the focused row. With a 300-pixel screen, focus on row
        // 4 and 25 rows, it is 300 * 5 / 25 = 60 pixels.
        _g.fillRect(this.getWidth() - super.ScrollBarWidth + 1, 0, super.ScrollBarWidth, (this.getHeight() * (super.FocusRowIndex + 1)) / super.RowCount);

        //focus cell background
        _g.setColor(super.FocusColor);
        _g.fillRect(this.GetCurrentCell().X + 1, this.GetCurrentCell().Y - super.RowOffSet + 1, this.GetCurrentCell().Width - 1, this.GetCurrentCell().Height - 1);

        //focus cell text
        _g.setColor(super.FocusFontColor);

        if (this.GetCurrentCell().MultiLine) {
            for (int a = 0; a < this.GetCurrentCell().CellStrings.size(); a++) {
                _g.setColor(super.FontColor);
                _g.drawString(this.GetCurrentCell().CellStrings.elementAt(a).toString(),
                        this.GetCurrentCell().X + 2,
                        this.GetCurrentCell().Y + (super.HeightPerRow * a) - super.RowOffSet + 1,
                        0);
            }
        } else {
            if (this.GetCurrentCell().CellText != null) {

                _g.setColor(super.FontColor);
                _g.drawString(this.GetCurrentCell().CellText,
                        this.GetCurrentCell().X + 2,
                        this.GetCurrentCell().Y - super.RowOffSet + 1,
                        0);
            }
        }
        if (this.EditMode) {

            _g.setColor(super.FocusBorderColor);
            // The Height terms cancel, so the edit box starts at the cell's on-screen top.
            _g.drawRect(this.GetCurrentCell().X,
                    this.GetCurrentCell().Y - super.RowOffSet + this.GetCurrentCell().Height - this.GetCurrentCell().Height,
                    this.GetCurrentCell().Width,
                    this.GetCurrentCell().Height);

            //caret
            _g.setColor(Color.Black);
            // The caret is a vertical line one row tall, ending CaretY below the cell top at x
            // offset CaretPos. It is skipped at index 0.
            if (this.GetCurrentCell().CaretIndex > 0) {
                _g.drawLine(this.GetCurrentCell().X + this.GetCurrentCell().CaretPos,
                        this.GetCurrentCell().Y - super.RowOffSet + this.GetCurrentCell().CaretY,
                        this.GetCurrentCell().X + this.GetCurrentCell().CaretPos,
                        this.GetCurrentCell().Y - super.RowOffSet + this.GetCurrentCell().CaretY - super.HeightPerRow);
            }

        }

    }

    /**
     * Sends each key to clearing, character entry or focus movement. Every key then updates the
     * Cancel command, recomputes the layout and repaints, because any of these can change cell
     * text or focus.
     */
    public void keyPressed(int _key) {

        int oGameAction = this.getGameAction(_key);

        if (this.ISClearKey(_key)) {

            this.ClearCell();
            this.UpdateCaretPosition();
            this.GoToNextChar = true;
        } else if ((_key >= Canvas.KEY_NUM0 && _key <= Canvas.KEY_NUM9) || _key == Canvas.KEY_POUND || _key == Canvas.KEY_STAR) {
            // Cells hold at most 50 characters; further character keys are ignored.
            if (this.GetCurrentCell().CellText.length() < 50) {
                this.WriteKeyPressed(_key);
            }
        } else if (oGameAction == Canvas.LEFT) {
            // Moving left or right jumps to the nearest editable cell, wrapping across rows, and
            // leaves edit mode, so the next key starts a fresh value.
            this.HLSearchUnlockCell(super.FocusRowIndex, super.FocusColIndex);
            this.EditMode = false;
        } else if (oGameAction == Canvas.RIGHT) {
            this.HRSearchUnlockCell(super.FocusRowIndex, super.FocusColIndex);
            this.EditMode = false;
        } else if (oGameAction == Canvas.UP) {
            // Moving up or down always lands on column 0 of the new row.
            if (super.FocusRowIndex > 0) {
                super.FocusRowIndex--;
                super.FocusColIndex = 0;
                this.SetRowOffSet();
            }
            this.EditMode = false;
        } else if (oGameAction == Canvas.DOWN) {
            if (super.FocusRowIndex < super.RowCount - 1) {
                super.FocusRowIndex++;
                super.FocusColIndex = 0;
                this.SetRowOffSet();
                // After moving down, the row just left is offered amounts copied from the nearest
                // row above that has any.
                this.CopyAmount(super.FocusRowIndex - 1, -1);
            }
            this.EditMode = false;
        }

        this.ChangeCommandPriority();
        this.CalculateHeight();
        this.repaint();
    }

    /**
     * Adds one character at the caret. It is synchronized with Task on this object, so the timer
     * cannot reset the multi-tap state in the middle of an edit.
     */
    public synchronized void WriteKeyPressed(int _key) {


        if (!this.EntryVerify(_key)) {
            return;
        }

        // Typing into column 0 unlocks the row and clears its amounts. CalculateHeight locks it
        // again if the new text is a merge mark or a row that Is3D accepts.
        if (super.FocusColIndex == 0) {
            this.UnlockCells(super.FocusRowIndex);
        }

        if (!this.EditMode) {

            // As in ClearCell, the first key in a cell replaces its text, except the leading mark
            // in rows 0 and 1, which is kept.
            if ((super.FocusRowIndex == 0 && super.FocusColIndex == 0) || (super.FocusRowIndex == 1 && super.FocusColIndex == 0)) {
                this.GetCurrentCell().CellText = this.GetCurrentCell().CellText.substring(0, 1);
            } else {
                this.GetCurrentCell().CellText = "";
            }

            this.GetCurrentCell().CaretIndex = this.GetCurrentCell().CellText.length();
            this.EditMode = true;
        }

        // Key 3 right after the leading mark of row 0 starts the timer that later closes the
        // multi-tap window.
        if ((_key == Canvas.KEY_NUM3) && (super.FocusRowIndex == 0) && (this.GetCurrentCell().CaretIndex == 1)) {
            this.TimerProc();
        }

        // Only key 3 pressed again in row 0, with the caret at index 2 or less and the window
        // still open, continues a cycle. Every other case starts a new character at step 0.
        if (this.GoToNextChar || _key != this.LastPressedKey || ((_key >= Canvas.KEY_NUM0) && (_key <= Canvas.KEY_NUM2)) || ((_key >= Canvas.KEY_NUM4) && (_key <= Canvas.KEY_NUM9)) || (_key == Canvas.KEY_POUND) || (_key == Canvas.KEY_STAR) || ((_key == Canvas.KEY_NUM3) && (super.FocusRowIndex == 0) && (this.GetCurrentCell().CaretIndex > 2)) || ((_key == Canvas.KEY_NUM3) && (super.FocusRowIndex > 0))) {

            this.GoToNextChar = true;
            this.LastPressedKey = _key;
            this.CurrentKeyStep = 0;
        } else {
            this.CurrentKeyStep++;
        }

        // key 3 after the first char of the buy format row also cycles through 'D'
        if ((_key == Canvas.KEY_NUM3) && (super.FocusRowIndex == 0) && (this.GetCurrentCell().CaretIndex < 3)) {
            // Switches to the synthetic code so GetChars returns the two-character cycle. For
            // example, with the mark "X" and the window open: the first 3 gives "X3", and a second
            // 3 within 500 ms replaces it, giving "XD".
            _key += 99;
        }

        char[] oChars = GetChars(_key);

        if (oChars != null) {
            // Wraps the step, so a third press in the cycle goes back to '3'.
            if (this.CurrentKeyStep >= oChars.length) {
                this.CurrentKeyStep -= oChars.length;
            }

            CurrentText.append(this.GetCurrentCell().CellText);
            if (this.GoToNextChar) {
                if (this.GetCurrentCell().Type == TableCell.CellType.STRING) {
                    CurrentText.insert(this.GetCurrentCell().CaretIndex, oChars[this.CurrentKeyStep]);
                    this.GetCurrentCell().CaretIndex++;
                } else if (this.GetCurrentCell().Type == TableCell.CellType.NUMBER) {
                    // In number cells, pound adds the decimal point only once. An empty cell
                    // becomes "0." with the caret moved past both characters, "5" becomes "5.",
                    // and a second point is ignored.
                    if (_key == Canvas.KEY_POUND) {
                        if (this.GetCurrentCell().CellText.indexOf(".") == -1) {
                            if (this.GetCurrentCell().CellText.equals("")) {
                                CurrentText.insert(this.GetCurrentCell().CaretIndex, "0.");
                                this.GetCurrentCell().CaretIndex++;
                                this.GetCurrentCell().CaretIndex++;
                            } else {
                                CurrentText.insert(this.GetCurrentCell().CaretIndex, ".");
                                this.GetCurrentCell().CaretIndex++;
                            }
                        }
                    } else {
                        CurrentText.insert(this.GetCurrentCell().CaretIndex, oChars[this.CurrentKeyStep]);
                        this.GetCurrentCell().CaretIndex++;
                    }
                }

            } else {
                // Inside an open cycle, the character before the caret is replaced and the caret
                // does not move.
                CurrentText.setCharAt(this.GetCurrentCell().CaretIndex - 1, oChars[this.CurrentKeyStep]);
            }
            this.GetCurrentCell().CellText = CurrentText.toString();
            CurrentText.setLength(0);
            this.UpdateCaretPosition();
            // Records when this insert happened; CheckTimeStamps measures the 500 ms window from
            // it.
            this.LastKeyTimeStamp = System.currentTimeMillis();
            this.GoToNextChar = false;
            this.SetRowOffSet();
        }
    }

    /**
     * Cancels any earlier timer before making a new one, so only one Task polls CheckTimeStamps
     * every 50 ms.
     */
    public void TimerProc() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTask = new Task(this);
        mTimer.scheduleAtFixedRate(mTask, 0, 50);
        this.mStatus = 1;
    }

    /**
     * Static so it holds only the explicit owner reference. It stops by cancelling owner.mTimer
     * once mStatus is no longer 1.
     */
    private static class Task extends TimerTask {

        final mkTableEx owner;

        private Task(mkTableEx _table) {
            owner = _table;
        }

        public final void run() {
            synchronized (owner) {
                if (owner.mStatus == 1) {
                    owner.CheckTimeStamps();
                } else {
                    owner.mTimer.cancel();
                }
            }
        }
    }

    /**
     * Shows the loading screen over CurrentPage, then starts a TableExBetThread with this table
     * and the remark. BetProc stops the loading screen.
     */
    public void BetProcess(String _remark) {
        Loading.Start(this.Sys, this.CurrentPage);
        Thread t = new TableExBetThread(this, _remark);
        t.start();
    }

    /**
     * Sends the bet request and acts on the reply. "SER_01" leads to the server-timeout screen. A
     * five-part reply is read as status, order id, receipt text, phone number and page number; a
     * two-part reply as status and description. Any other reply shows the generic error box.
     */
    final void BetProc(String _id, String _currency, String _buy_format, String _bet, String _remark) {
        System.out.println("bet---" + _bet);
        System.out.println("_buy_format---" + _buy_format);
        
        String oContent = "";
        mkWeb oWeb = null;
        oWeb = new mkWeb();
        // Any buy format other than "D" is sent as "#".
        if(!_buy_format.equals("D")){
        _buy_format="#";
        
        }
      // The bet and the remark are URL-encoded because they may contain line breaks and '#'; the
      // id, currency and format are not encoded.
      oContent = oWeb.Parse("/bet21.aspx?id=" + _id + "&currency=" + _currency + "&buyFormat=" + _buy_format + "&bet=" + mkUrlEncoder.Encode(_bet) + "&remarks=" + mkUrlEncoder.Encode(_remark), mkSystem.GetCommonQueryValue());
        oWeb = null;
        Loading.Stop();
        System.out.println("oContent" + oContent);

        if (!oContent.equals("SER_01")) {
            String[] oAry = mkCommon.Split(oContent, ";");
            if(oAry.length == 5){
            String oStatus = "";
            String oOrderId = "";
            String oReceipt = "";
            String oPhoneNo = "";
            String oPageNo = "";
            if (oAry.length > 0) {
                oStatus = oAry[0];
            }
            if (oAry.length > 1) {
                oOrderId = oAry[1];
            }
            if (oAry.length > 2) {
                oReceipt = oAry[2];
            }
            if (oAry.length > 3) {
                oPhoneNo = oAry[3];
            }
            if (oAry.length > 4) {
                oPageNo = oAry[4];
            }
            
            // Status "1" stores the page number in mkSystem.LastPage, opens the receipt form and
            // resets the grid for the next entry. A non-numeric page number makes parseInt throw.
            if(oStatus.equals("1")){
                mkSystem.LastPage = Integer.parseInt(oPageNo);
                Displayable oScreen = this.CurrentPage;
                // For a rebuy, the receipt returns to the entry screen, and an frmReprint screen
                // gets the new page number in its page field.
                if (this.mIsRebuy) {
                    oScreen = this.mEntryScreen;
                    if (oScreen instanceof frmReprint) {
                        ((frmReprint) oScreen).mPageNo.setString(oPageNo);
                    }
                }
                mkResit oResit = new mkResit();
                // Wraps the single receipt in a collection because frmReceipt reads its pages from
                // one.
                mkResit.Collection oResitColl = oResit.new Collection();
                oResit.mContent = oReceipt;
                oResit.mCurrency = _currency;
                oResit.mOrderId = oOrderId;
                oResit.mStatus = "1";
                oResit.mBetString = "";
                oResitColl.Add(oResit);

                frmReceipt oFrm = new frmReceipt(Sys, oScreen, mkLang.Current[92], mkPage.MODE.BUY);
                oFrm.mResitColl = oResitColl;
                oFrm.mPages = oResitColl.GetContentArray();
                oFrm.mId = _id;
                oFrm.mCurrency = oResit.mCurrency;
                oFrm.mOrderId = oResit.mOrderId;
                oFrm.mPhoneNo = oPhoneNo;
                oFrm.mStatus = 0;
                oFrm.Load(oResit.mContent);
                this.ResetAllCell();
                this.repaint();
            
            }

            } else if (oAry.length == 2) {
                String oStatus = oAry[0];
                String oDesc = oAry[1];
                // Only status "0" shows the server's description; other two-part statuses show
                // nothing.
                if (oStatus.equals("0")) {
                    Msgbox oAlert = new Msgbox(mkLang.Current[8], oDesc, "ERROR");
                    mkSystem.Dpy(Sys, oAlert, this);
                    oAlert = null;
                }
            } else {
                Msgbox oAlert = new Msgbox(mkLang.Current[8], mkLang.Current[105], "ERROR");
                mkSystem.Dpy(Sys, oAlert, this);
                oAlert = null;
            }
        } else {
            mkSystem.ServerTimeout(Sys, this.CurrentPage);
        }
    }

    /**
     * Empties every cell and caret, then writes the two marker rows. Row 0 gets "D", or the
     * BuyFormat setting followed by the draw date's day from mkDate.DD. Row 1 gets "#" for "D",
     * otherwise "+". When they start with '+', '#' or 'D', IsMerge makes these rows merged rows.
     */
    private void ResetAllCell() {
        for (int i = 0; i < super.RowCount; i++) {
            for (int j = 0; j < super.ColCount; j++) {
                mkTableCell oCell = super.Cell[i][j];
                oCell.CellText = "";
                oCell.CaretIndex = 0;
            }
        }


        String oBuyFormat = "";
        if (mkSystem.Setting.BuyFormat.equals("D")) {
            oBuyFormat = "D";
        } else {
            oBuyFormat = mkSystem.Setting.BuyFormat + mkDate.DD(mkDate.ParseYearMonthDay(mkSystem.DrawDate));
        }

        mkTableCell oCell = super.Cell[0][0];
        oCell.CellText = oBuyFormat;

        oCell = super.Cell[1][0];
        if (oBuyFormat.equals("D")) {
            oCell.CellText = "#";
        } else {
            oCell.CellText = "+";
        }
        // Focus goes to row 0 first so SetRowOffSet scrolls to the top, then to row 1 column 0,
        // where entry begins.
        this.EditMode = false;
        super.FocusRowIndex = 0;
        super.FocusColIndex = 0;
        this.SetRowOffSet();
        this.repaint();
        super.FocusRowIndex = 1;
        super.FocusColIndex = 0;
        this.SetRowOffSet();
    }

    /**
     * Returns false only in rows 0 and 1 with the caret at index 1, which keeps their leading mark
     * from being deleted.
     */
    private boolean AvoidClearing() {
        if ((super.FocusRowIndex == 0 || super.FocusRowIndex == 1) && this.GetCurrentCell().CaretIndex == 1) {
            return (false);
        } else {
            return (true);
        }
    }

    /**
     * Builds the bet string, one line ending in "\r\n" per row whose first cell has text; rows
     * with an empty first cell are skipped. Rows that Is3D accepts add columns 3 and 4, rows that
     * Is5D6D accepts add column 1, and other rows add all five amounts. Rows with no amounts are
     * written as the first cell alone. For example, first cell "X" with amounts "1" and "2" in
     * columns 1 and 2 gives "X#1#2###\r\n".
     */
    final String GetBetString() {
        String oVal = "";
        for (int i = 0; i < super.RowCount; i++) {
            if (super.Cell[i][0].CellText != null && !"".equals(super.Cell[i][0].CellText)) {
                if (mkBet.Is3D(super.Cell[i][0].CellText)) {

                    if (!(super.Cell[i][3].CellText + super.Cell[i][4].CellText).equals("")) {
                        oVal += super.Cell[i][0].CellText + "#" + super.Cell[i][3].CellText + "#" + super.Cell[i][4].CellText + "\r\n";
                    } else {
                        oVal += super.Cell[i][0].CellText + "\r\n";
                    }

                } else if (mkBet.Is5D6D(super.Cell[i][0].CellText)) {

                    String oAmount = super.Cell[i][1].CellText;
                    if (!"".equals(oAmount)) {

                        oVal += super.Cell[i][0].CellText + "#" + super.Cell[i][1].CellText + "\r\n";
                    } else {
                        oVal += super.Cell[i][0].CellText + "\r\n";
                    }

                } else {
                    String oAmount = "";
                    for (int j = 1; j < 6; j++) {
                        oAmount += super.Cell[i][j].CellText;
                    }
                    if (!"".equals(oAmount)) {
                        oVal += super.Cell[i][0].CellText + "#" + super.Cell[i][1].CellText + "#" + super.Cell[i][2].CellText + "#" + super.Cell[i][3].CellText + "#" + super.Cell[i][4].CellText + "#" + super.Cell[i][5].CellText + "\r\n";
                    } else {
                        oVal += super.Cell[i][0].CellText + "\r\n";
                    }

                }
            }
        }
        return (oVal);
    }

    /**
     * Gives "D" when row 0 begins with 'D', and "#" for anything else, including an empty row 0.
     */
    final String GetBuyFormat() {
        String oVal = super.Cell[0][0].CellText;
        if ((!"".equals(oVal)) && oVal.substring(0, 1).equals("D")) {
            return ("D");
        } else {
            return ("#"); //NORMAL FORMAT
        }


    }

    /**
     * Builds the same lines as GetBetString, except that a row handled by the last branch with no
     * amounts ends with ";" rather than "\r\n".
     */
    final String GetBetStringBet() {
        String oVal = "";
        for (int i = 0; i < super.RowCount; i++) {
            if (super.Cell[i][0].CellText != null && !"".equals(super.Cell[i][0].CellText)) {
                if (mkBet.Is3D(super.Cell[i][0].CellText)) {


                    if (!(super.Cell[i][3].CellText + super.Cell[i][4].CellText).equals("")) {
                        oVal += super.Cell[i][0].CellText + "#" + super.Cell[i][3].CellText + "#" + super.Cell[i][4].CellText + "\r\n";
                    } else {
                        oVal += super.Cell[i][0].CellText + "\r\n";
                    }

                } else if (mkBet.Is5D6D(super.Cell[i][0].CellText)) {

                    String oAmount = super.Cell[i][1].CellText;
                    if (!"".equals(oAmount)) {

                        oVal += super.Cell[i][0].CellText + "#" + super.Cell[i][1].CellText + "\r\n";
                    } else {
                        oVal += super.Cell[i][0].CellText + "\r\n";
                    }

                } else {
                    String oAmount = "";
                    for (int j = 1; j < 6; j++) {
                        oAmount += super.Cell[i][j].CellText;
                    }

                    System.out.println("oAmount"+oAmount);
                    if (!"".equals(oAmount)) {
                        oVal += super.Cell[i][0].CellText + "#" + super.Cell[i][1].CellText + "#" + super.Cell[i][2].CellText + "#" + super.Cell[i][3].CellText + "#" + super.Cell[i][4].CellText + "#" + super.Cell[i][5].CellText + "\r\n";
                    } else {
                        oVal += super.Cell[i][0].CellText + ";" ;
                               
                    }
                    
                    System.out.println("oVal"+oVal);
                        
                        

                }
            }
        }
        return (oVal);
    }

    /**
     * Rebuilds the grid from a bet string. It resets first, then puts line i into row i through
     * mkBet.Load. Lines beyond the row count are dropped, so the loaded lines replace the row 0
     * and row 1 markers.
     */
    public void LoadBetString(String _val) {
        this.ResetAllCell();

        String[] oAry = mkCommon.Split(mkCommon.Replace(_val, "\r", ""), "\n");

        for (int i = 0; i < oAry.length; i++) {

            if (i < this.Cell.length && !"".equals(oAry[i])) {
                mkBet oBet = new mkBet();
                oBet.Load(oAry[i]);
                super.Cell[i][0].CellText = oBet.Value;

                if (oBet.Amounts[0] != null) {
                    // The stored amounts use '*' for the decimal point; it is turned back into '.'
                    // for display.
                    super.Cell[i][1].CellText = mkCommon.Replace(oBet.Amounts[0], "*", ".");
                }
                if (oBet.Amounts[1] != null) {
                    super.Cell[i][2].CellText = mkCommon.Replace(oBet.Amounts[1], "*", ".");
                }
                if (oBet.Amounts[2] != null) {
                    super.Cell[i][3].CellText = mkCommon.Replace(oBet.Amounts[2], "*", ".");
                }
                if (oBet.Amounts[3] != null) {
                    super.Cell[i][4].CellText = mkCommon.Replace(oBet.Amounts[3], "*", ".");
                }
                if (oBet.Amounts[4] != null) {
                    super.Cell[i][5].CellText = mkCommon.Replace(oBet.Amounts[4], "*", ".");
                }

                // Locking after loading clears columns 1, 2 and 5 for rows that Is3D accepts, so
                // only columns 3 and 4 keep loaded amounts.
                if (mkBet.Is3D(oBet.Value)) {
                    this.Lock4dCells(i);
                }
            }

        }
    }

    /**
     * Character cycles for each key. Apart from KEY_NUM3_CHARS2, each array has one entry, so
     * repeated presses of those keys never cycle.
     */
    private static final char[] KEY_NUM1_CHARS = {'1'};
    private static final char[] KEY_NUM2_CHARS = {'2'};
    private static final char[] KEY_NUM3_CHARS = {'3'};
    private static final char[] KEY_NUM4_CHARS = {'4'};
    private static final char[] KEY_NUM5_CHARS = {'5'};
    private static final char[] KEY_NUM6_CHARS = {'6'};
    private static final char[] KEY_NUM7_CHARS = {'7'};
    private static final char[] KEY_NUM8_CHARS = {'8'};
    private static final char[] KEY_NUM9_CHARS = {'9'};
    private static final char[] KEY_NUM0_CHARS = {'0'};
    private static final char[] KEY_NUM3_CHARS2 = {'3', 'D'};
    private static final char[] KEY_STAR_CHARS = {'*'};
    private static final char[] KEY_SHAR_CHARS = {'#'};

    /**
     * Shows Cancel only while the focused cell has text, so clearing an empty cell is not offered.
     */
    public void ChangeCommandPriority() {
        if (this.GetCurrentCell().CellText.equals("")) {
            this.removeCommand(this.cmdCancel);
        } else {
            this.addCommand(this.cmdCancel);
        }
    }

    /**
     * Reads the stored auto-print status, writes the opposite as "0" or "1", and swaps the command
     * so the menu always offers the other action.
     */
    public void ToggleAutoPrint() {
        if (mkCommon.ParseBool(mkPrinter.GetAutoStatus())) {
            this.removeCommand(this.cmdAutoPrintOff);
            mkPrinter.SetAutoStatus("0");
            this.addCommand(this.cmdAutoPrintOn);
        } else {
            this.removeCommand(this.cmdAutoPrintOn);
            mkPrinter.SetAutoStatus("1");
            this.addCommand(this.cmdAutoPrintOff);
        }
    }

    /**
     * Moves column 0 text down one row from the given index to the bottom, and empties the given
     * row. The bottom row's old text is lost.
     */
    private void PullDownEntry(int _current_index) {

        for (int i = super.Cell.length - 1; i >= _current_index; i--) {

            if (i == _current_index) {
                super.Cell[i][0].CellText = "";
            } else {
                super.Cell[i][0].CellText = super.Cell[i - 1][0].CellText;
            }
        }
    }

    /**
     * Moves column 0 text up one row from the given index and empties the last row. The index must
     * be at least 1 because row i - 1 is written.
     */
    private void PushUpEntry(int _current_index) {

        for (int i = _current_index; i < super.Cell.length; i++) {

            if (i == super.Cell.length - 1) {

                super.Cell[i - 1][0].CellText = super.Cell[i][0].CellText;
                super.Cell[i][0].CellText = "";
            } else {
                super.Cell[i - 1][0].CellText = super.Cell[i][0].CellText;
            }
        }
    }

    /**
     * A row is merged when its text starts with '+', '#' or 'D'; empty text is never merged.
     */
    private boolean IsMerge(String _val) {
        if ("".equals(_val)) {
            return (false);
        } else if (_val.substring(0, 1).equals("+") || _val.substring(0, 1).equals("#") || _val.substring(0, 1).equals("D")) {
            return (true);
        }
        return (false);
    }

    private void LockCells(int _row) {

        this.SetCellEditable(_row, false);
    }

    private void UnlockCells(int _row) {
        this.SetCellEditable(_row, true);
    }

    /**
     * Editability and text change together for columns 1 to 5. Column 0 is never disabled here or
     * in Lock4dCells, which keeps the cell searches finite.
     */
    private void SetCellEditable(int _row, boolean _edit) {

        for (int i = 1; i < 6; i++) {
            super.Cell[_row][i].Editable = _edit;
            super.Cell[_row][i].CellText = "";
        }
    }

    private void Lock4dCells(int _row) {

        super.Cell[_row][1].Editable = false;
        super.Cell[_row][2].Editable = false;
        super.Cell[_row][5].Editable = false;
        super.Cell[_row][1].CellText = "";
        super.Cell[_row][2].CellText = "";
        super.Cell[_row][5].CellText = "";
    }

    /**
     * Looks right for the next editable cell. Past the last column it goes on from column 0 of the
     * next row, and from the last row it wraps to row 0. Because column 0 is always editable, the
     * search stops by the next row at the latest.
     */
    private void HRSearchUnlockCell(int _row, int _col) {

        int oNext = _col + 1;
        int oRow = _row + 1;
        if (_row == super.RowCount - 1) {
            oRow = 0;
        }

        if (oNext > super.ColCount - 1) {
            this.HRSearchUnlockCell(oRow, -1);
        } else if (super.Cell[_row][oNext].Editable) {
            super.FocusRowIndex = _row;
            super.FocusColIndex = oNext;
            this.SetRowOffSet();
            return;
        } else {
            this.HRSearchUnlockCell(_row, oNext);
        }
    }

    /**
     * Looks left for the previous editable cell. Before column 0 it goes on from the last column
     * of the row above, and from row 0 it wraps to the last row. It stops at that row's column 0
     * at the latest.
     */
    private void HLSearchUnlockCell(int _row, int _col) {

        int oPre = _col - 1;
        int oRow = super.RowCount - 1;
        if (_row > 0) {
            oRow = _row - 1;
        }

        if (oPre < 0) {
            this.HLSearchUnlockCell(oRow, super.ColCount);
        } else if (super.Cell[_row][oPre].Editable) {
            super.FocusRowIndex = _row;
            super.FocusColIndex = oPre;
            this.SetRowOffSet();
            return;
        } else {
            this.HLSearchUnlockCell(_row, oPre);
        }
    }

    /**
     * Copies amounts into row _row (or _real_row when given) from the nearest row above with any
     * amount. If the row just above is empty, it recurses one row higher, keeping the target
     * fixed. For example, leaving row 3 with row 2 empty and row 1 holding "1" copies "1" into row
     * 3. The copy happens only when the target has a first-cell entry and no amounts yet, and only
     * into its editable columns.
     */
    private void CopyAmount(int _row, int _real_row) {

        int oPre = _row - 1;
        int oNow = _row;
        if (_real_row != -1) {
            oNow = _real_row;
        }

        if (oPre >= 0) {
            String oCopy = "";
            String oPaste = "";
            for (int i = 1; i < 6; i++) {
                oCopy = oCopy + super.Cell[oPre][i].CellText;
                oPaste = oPaste + super.Cell[oNow][i].CellText;
            }

            if (!"".equals(oCopy)) {

                if (!"".equals(super.Cell[oNow][0].CellText) && oPaste.equals("")) {
                    for (int i = 1; i < super.ColCount; i++) {
                        if (super.Cell[oNow][i].Editable) {
                            super.Cell[oNow][i].CellText = super.Cell[oPre][i].CellText;
                        }
                    }
                }

            } else {
                this.CopyAmount(_row - 1, oNow);
            }
        }
    }

    /**
     * Returns false to drop a key before any edit: star in number cells, and pound in an entry
     * cell below row 1 once editing has started and the cell has text.
     */
    private boolean EntryVerify(int _key) {

        if (this.GetCurrentCell().Type == TableCell.CellType.NUMBER) {
            if (_key == Canvas.KEY_STAR) {
                return (false);
            }
        } else if (this.GetCurrentCell().Type == TableCell.CellType.STRING) {
            if (_key == Canvas.KEY_POUND && super.FocusRowIndex > 1 && this.GetCurrentCell().CellText.length() > 0 && this.EditMode) {
                return (false);
            }
        }

        return (true);
    }
    private static final int[] Styles = {Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC};
    private static final int[] Sizes = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
    private static final int[] Faces = {Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL};
}
