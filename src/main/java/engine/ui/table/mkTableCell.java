/*
 * A TableCell subclass that adds nothing; each constructor forwards its arguments unchanged to the
 * matching TableCell constructor.
 */
package engine.ui.table;

public class mkTableCell extends TableCell {

	public mkTableCell() {
		super();
	}

	public mkTableCell(int mType, String _cell_text, boolean _editable) {
		super(mType, _cell_text, _editable);
	}

	public mkTableCell(int mType, String _cell_text, String[] mItemOptions, boolean _editable) {
		super(mType, _cell_text, mItemOptions, _editable);
	}
}
