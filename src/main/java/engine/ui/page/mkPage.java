/*
 * Shows text one screen at a time. mContent is split into pages on "^", mkStringItem wraps the
 * current page into lines, and GetSlices groups those lines into screen-high slices. Pages and
 * slices are computed on the first paint and then cached, so mContent must be set before that. The
 * Up and Down keys step through slices, and a scroll thumb's height shows the position.
 */
package engine.ui.page;

import engine.io.mkCommon;
import engine.ui.Color;
import engine.ui.loading_screen.BAR;
import engine.ui.loading_screen.BG;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class mkPage extends Canvas {
	public static class MODE {
		public final static int NORMAL=0, BUY=1, REPRINT=2, PASS=3, REVIEW=4, HISTORY=5, HISTORY_VOID=6;
	}
	protected BG mBg = new BG();
	protected BAR mBar = new BAR(), mDrag = new BAR();
	protected mkStringItem mSi = new mkStringItem();
	protected int mVSpace = 2;
	protected int mMargin = 1;
	protected int mLMargin = 1;
	protected int mRMargin = 1;
	protected int mDMargin = 1;
	protected String mContent;
	protected int mCurrentSlice = 0;
	protected int mCurrentPage = 0;
	protected String[] mSlices;
	public String[] mPages;
	

	public int mStatus=0;
	public int flag=0;
	public String mheader="";

	protected void paint(Graphics _g) {
		if (mPages==null) mPages = mkCommon.Split(mContent, "^");

		mBg.Fill(_g, 0, 0, getWidth(), getHeight(), mStatus==1?Color.VoidBG:Color.White);

		// Scroll bar track
		mBar.DrawLine(_g, getWidth() - 5, - 1, 5, getHeight() + 1);

		String oText = "";

		if (mPages.length>0) oText = mPages[mCurrentPage];
		// Slicing reads mBg and mBar sizes, so it must come after the Fill and DrawLine calls
		// above have set them.
		if (mSlices==null) mSlices = GetSlices(oText);
		if (mSlices.length>0) {
			mSi.mStatus = mStatus;
			mSi.flag = flag;
			mSi.mheader = mheader;

			mSi.Draw(_g, mSlices[mCurrentSlice], mMargin, mVSpace, mBg.Width, mBar.Width, mRMargin);
			// Scroll bar position
			mDrag.DrawLine(_g, getWidth() - 5, - 1, 5, ((mCurrentSlice + 1) * getHeight()) / mSlices.length);
			mDrag.Fill();
		}

	}

	// Splits the text into screen-high slices of wrapped lines
	protected String[] GetSlices(String _text) {
	  String[] oParagraph = mSi.GetParagraph(_text, mBg.Width, mBar.Width, mRMargin);
	  Vector oVector = new Vector();

	  int row_height_cnt = 0;
	  String oOutput = "";
	  for (int i = 0; i < oParagraph.length; i++) {
		  oOutput += oParagraph[i] + "\n";
		  row_height_cnt += (mSi.mFont.getHeight() + mVSpace);
		  // The usable height is the page height minus one font height and 4. For height 100, font
		  // 12 and vspace 2 the limit is 84, and each row adds 14. Six rows reach 84, which still
		  // fits. The seventh makes 98, and 98-2=96 is still over the limit, so the first six rows
		  // close the slice and the seventh row starts the next one with a count of 14.
		  if (row_height_cnt > (mBg.Height - (mSi.mFont.getHeight() + 4))) {

			    int oMax = mBg.Height - (mSi.mFont.getHeight() + 4);
			    if ((row_height_cnt-mVSpace) > oMax) {
			    	oVector.addElement(oOutput.substring(0, oOutput.length() - oParagraph[i].length() - 1));
			    	oOutput = oParagraph[i] + "\n";
			    	row_height_cnt = (mSi.mFont.getHeight() + mVSpace);
			    }
			    else {
				    // This branch runs only when the rows fit once the trailing gap is ignored, so
				    // the last row stays in this slice.
				    oVector.addElement(oOutput);
				    oOutput = "";
				    row_height_cnt = 0;
			    }
		  }
	  }

	  if (oOutput.length()>0) oVector.addElement(oOutput);

	  String[] oAry = new String[oVector.size()];
	  oVector.copyInto(oAry);
	  oVector = null;
	  return oAry;
	}

	public void keyPressed(int _key) {
		int oGameAction = getGameAction(_key);
		
		if ((_key >= Canvas.KEY_NUM0 && _key <= Canvas.KEY_NUM9) || _key == Canvas.KEY_POUND || _key == Canvas.KEY_STAR || oGameAction == Canvas.LEFT || oGameAction == Canvas.RIGHT) {}
		else if (oGameAction == Canvas.UP) {
			if (mCurrentSlice <= 0) return;
			mCurrentSlice--;
		}else if(oGameAction ==Canvas.DOWN) {
			// The bounds checks return before repaint, so no redraw happens at the first or last
			// slice.
			if (mCurrentSlice >= mSlices.length - 1) return;
			mCurrentSlice++;
		}
		repaint();
	}
}
