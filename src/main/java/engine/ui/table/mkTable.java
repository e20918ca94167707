/*
 * Runs a one-column bet-entry table on a MIDP canvas where each row holds one line of a bet typed
 * on the phone keypad, then submits the whole set to a web service and shows the returned receipt.
 * Key presses pass through keyPressed into WriteKeyPressed, which edits the focused cell's text
 * and caret; then CalculateHeight re-wraps the cells and paint redraws the table. A short-lived
 * Timer drives CheckTimeStamps, which ends a pending multi-tap so that the next press inserts a
 * new character instead of replacing the last one. Menu commands go to commandAction: they save,
 * load, insert, delete or clear rows, or start BetProcess, whose worker thread gets the response
 * that BetProc turns into a receipt screen or an error box.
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
 * Layout fields such as Cell, RowCount, FocusRowIndex and RowOffSet come from Table; every row
 * holds a single cell in column 0, so most row operations read and write Cell[i][0] directly.
 */
public class mkTable extends Table implements CommandListener {
    private AMG28Kai Sys;

    /**
     * Screen shown again by the back command; its type also picks the back command's label.
     */
    private Displayable PreScreen;

    /**
     * Screen the dialogs return to and the loading screen covers; it starts as this table and is
     * set to null once the user goes back.
     */
    private Displayable CurrentPage;

    String Currency;

    /**
     * Timer and task that poll CheckTimeStamps every 50 ms while a multi-tap key may still be
     * cycling; TimerProc replaces both on each start.
     */
    private Timer mTimer;

    private Task mTask;

    /**
     * Set to 1 by TimerProc while the poll should keep running; CheckTimeStamps sets it back to 0
     * when the key delay expires, and the task then cancels the timer.
     */
    private int mStatus = 0;

    /**
     * True while the focused cell is being typed into; moving up or down, adding or removing a
     * row, or resetting ends it, and the caret and edit border are drawn only while it is set.
     */
    private boolean EditMode = false;

    /**
     * Scratch buffer used to edit a copy of the cell text; every edit ends by clearing it, so it
     * is empty between calls.
     */
    private StringBuffer CurrentText = new StringBuffer();

    /**
     * False just after a character was written, which lets a repeat press of the same key replace
     * that character; true means the next press inserts at the caret.
     */
    private boolean GoToNextChar = true;

    /**
     * Starts at Integer.MIN_VALUE so the very first press can never count as a repeat of an
     * earlier key.
     */
    private int LastPressedKey = Integer.MIN_VALUE;

    /**
     * Index into the key's character list; a repeat press advances it, and any other press resets
     * it to 0.
     */
    private int CurrentKeyStep = 0;

    private long LastKeyTimeStamp = 0;

    /**
     * A repeat press counts as multi-tap only within this many milliseconds of the last write;
     * after that CheckTimeStamps reopens insertion.
     */
    private long MaxKeyDelay = 500;

    /**
     * The caret blink state flips whenever more than CaretBlinkDelay ms have passed since the last
     * flip.
     */
    private long LastCaretBlink = 0;

    private long CaretBlinkDelay = 500;

    private boolean CaretBlinkOn = true;

    String mHeader = "";

    private String betNo = "";

    private static final String[] mCurrency = {"MYR", "SGD", "IND"};

    /**
     * When set, the receipt shown after a successful bet returns to mEntryScreen instead of this
     * table.
     */
    public boolean mIsRebuy = false;

    public Displayable mEntryScreen;

    private static final String[] mAutoStatus = {mkLang.Current[47],
            mkLang.Current[95]};

    String first = "";

    /**
     * Character lists per key: each digit writes only itself, star cycles between '*' and '+', and
     * key 3 in the buy-format row can cycle to 'D'.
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

    private static final char[] KEY_STAR_CHARS = {'*', '+'};

    private static final char[] KEY_SHAR_CHARS = {'#'};

    /**
     * Lookup tables for Font.getFont; Initialize takes index 2, 1 and 2, which gives a large,
     * bold, proportional font.
     */
    private static final int[] Styles = {Font.STYLE_PLAIN, Font.STYLE_BOLD,
            Font.STYLE_ITALIC};

    private static final int[] Sizes = {Font.SIZE_SMALL,
            Font.SIZE_MEDIUM, Font.SIZE_LARGE};

    private static final int[] Faces = {Font.FACE_SYSTEM, Font.FACE_MONOSPACE,
            Font.FACE_PROPORTIONAL};

    public mkTable() {

    }

    /**
     * Builds the commands, sizes and fills the rows, then shows the table at once; the currency
     * picks the colour scheme and is sent with the bet.
     */
    public mkTable(AMG28Kai _sys, Displayable _pre_screen, String _title,
                   String _header, String _currency) {

        Sys = _sys;

        // UI
        PreScreen = _pre_screen;

        CurrentPage = this;

        super.Title = _title;

        mHeader = _header;

        Currency = _currency;
        System.out.println("fghjCurrenccy" + _currency);

        // Coming from the menu screen, the back command uses a different label text.
        if (PreScreen instanceof frmMenu) {

            cmdBack = new Command(mkLang.Current[104], Command.ITEM, 2);
        } else {

            cmdBack = new Command(mkLang.Current[5], Command.ITEM, 2);
        }

        addCommand(cmdCancel);

        addCommand(cmdBack);

        addCommand(cmdBet);

        // Only one of the two auto-print commands is present at a time, chosen from the stored
        // printer status; ToggleAutoPrint swaps them later.
        if (mkCommon.ParseBool(mkPrinter.GetAutoStatus())) {

            addCommand(cmdAutoPrintOff);
        } else {

            addCommand(cmdAutoPrintOn);
        }

        addCommand(cmdSave);

        addCommand(cmdLoad);

        addCommand(cmdAdd);

        addCommand(cmdRemove);

        addCommand(cmdClear);

        addCommand(cmdSearch);

        this.setCommandListener(this);

        // Initialize must run before repaint, because paint reads the cell coordinates that
        // CalculateHeight sets.
        Initialize();

        this.repaint();

        mkSystem.Dpy(Sys, this);
    }

