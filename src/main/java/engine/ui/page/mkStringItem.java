/*
 * Wraps text and draws it. GetParagraph breaks each newline-separated line into pieces no wider
 * than the width left after the scroll bar and right margin, putting that line's notice tag in
 * front of every piece. Draw paints the pieces one row apart with the tags removed, in dark orange
 * if flag is 1, otherwise red if mStatus is 1, otherwise black.
 */
package engine.ui.page;

import engine.io.mkCommon;
import engine.ui.Color;
import engine.ui.loading_screen.BAR;
import engine.ui.loading_screen.LABEL;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class mkStringItem extends LABEL {
  public BAR mBar = new BAR();

  public int mStatus=0;
  public int flag=0;
  public String mheader="";

  public void Draw(Graphics _g, String _text, int _x, int _vspace, int _bg_width, int _bar_width, int _rmargin) {
	  Draw(_g, _text, _x, _vspace, _bg_width, _bar_width, _rmargin, mkPage.MODE.NORMAL);
  }

  public void Draw(Graphics _g, String _text, int _x, int _vspace, int _bg_width, int _bar_width, int _rmargin, int _mode) {
    G = _g;
    X = _x;
    Text = _text;

    String[] oParagraph = GetParagraph(_bg_width, _bar_width, _rmargin);

	G.setFont(mFont);

	if (flag==1) G.setColor(Color.DarkOrange);
    else if (mStatus==1) G.setColor(Color.Red);
    else G.setColor(Color.Black);

	System.out.println("color--->"+G.getColor());

	for (int i = 0; i < oParagraph.length; i++) {
		// With font height 12 and vspace 2, row 2 is drawn at y 28, or at 44 in the header modes.
		int oY = (i * (mFont.getHeight() + _vspace));
		
		// These modes leave room for a header line
		if (_mode == mkPage.MODE.REPRINT || _mode == mkPage.MODE.BUY || 
			_mode == mkPage.MODE.PASS || _mode == mkPage.MODE.REVIEW)
			oY += mFont.getHeight() + 4;
		
		G.drawString(mkCommon.EliminateNoticeTag(oParagraph[i]), _x, oY, Graphics.TOP | Graphics.LEFT);
	}
  }

  public String[] GetParagraph(String _text, int _bg_width, int _bar_width, int _rmargin) {
	    Text = _text;
	    
	    return GetParagraph(_bg_width, _bar_width, _rmargin);
  }

  // Wraps each line of Text to the available width, keeping its notice tag on every wrapped part
  public String[] GetParagraph(int _bg_width, int _bar_width, int _rmargin) {
    String[] oTemp = mkCommon.Split(Text, "\n");
    Vector oVector = new Vector();
      
    for (int i = 0; i < oTemp.length; i++) {
    		String oNoticeTag = mkCommon.GetNoticeTag(oTemp[i]);
    		String oText = mkCommon.EliminateNoticeTag(oTemp[i]);
    		
    		StringBuffer oSb = new StringBuffer();
    		oSb.setLength(0);
    		
    		for (int j = 0; j < oText.length(); j++) {
    			oSb.append(oText.charAt(j));
    			// A character that makes the piece too wide is taken off, the piece is emitted,
    			// and that character starts the next piece. With width 240, bar 5 and margin 1 the
    			// limit is 234 pixels.
    			if (mFont.stringWidth(oSb.toString()) > _bg_width - _bar_width - _rmargin) {
    				oSb.deleteCharAt(oSb.length() - 1);
    				oVector.addElement(oNoticeTag + oSb.toString());
    				oSb.setLength(0);
    				oSb.append(oText.charAt(j));
    			}	
    		}
    	    // An empty source line leaves the buffer empty, so blank lines produce no entry.
    	    if (oSb.length() > 0) oVector.addElement(oNoticeTag + oSb.toString());
    	    oSb = null;
    }

    String[] oAry = new String[oVector.size()];
    oVector.copyInto(oAry);
    oVector = null;
    return oAry;
  }
}
