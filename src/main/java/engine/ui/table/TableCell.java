/*
 * Data for one table cell: a CellType constant, its text, optional item options, editing flags,
 * and position, size and caret fields.
 */
package engine.ui.table;

import java.util.Vector;

public class TableCell {

    protected int X;
    protected int Y;
    protected int Width;
    protected int Height;
    protected int Type;

    public TableCell() {
        // Default cell: STRING type, empty text, editable; ItemOptions stays null unless the
        // four-argument constructor is used.
        this(CellType.STRING, "", true);
    }

    /**
     * Field initializers such as Editable = false run before this body, so the value passed here
     * is the one kept.
     */
    public TableCell(int mType, String _cell_text, boolean _editable) {
        Type = mType;
        CellText = _cell_text;
        Editable = _editable;
    }

    public TableCell(int mType, String _cell_text, String[] mItemOptions, boolean _editable) {
        Type = mType;
        CellText = _cell_text;
        ItemOptions = mItemOptions;
        Editable = _editable;
    }

    protected boolean Editable = false;
    protected boolean MultiLine = false;
    public String CellText;
    protected String CellValue;
    protected int CaretIndex = 0;
    protected int CaretPos = 0;
    protected int CaretY = 0;
    public Vector CellStrings;
    public String[] ItemOptions;

    public static class CellType {
        public static final int STRING = 0;
        public static final int NUMBER = 1;
        public static final int ITEM = 2;
    }
}