    /**
     * Sets the font and colours, builds the rows, fills the first two rows with the buy format,
     * and then computes widths and heights.
     */
    private void Initialize() {

        setTitle(super.Title);

        System.out.println("Title---" + super.Title);

        System.out.println("betset--->" + betNo);

        super.mFont = Font.getFont(Faces[2], Styles[1], Sizes[2]);

        super.FontColor = Color.Black;

        // MYR, SGD and IND each get their own colour set; any other currency reuses the IND purple
        // colours.
        if (Currency.equals("MYR")) {

            super.FocusColor = Color.LightBlue2;

            super.HeaderColor = Color.DarkBlue;

            super.HeaderFontColor = Color.White;
        } else if (Currency.equals("SGD")) {

            super.FocusColor = Color.LightYellow;

            super.HeaderColor = Color.DarkYellow;

            super.HeaderFontColor = Color.Black;

            super.ScrollBarColor = Color.Gray;
        } else if (Currency.equals("IND")) {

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

        // The row count comes from the NumberOfLine setting only when it is between 26 and 100;
        // for example "40" gives 40 rows, while "20", "101" or "25" give the default 25.
        int oBetRow = 25;
        int oNumberLine = Integer.parseInt(mkSystem.Setting.NumberOfLine);

        if (oNumberLine > 25 && oNumberLine < 101) {

            oBetRow = oNumberLine;
        }

        mkTableCell[][] oCells = new mkTableCell[oBetRow][1];

        for (int i = 0; i < oBetRow; i++) {

            oCells[i][0] = new mkTableCell(TableCell.CellType.STRING, "", true);
        }

        // A single column with width value 100 and a null header, so HeaderHeight becomes 0 and
        // paint draws mHeader in the first band.
        super.SetData(new int[]{100}, null, oCells);

        oCells = null;

        // ResetAllCell needs the cells created above, and it runs before the sizing calls so that
        // their wrapping sees the buy-format text.
        ResetAllCell();

        super.CalculateWidth();

        CalculateHeight();
    }

    /**
     * Maps a key code to the characters that key can cycle through; the value KEY_NUM3 + 99 is the
     * code WriteKeyPressed uses for key 3 near the start of the buy-format row.
     */
    public char[] GetChars(int _key) {

        switch (_key) {
            // num1
            case Canvas.KEY_NUM1 :

                return KEY_NUM1_CHARS;

            // num2
            case Canvas.KEY_NUM2 :

                return KEY_NUM2_CHARS;

            // num3
            case Canvas.KEY_NUM3 :

                return KEY_NUM3_CHARS;

            // num4
            case Canvas.KEY_NUM4 :

                return KEY_NUM4_CHARS;

            // num5
            case Canvas.KEY_NUM5 :

                return KEY_NUM5_CHARS;

            // num6
            case Canvas.KEY_NUM6 :

                return KEY_NUM6_CHARS;

            // num7
            case Canvas.KEY_NUM7 :

                return KEY_NUM7_CHARS;

            // num8
            case Canvas.KEY_NUM8 :

                return KEY_NUM8_CHARS;

            // num9
            case Canvas.KEY_NUM9 :

                return KEY_NUM9_CHARS;

            // num0
            case Canvas.KEY_NUM0 :

                return KEY_NUM0_CHARS;

            // star
            case Canvas.KEY_STAR :

                return KEY_STAR_CHARS;

            // sharp
            case Canvas.KEY_POUND :

                return KEY_SHAR_CHARS;

            // num3 typed as the second char of the buy format row
            case Canvas.KEY_NUM3 + 99 :

                return KEY_NUM3_CHARS2;

        }

        // Any other key yields null, and WriteKeyPressed then writes nothing.
        return null;
    }

    private mkTableCell GetCurrentCell() {

        // Reads the focused cell; the focus indexes must stay inside the Cell bounds, and every
        // caret and edit helper goes through this.
        return super.Cell[super.FocusRowIndex][super.FocusColIndex];
    }

    /**
     * Key code -8 is treated as the delete key; keyPressed checks it before the digit and
     * direction keys.
     */
    private boolean ISClearKey(int _key) {

        if (_key == -8) {

            return true;
        }

        return false;
    }

    /**
     * Lays out every cell: it sets X from the column widths, sets Y from a running total, and
     * wraps text that is wider than its column into CellStrings, one string per display line.
     */
    protected void CalculateHeight() {

        // One pixel is added to the font height as line spacing, and every line and single-line
        // row uses this height.
        super.HeightPerRow = super.mFont.getHeight() + 1;

        if (super.Header == null) {

            super.HeaderHeight = 0;
        } else {

            super.HeaderHeight = super.HeightPerRow;
        }

        int oX = 0;

        int oY = super.HeaderHeight;

        int oRowHeight = 0;

        StringBuffer oSb = new StringBuffer();

        for (int i = 0; i < super.RowCount; i++) {

            oRowHeight = super.HeightPerRow;

            oX = 0;

            for (int j = 0; j < super.ColCount; j++) {

                super.Cell[i][j].X = oX;

                oX += super.ColWidth[j];

                // Y is the running top plus one row height, so row 0 starts below a band of one
                // row height; paint fills that band with mHeader when there is no header.
                super.Cell[i][j].Y = oY + super.HeightPerRow;

                super.Cell[i][j].Width = super.ColWidth[j];

                // Text narrower than the column stays on one line; a null text also counts as a
                // single line.
                if (super.Cell[i][j].CellText == null
                        || super.mFont.stringWidth(super.Cell[i][j].CellText) < super.ColWidth[j]) {

                    super.Cell[i][j].Height = super.HeightPerRow;

                    super.Cell[i][j].MultiLine = false;
                } else {

                    super.Cell[i][j].MultiLine = true;

                    super.Cell[i][j].CellStrings = new Vector();

                    String oVal = super.Cell[i][j].CellText;

                    oSb.setLength(0);

                    // Greedy wrap: characters are added until the width exceeds the column, and
                    // then the last character starts the next line. If a string is 2.5 columns
                    // wide it gives 3 lines, and with HeightPerRow 20 the cell height becomes 60.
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

                    super.Cell[i][j].Height = super.HeightPerRow
                            * super.Cell[i][j].CellStrings.size();

                }

                if (oRowHeight < super.Cell[i][j].Height) {

                    oRowHeight = super.Cell[i][j].Height;
                }
            }

            // Change height of other cells in the same row
            // if other cells don't have multiline,
            // that's why a line looks higher than others
            // in case, diff height in same row

            for (int j = 0; j < super.ColCount; j++) {

                // All cells in a row take the tallest cell's height, so the running Y below moves
                // by one common amount per row.
                super.Cell[i][j].Height = oRowHeight;
            }

            oY += super.Cell[i][0].Height;
        }
    }

    /**
     * Scrolls just enough to keep the focused row visible: if its bottom is below the screen, the
     * offset puts the bottom at the screen edge. For example, Y 210, height 20 and a screen height
     * of 200 give an offset of 30.
     */
    protected void SetRowOffSet() {

        if ((super.Cell[super.FocusRowIndex][0].Y + super.Cell[super.FocusRowIndex][0].Height
                - super.RowOffSet > getHeight())) {

            super.RowOffSet = super.Cell[super.FocusRowIndex][0].Y
                    + super.Cell[super.FocusRowIndex][0].Height - getHeight();
        } else if ((super.Cell[super.FocusRowIndex][0].Y < super.RowOffSet
                + super.HeaderHeight + super.HeightPerRow)) {

            // If the row sits above the top band, the offset moves it just under that band; with Y
            // 20, no header and a row height of 20, the offset becomes 0.
            super.RowOffSet = super.Cell[super.FocusRowIndex][0].Y
                    - super.HeaderHeight - super.HeightPerRow;
        }
    }

    /**
     * Finds where to draw the caret by wrapping the text before CaretIndex the same way
     * CalculateHeight does. CaretY is the line count times the row height, and CaretPos is the
     * width of the last wrapped line, or 0 when the caret is at index 0.
     */
    protected void UpdateCaretPosition() {

        StringBuffer oSb = new StringBuffer();

        Vector oParagraph = new Vector();

        String oTemp = GetCurrentCell().CellText.substring(0,
                GetCurrentCell().CaretIndex);

        String oTmpVal;

        for (int i = 0; i < oTemp.length(); i++) {

            oSb.append(oTemp.charAt(i));

            oTmpVal = oSb.toString();

            if (super.mFont.stringWidth(oTmpVal) > GetCurrentCell().Width) {

                oSb.deleteCharAt(oSb.length() - 1);

                oParagraph.addElement(oSb.toString());

                oSb.setLength(0);

                oSb.append(oTemp.charAt(i));
            }
        }

        if (oSb.length() > 0) {

            oParagraph.addElement(oSb.toString());
        }

        // For a caret on the second wrapped line with a row height of 20, CaretY is 40; paint
        // draws the caret upward from there by one row height.
        GetCurrentCell().CaretY = super.HeightPerRow * oParagraph.size();

        String oText;

        for (int i = 0; i < oParagraph.size(); i++) {

            oText = oParagraph.elementAt(i).toString();

            GetCurrentCell().CaretPos = super.mFont.substringWidth(oText, 0,
                    oText.length());
        }

        if (oParagraph.size() == 0) {

            GetCurrentCell().CaretPos = 0;
        }

        oSb = null;

        oParagraph = null;
    }

    /**
     * Deletes the character just before the caret and moves the caret back by one; nothing changes
     * when the text is empty or the caret is at index 0.
     */
    protected void ClearChar() {

        if (!(GetCurrentCell().CellText.length() > 0)) {

            return;
        }

        if (GetCurrentCell().CaretIndex > 0) {

            CurrentText.append(GetCurrentCell().CellText);

            GetCurrentCell().CaretIndex--;

            CurrentText.deleteCharAt(GetCurrentCell().CaretIndex);

            GetCurrentCell().CellText = CurrentText.toString();

            CurrentText.setLength(0);
        }
    }

    /**
     * Entering edit mode here puts the caret at the end of the text, so that the first delete
     * press removes the last character.
     */
    private void ClearCell() {

        if (!EditMode) {

            GetCurrentCell().CaretIndex = GetCurrentCell().CellText.length();

            EditMode = true;
        }

        // The guard keeps the first character of the buy-format row: with row 0 focused and the
        // caret at index 1, nothing is deleted.
        if (!AvoidClearing()) {

            return;
        }

        ClearChar();
    }

    /**
     * Runs on the timer thread under the table's lock. It flips the caret blink state every
     * CaretBlinkDelay ms. Once MaxKeyDelay has passed since the last written key, it allows a new
     * character again and sets mStatus to 0, which stops the timer.
     */
    public void CheckTimeStamps() {

        long oCurrentTime = System.currentTimeMillis();

        // caret blink
        if (LastCaretBlink + CaretBlinkDelay < oCurrentTime) {

            CaretBlinkOn = !CaretBlinkOn;

            LastCaretBlink = oCurrentTime;
        }

        if (!GoToNextChar)
            if (LastKeyTimeStamp + MaxKeyDelay < oCurrentTime) {

                GoToNextChar = true;

                mStatus = 0;
            }
    }

    private Command cmdCancel = new Command(mkLang.Current[94],
            Command.CANCEL, 1);

    /**
     * Created in the constructor, because its label depends on the previous screen.
     */
    private Command cmdBack = null;

    private Command cmdBet = new Command(mkLang.Current[46], Command.ITEM,
            1);

    private Command cmdBetRemark = new Command(mkLang.Current[46] + " ("
            + mkLang.Current[139] + ")", Command.ITEM, 1);

    private Command cmdAutoPrintOn = new Command(mkLang.Current[47],
            Command.ITEM, 3);

    private Command cmdAutoPrintOff = new Command(mkLang.Current[95],
            Command.ITEM, 3);

    private Command cmdSave = new Command(mkLang.Current[52],
            Command.ITEM, 4);

    private Command cmdLoad = new Command(mkLang.Current[97],
            Command.ITEM, 5);

    private Command cmdAdd = new Command(mkLang.Current[106], Command.ITEM,
            6);

    private Command cmdRemove = new Command(mkLang.Current[107],
            Command.ITEM, 7);

    private Command cmdClear = new Command(mkLang.Current[103],
            Command.ITEM, 8);

    private Command cmdSearch = new Command(mkLang.Current[102],
            Command.ITEM, 9);

    /**
     * Yes and No are attached to the confirmation boxes for adding and removing rows; the
     * anonymous listeners compare against them.
     */
    private Command cmdYes = new Command(mkLang.Current[100], Command.OK, 1);

    private Command cmdNo = new Command(mkLang.Current[101], Command.CANCEL,
            2);

    /**
     * Dispatches the menu commands. Row inserts and deletes that would lose text ask for
     * confirmation first; most branches end by refreshing the cancel command, because its presence
     * depends on whether the focused cell has text.
     */
    public void commandAction(Command _c, Displayable _display) {

        if (_c == cmdBack) {

            mkSystem.Dpy(Sys, PreScreen);

            // The page reference is dropped after the previous screen is shown, so later calls
            // that show CurrentPage get null.
            CurrentPage = null;
        } else if (_c == cmdBet) {

            BetProcess("");
        } else if (_c == cmdBetRemark) {

            new frmRemarkEntry(Sys, this);
        } else if (_c == cmdAutoPrintOn || _c == cmdAutoPrintOff) {

            ToggleAutoPrint();

            mkSystem.Dpy(Sys, CurrentPage);
        } else if (_c == cmdCancel) {

            // Cancel works like the delete key and removes one character before the caret.
            ClearCell();

            UpdateCaretPosition();

            GoToNextChar = true;

            ChangeCommandPriority();

            CalculateHeight();

            this.repaint();
        } else if (_c == cmdSave) {

            // Save stores the rows joined with CRLF in mkBet, and Load later splits that string by
            // line back into the rows.
            mkBet.SetBetString(GetBetString());
        } else if (_c == cmdLoad) {

            if (!"".equals(mkBet.GetBetString())) {

                LoadBetString(mkBet.GetBetString());
            }

            ChangeCommandPriority();

            this.repaint();
        } else if (_c == cmdClear) {

            ResetAllCell();

            this.repaint();
        } else if (_c == cmdSearch) {

            // The phone-entry form is given the focused cell and its row index, so it can work on
            // that row.
            frmPhoneEntry oFrm = new frmPhoneEntry(Sys, this);

            oFrm.mCell = GetCurrentCell();

            oFrm.mRowIdx = super.FocusRowIndex;
        } else if (_c == cmdAdd) {

            // Rows 0 and 1 hold the buy format and its following marker, so no row is inserted
            // above them; on the last row an insert would only blank it.
            if (super.FocusRowIndex == 0 || super.FocusRowIndex == 1
                    || super.FocusRowIndex == super.Cell.length - 1) {

                return;
            }

            EditMode = false;

            Msgbox oAlert;

            // Inserting shifts every row down by one and drops the last row's text, so
            // confirmation is asked only when that row holds text.
            if (!"".equals(super.Cell[super.Cell.length - 1][0].CellText)) {

                oAlert = new Msgbox("", mkLang.Current[109], "CONFIRMATION");

                oAlert.addCommand(cmdYes);

                oAlert.addCommand(cmdNo);

                oAlert.setCommandListener(new CommandListener() {

                    public void commandAction(Command _cmd, Displayable _disp) {

                        if (_cmd == mkTable.this.cmdYes) {

                            // The inner listener reads FocusRowIndex when Yes is pressed, not when
                            // the box was opened.
                            PullDownEntry(FocusRowIndex);

                            mkSystem.Dpy(Sys, CurrentPage);
                        } else if (_cmd == mkTable.this.cmdNo) {

                            mkSystem.Dpy(Sys, CurrentPage);
                        }

                        ChangeCommandPriority();
                    }
                });

                mkSystem.Dpy(Sys, oAlert, CurrentPage);
            } else {

                PullDownEntry(super.FocusRowIndex);

                this.repaint();
            }

            ChangeCommandPriority();
        } else if (_c == cmdRemove) {

            // Only rows after the first two can be removed.
            if (super.FocusRowIndex > 1) {

                EditMode = false;

                Msgbox oAlert;

                if (!"".equals(GetCurrentCell().CellText)) {

                    oAlert = new Msgbox("", mkLang.Current[110],
                            "CONFIRMATION");

                    oAlert.addCommand(cmdYes);

                    oAlert.addCommand(cmdNo);

                    oAlert.setCommandListener(new CommandListener() {

                        public void commandAction(Command _cmd, Displayable _disp) {

                            if (_cmd == mkTable.this.cmdYes) {

                                // On the last row there is no row below to pull up, so its text is
                                // just cleared; otherwise every row below moves up over the
                                // focused one.
                                if (FocusRowIndex == Cell.length - 1) {

                                    GetCurrentCell().CellText = "";
                                } else {

                                    PushUpEntry(FocusRowIndex + 1);
                                }

                                mkSystem.Dpy(Sys, CurrentPage);
                            } else if (_cmd == mkTable.this.cmdNo) {

                                mkSystem.Dpy(Sys, CurrentPage);
                            }

                            ChangeCommandPriority();
                        }
                    });

                    mkSystem.Dpy(Sys, oAlert, CurrentPage);
                } else {

                    // An empty last row has nothing below it, so removing it changes nothing.
                    if (super.FocusRowIndex == super.Cell.length - 1) {

                        return;
                    }

                    PushUpEntry(super.FocusRowIndex + 1);

                    this.repaint();
                }

                ChangeCommandPriority();
            }
        }
    }

    /**
     * Draws the background, the outer border, the focus highlight, the cell text shifted up by
     * RowOffSet, the header band, the column lines, the scroll bar, and in edit mode the cell
     * border and caret.
     */
    protected void paint(Graphics _g) {

        _g.setFont(super.mFont);

        _g.setColor(super.BgColor);

        _g.fillRect(0, 0, this.getWidth(), this.getHeight());

        // Outer bounds come from the last column's right edge and the bottom edge of the last row.
        int oBdX = super.Cell[0][super.ColCount - 1].X;

        int oBdY = super.Cell[super.RowCount - 1][0].Y;

        int oBdWidth = oBdX + super.Cell[0][super.ColCount - 1].Width;

        int oBdHeight = oBdY + super.Cell[super.RowCount - 1][0].Height;

        // Draw the table boundary
        _g.setColor(super.LineColor);

        _g.drawLine(0, 0, oBdWidth, 0);

        _g.drawLine(0, 0, 0, oBdHeight);

        _g.drawLine(oBdWidth, 0, oBdWidth, oBdHeight);

        _g.drawLine(0, oBdHeight, oBdWidth, oBdHeight);

        // The highlight is drawn before the text, so the text stays visible on top of it.
        _g.setColor(super.FocusColor);

        _g.fillRect(GetCurrentCell().X + 1, GetCurrentCell().Y
                - super.RowOffSet + 1, GetCurrentCell().Width - 1,
                GetCurrentCell().Height - 1);

        for (int i = 0; i < super.RowCount; i++) {

            _g.setColor(super.LineColor);

            int oCellX = super.Cell[i][super.ColCount - 1].X;

            int oCellY = super.Cell[i][0].Y;

            int oCellWidth = oCellX + super.Cell[i][super.ColCount - 1].Width;

            int oCellHeight = oCellY + super.Cell[i][0].Height - super.RowOffSet;

            // Draw cell text
            for (int j = 0; j < super.ColCount; j++) {

                // Wrapped cells draw one CellStrings entry per line, each one row height lower;
                // single-line cells draw CellText.
                if (super.Cell[i][j].MultiLine) {
                    for (int oLine = 0; oLine < super.Cell[i][j].CellStrings
                            .size(); oLine++) {

                        _g.setColor(super.FontColor);
                        _g.drawString(super.Cell[i][j].CellStrings
                                        .elementAt(oLine).toString(),

                                super.Cell[i][j].X + 2, super.Cell[i][j].Y
                                        + (super.HeightPerRow * oLine)
                                        - super.RowOffSet + 1,

                                0);
                    }

                } else if (super.Cell[i][j].CellText != null) {

                    _g.setColor(super.FontColor);

                    _g.drawString(super.Cell[i][j].CellText,
                            super.Cell[i][j].X + 2, super.Cell[i][j].Y
                                    - super.RowOffSet + 1, 0);
                }
            }
        }

        // With no base header, the band above row 0 is filled and mHeader is written in it,
        // covering the column lines drawn there.
        if (super.Header == null) {

            _g.setColor(super.HeaderColor);
            _g
                    .fillRect(
                            1,
                            1,

                            super.Cell[0][super.ColCount - 1].X
                                    + super.Cell[0][super.ColCount - 1].Width,

                            super.HeightPerRow);

            _g.setColor(super.LineColor);

            _g
                    .drawLine(
                            0,
                            super.HeightPerRow,

                            super.Cell[0][super.ColCount - 1].X
                                    + super.Cell[0][super.ColCount - 1].Width,

                            super.HeightPerRow);

            _g.setColor(HeaderFontColor);
            _g.drawString(mHeader, 2, 1, 0);

            System.out.println("mheader :" + mHeader);

        }

        // Draw the vertical line
        _g.setColor(super.LineColor);

        int oX = 0;

        for (int i = 0; i < super.ColWidth.length; i++) {

            oX += super.ColWidth[i];

            _g.drawLine(oX, super.HeightPerRow, oX,
                    super.Cell[super.RowCount - 1][0].Y
                            + super.Cell[super.RowCount - 1][0].Height);
        }

        // Draw the scroll bar
        _g.setColor(super.ScrollBarColor);

        // The bar length is proportional to the focused row: a 300 px screen, focus on row 4 and
        // 25 rows give 300*5/25 = 60 px.
        _g.fillRect(this.getWidth() - super.ScrollBarWidth + 1, 0,
                super.ScrollBarWidth, this.getHeight()
                * (super.FocusRowIndex + 1) / super.RowCount);

        if (EditMode) {

            // Draw edit mode's border
            _g.setColor(super.FocusBorderColor);

            _g.drawRect(GetCurrentCell().X, GetCurrentCell().Y
                    - super.RowOffSet + GetCurrentCell().Height
                    - GetCurrentCell().Height, GetCurrentCell().Width,
                    GetCurrentCell().Height);

            // Draw the caret
            _g.setColor(Color.Black);

            // The caret is drawn only after at least one character, as a vertical line one row
            // height tall ending at CaretY.
            if (GetCurrentCell().CaretIndex > 0) {
                _g.drawLine(GetCurrentCell().X + GetCurrentCell().CaretPos,

                        GetCurrentCell().Y - super.RowOffSet
                                + GetCurrentCell().CaretY,

                        GetCurrentCell().X + GetCurrentCell().CaretPos,

                        GetCurrentCell().Y - super.RowOffSet
                                + GetCurrentCell().CaretY - super.HeightPerRow);
            }
        }
    }

    /**
     * Handles keypad and direction keys. Outside edit mode, left and right move the focus; in edit
     * mode they move the caret. Up and down always change rows and end edit mode. Every key then
     * refreshes the cancel command, recomputes the layout and repaints.
     */
    public void keyPressed(int _key) {

        int oGameAction = getGameAction(_key);

        if (ISClearKey(_key)) {

            ClearCell();

            UpdateCaretPosition();

            GoToNextChar = true;

        } else if (_key >= Canvas.KEY_NUM0 && _key <= Canvas.KEY_NUM9
                || _key == Canvas.KEY_POUND || _key == Canvas.KEY_STAR) {

            // Text in a cell is limited to 50 characters; further digit, star or pound keys are
            // ignored.
            if (GetCurrentCell().CellText.length() < 50) {

                WriteKeyPressed(_key);
            }

        } else if (oGameAction == Canvas.LEFT) {

            // Left from the first column wraps to the last column of the row above; with the
            // single column here it simply moves up one row.
            if (!EditMode) {

                super.FocusColIndex--;

                if (super.FocusColIndex < 0) {

                    if (super.FocusRowIndex > 0) {

                        super.FocusRowIndex--;

                        super.FocusColIndex = super.ColCount - 1;

                        SetRowOffSet();
                    } else {

                        super.FocusColIndex = 0;
                    }
                }
            } else {

                if (GetCurrentCell().CaretIndex > 0) {

                    GetCurrentCell().CaretIndex--;

                    UpdateCaretPosition();

                    GoToNextChar = true;
                }
            }

        } else if (oGameAction == Canvas.RIGHT) {

            if (!EditMode) {

                if (super.FocusColIndex < super.ColCount - 1) {

                    super.FocusColIndex++;

                } else if (super.FocusColIndex == super.ColCount - 1
                        && super.FocusRowIndex < super.RowCount - 1) {

                    super.FocusRowIndex++;

                    super.FocusColIndex = 0;

                    SetRowOffSet();
                }
            } else {

                if (GetCurrentCell().CaretIndex < GetCurrentCell().CellText.length()) {

                    // During a pending multi-tap the caret already sits after the replaceable
                    // character, so it does not move; the flag is reset so the next press inserts.
                    if (GoToNextChar) {

                        GetCurrentCell().CaretIndex++;
                    }

                    UpdateCaretPosition();

                    GoToNextChar = true;
                }
            }

        } else if (oGameAction == Canvas.UP) {

            if (super.FocusRowIndex > 0) {

                super.FocusRowIndex--;

                SetRowOffSet();
            }

            EditMode = false;

        } else if (oGameAction == Canvas.DOWN) {

            if (super.FocusRowIndex < super.RowCount - 1) {

                super.FocusRowIndex++;

                SetRowOffSet();
            }

            EditMode = false;
        }

        ChangeCommandPriority();

        CalculateHeight();

        this.repaint();
    }

    /**
     * Writes one keypad character into the focused cell, either inserting at the caret or, for a
     * repeat press within the delay, replacing the character just written. It is synchronized with
     * the timer task, which resets GoToNextChar on the same lock.
     */
    public synchronized void WriteKeyPressed(int _key) {

        if (!EditMode) {

            GetCurrentCell().CaretIndex = GetCurrentCell().CellText.length();

            EditMode = true;
        }

        // Key 3 typed right after the first character of row 0, and every star press, start the
        // poll timer, because only these keys can cycle between characters.
        if (_key == Canvas.KEY_NUM3 && super.FocusRowIndex == 0
                && GetCurrentCell().CaretIndex == 1) {

            TimerProc();
        }

        if (_key == Canvas.KEY_STAR) {

            TimerProc();
        }

        // When the buy format is "D", multi-tap is turned off and every press inserts a new
        // character.
        boolean oDisablePlus = true;

        if (!mkSystem.Setting.BuyFormat.equals("D")) {

            oDisablePlus = false;
        }

        // A press counts as a repeat only if the last character is still replaceable, it is the
        // same key, the buy format is not "D", and the key is star or key 3 on row 0 with the
        // caret at index 2 or less; every other case starts a new character.
        if (!GoToNextChar
                && _key == LastPressedKey

                && (_key < Canvas.KEY_NUM0 || _key > Canvas.KEY_NUM2)
                && (_key < Canvas.KEY_NUM4 || _key > Canvas.KEY_NUM9)

                && _key != Canvas.KEY_POUND
                && !oDisablePlus && (_key != Canvas.KEY_NUM3
                || super.FocusRowIndex != 0 || !(GetCurrentCell().CaretIndex > 2))

                && (_key != Canvas.KEY_NUM3 || super.FocusRowIndex <= 0)

        ) {

            CurrentKeyStep++;
        } else {

            GoToNextChar = true;

            LastPressedKey = _key;

            CurrentKeyStep = 0;
        }

        // Key 3 at caret index 0 to 2 of row 0 is changed to the code that cycles '3' and 'D'. For
        // example, with row 0 "M" and the caret at 1, the first press gives "M3"; a second press
        // within 500 ms changes it to "MD".
        if (_key == Canvas.KEY_NUM3 && super.FocusRowIndex == 0
                && GetCurrentCell().CaretIndex < 3) {

            _key += 99;
        }

        char[] oChars = GetChars(_key);

        if (oChars != null) {

            // Wraps the step back into the list, so a third star press goes from '+' back to '*'.
            if (CurrentKeyStep >= oChars.length) {

                CurrentKeyStep -= oChars.length;
            }

            CurrentText.append(GetCurrentCell().CellText);

            if (GoToNextChar) {

                CurrentText.insert(GetCurrentCell().CaretIndex,
                        oChars[CurrentKeyStep]);

                GetCurrentCell().CaretIndex++;
            } else {

                // Replaces the character just before the caret, which is the one the previous
                // press of this key wrote.
                CurrentText.setCharAt(GetCurrentCell().CaretIndex - 1,
                        oChars[CurrentKeyStep]);
            }

            GetCurrentCell().CellText = CurrentText.toString();

            CurrentText.setLength(0);

            UpdateCaretPosition();

            // The stamp starts the MaxKeyDelay window, and clearing GoToNextChar keeps the written
            // character replaceable until the window closes.
            LastKeyTimeStamp = System.currentTimeMillis();

            GoToNextChar = false;

            SetRowOffSet();
        }
    }

    /**
     * Cancels any running poll timer and starts a new one that calls CheckTimeStamps every 50 ms
     * from now on, restarting the blink and delay checks.
     */
    public void TimerProc() {

        if (mTimer != null) {

            mTimer.cancel();
        }

        mTimer = new Timer();

        mTask = new Task(this);

        mTimer.scheduleAtFixedRate(mTask, 0, 50);

        mStatus = 1;
    }

    /**
     * The static task keeps an explicit reference to the table and takes its lock, so its checks
     * do not run alongside WriteKeyPressed.
     */
    private static class Task extends TimerTask {

        final mkTable owner;

        private Task(mkTable _table) {
            owner = _table;
        }

        public final void run() {

            synchronized (owner) {
                if (owner.mStatus == 1) {

                    owner.CheckTimeStamps();
                } else {

                    // Once CheckTimeStamps has set mStatus to 0, the next tick stops the timer,
                    // and polling ends until TimerProc runs again.
                    owner.mTimer.cancel();
                }
            }
        }
    }

    /**
     * Shows the loading screen over the current page and hands the request to a TableBetThread
     * given this table and the remark, so the network call does not block the UI thread.
     */
    public void BetProcess(String _remark) {

        Loading.Start(Sys, CurrentPage);

        Thread t = new TableBetThread(this, _remark);

        t.start();
    }

    /**
     * Sends the bet to the web service and handles the reply. "SER_01" means a server timeout.
     * Five fields separated by ';' give status, order id, receipt, phone and page. Two fields give
     * a status and an error text, and any other shape shows a generic error.
     */
    final void BetProc(String _id, String _currency, String _buy_format,
                       String _bet, String _remark) {

        System.out.println("bet" + _bet + ":buyformate" + _buy_format);

        String oContent = "";

        mkWeb oWeb = null;

        oWeb = new mkWeb();

        // The server receives either "D" or "#" as the buy format; any other value is sent as "#".
        if (!_buy_format.equals("D"))
            _buy_format = "#";

        // Prepare data for bet request
        oContent = oWeb.Parse("/bet21.aspx?id="
                + mkSystem.User.mLoginId + "&ob=" + _id + "&currency="
                + _currency + "&buyFormat=" + _buy_format + "&bet="
                + mkUrlEncoder.Encode(_bet) + "&remarks="
                + mkUrlEncoder.Encode(_remark),

                mkSystem.GetCommonQueryValue());

        oWeb = null;

        Loading.Stop();

        System.out.println(oContent);

        Msgbox oAlert;

        // This reply is handled before any parsing, and the timeout screen is shown instead.
        if (!oContent.equals("SER_01")) {

            String[] oAry = mkCommon.Split(oContent, ";");

            if (oAry.length == 5) {

                String oStatus = "";

                String oOrderId = "";

                String oReceipt = "";

                String oPhoneNo = "";

                String oPageNo = "";

                if (oAry.length > 0)
                    oStatus = oAry[0];

                if (oAry.length > 1)
                    oOrderId = oAry[1];

                if (oAry.length > 2)
                    oReceipt = oAry[2];

                if (oAry.length > 3)
                    oPhoneNo = oAry[3];

                if (oAry.length > 4)
                    oPageNo = oAry[4];

                if (oStatus.equals("1")) {

                    // A page number that is not an integer makes parseInt throw here, before the
                    // receipt is built.
                    mkSystem.LastPage = Integer.parseInt(oPageNo);

                    // on rebuy the receipt returns to the entry screen
                    Displayable oScreen = CurrentPage;

                    // For a rebuy the receipt returns to the entry screen; if that screen is a
                    // reprint form, its page field gets the new page number.
                    if (mIsRebuy) {

                        oScreen = mEntryScreen;

                        if (oScreen instanceof frmReprint) {

                            ((frmReprint) oScreen).mPageNo.setString(oPageNo);
                        }
                    }

                    mkResit oResit = new mkResit();

                    mkResit.Collection oResitColl = oResit.new Collection();

                    oResit.mContent = oReceipt;

                    oResit.mCurrency = _currency;

                    oResit.mOrderId = oOrderId;

                    oResit.mStatus = "1";

                    oResit.mBetString = "";

                    oResitColl.Add(oResit);

                    frmReceipt oFrm = new frmReceipt(Sys, oScreen,
                            mkLang.Current[92], mkPage.MODE.BUY);

                    oFrm.mResitColl = oResitColl;

                    oFrm.mPages = oResitColl.GetContentArray();

                    oFrm.mId = _id;

                    oFrm.mCurrency = oResit.mCurrency;

                    oFrm.mOrderId = oResit.mOrderId;

                    oFrm.mPhoneNo = oPhoneNo;

                    oFrm.mStatus = 0;

                    // The receipt form gets the single receipt in a collection together with the
                    // order details, then loads the receipt text.
                    oFrm.Load(oResit.mContent);

                    // After a successful bet the rows are reset to the buy-format defaults, ready
                    // for the next entry.
                    ResetAllCell();

                    this.repaint();
                }

            } else if (oAry.length == 2) {

                // A two-field reply with status "0" shows its second field as the error message;
                // other statuses show nothing.
                String oStatus = oAry[0];

                String oDesc = oAry[1];

                if (oStatus.equals("0")) {

                    oAlert = new Msgbox(mkLang.Current[8], oDesc, "ERROR");

                    mkSystem.Dpy(Sys, oAlert, this);

                    oAlert = null;
                }
            } else {
                oAlert = new Msgbox(mkLang.Current[8],
                        mkLang.Current[105], "ERROR");
                mkSystem.Dpy(Sys, oAlert, this);

                oAlert = null;
            }

        } else {

            mkSystem.ServerTimeout(Sys, CurrentPage);

            return;
        }
    }

    /**
     * Empties every row and puts the caret at index 0, then refills rows 0 and 1 from the
     * buy-format setting and leaves edit mode.
     */
    private void ResetAllCell() {

        for (int i = 0; i < super.Cell.length; i++) {

            mkTableCell oCell = super.Cell[i][0];

            oCell.CellText = "";

            oCell.CaretIndex = 0;
        }

        String oBuyFormat = "";

        // Format "D" gives row 0 "D" and row 1 "#"; any other format gives the setting followed by
        // mkDate.DD of the parsed draw date in row 0, and "+" in row 1.
        if (mkSystem.Setting.BuyFormat.equals("D")) {

            oBuyFormat = "D";
        } else {

            oBuyFormat = mkSystem.Setting.BuyFormat
                    + mkDate.DD(mkDate.ParseYearMonthDay(mkSystem.DrawDate));
        }

        mkTableCell oCell = super.Cell[0][0];
        oCell.CellText = oBuyFormat;
        System.out.println("oBuyFormatoCell" + oCell.CellText);
        oCell = super.Cell[1][0];

        if (oBuyFormat.equals("D")) {

            oCell.CellText = "#";
        } else {

            oCell.CellText = "+";
        }

        EditMode = false;

        // Focusing row 0 first scrolls the view back to the top; the focus then moves to row 1,
        // where typing begins.
        super.FocusRowIndex = 0;

        SetRowOffSet();

        this.repaint();

        super.FocusRowIndex = 1;

        SetRowOffSet();
    }

    /**
     * Returns false only for the caret right after the first character of row 0, which keeps that
     * character from being deleted.
     */
    private boolean AvoidClearing() {

        if (super.FocusRowIndex == 0 && GetCurrentCell().CaretIndex == 1) {

            return false;
        }

        return true;
    }

    /**
     * Joins the non-empty rows with CRLF and skips empty ones; only the last row gets no
     * separator. For example, rows "D", "#" and "1234" out of 25 give "D\r\n#\r\n1234\r\n".
     */
    final String GetBetString() {

        String oVal = "";

        for (int i = 0; i < super.Cell.length; i++) {

            String oCellValue = super.Cell[i][0].CellText;

            if (!"".equals(oCellValue)) {

                if (i == super.Cell.length - 1) {

                    oVal += oCellValue;
                } else {

                    oVal += oCellValue + "\r\n";
                }
            }
        }

        return oVal;
    }

    /**
     * Same join as GetBetString but with ';' as the separator.
     */
    final String GetBetStringBet() {

        String oVal = "";

        for (int i = 0; i < super.Cell.length; i++) {

            String oCellValue = super.Cell[i][0].CellText;

            if (!"".equals(oCellValue)) {

                if (i == super.Cell.length - 1) {

                    oVal += oCellValue;
                } else {

                    oVal += oCellValue + ";";
                }
            }
        }

        return oVal;
    }

    /**
     * Reads the format from the first character of row 0: "D" gives "D", and any other or empty
     * text gives "#".
     */
    final String GetBuyFormat() {

        String oVal = super.Cell[0][0].CellText;

        if (!"".equals(oVal)) {

            if (oVal.substring(0, 1).equals("D")) {

                return "D";
            }
        }

        return "#";
    }

    /**
     * Resets the table, removes carriage returns, splits the text on newlines and writes the lines
     * into the rows in order; lines beyond the row count are dropped, and rows without a line keep
     * their reset text.
     */
    public void LoadBetString(String _val) {

        System.out.println("LoadString" + _val);

        ResetAllCell();

        String[] oAry = mkCommon.Split(mkCommon.Replace(_val,

                "\r", ""), "\n");

        for (int i = 0; i < oAry.length; i++) {

            if (i < super.Cell.length) {

                super.Cell[i][0].CellText = oAry[i];
            }
        }
    }

    /**
     * The cancel command is shown only while the focused cell has text, so it is added or removed
     * after each change of focus or text.
     */
    public void ChangeCommandPriority() {

        if (GetCurrentCell().CellText.equals("")) {

            removeCommand(cmdCancel);
        } else {

            addCommand(cmdCancel);
        }
    }

    /**
     * Flips the stored auto-print status between "1" and "0" and swaps the menu command to match,
     * keeping exactly one of the two on screen.
     */
    public void ToggleAutoPrint() {

        if (mkCommon.ParseBool(mkPrinter.GetAutoStatus())) {

            removeCommand(cmdAutoPrintOff);

            mkPrinter.SetAutoStatus("0");

            addCommand(cmdAutoPrintOn);
        } else {

            removeCommand(cmdAutoPrintOn);

            mkPrinter.SetAutoStatus("1");

            addCommand(cmdAutoPrintOff);
        }
    }

    /**
     * Moves every row from the given index onward down by one, working from the bottom so that
     * each text is copied before it is overwritten, and then empties the given row. For example,
     * rows A,B,C with an insert at 1 become A,"",B and C is dropped.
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
     * Moves every row from the given index onward up by one, overwriting the row above it, and
     * empties the last row. For example, A,B,C with index 1 becomes B,C,"".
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
}
