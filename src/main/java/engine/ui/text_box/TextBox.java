/*
 * A single-line text field for keypad input. Keys map to characters that are inserted at
 * CaretIndex into CurrentText, and CurrentString is refreshed after every edit. Insertions and
 * Empty call UpdateCaretPosition, which scrolls the text through TranslationX to keep the caret in
 * view. Draw paints the shifted text, masks whatever falls outside the box, and shows x characters
 * in PASS mode.
 */
package engine.ui.text_box;

import engine.io.mkImage;
import engine.ui.Color;
import engine.ui.page.mkPage;
import engine.util.mkSystem;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextBox {

	public Font mFont = null;
	public int mWidth = 0; 
	public int mHeight = 0; 
	public int CaretIndex = 0; 
	public int X = 0;
	public int Y = 0;
	public boolean mOnFocus = false;
    public int mMode = 0; 
	
    private static final char KEY_NUM1_CHARS[] = { '1' };
    private static final char KEY_NUM2_CHARS[] = { '2' };
    private static final char KEY_NUM3_CHARS[] = { '3' };
    private static final char KEY_NUM4_CHARS[] = { '4' };
    private static final char KEY_NUM5_CHARS[] = { '5' };
    private static final char KEY_NUM6_CHARS[] = { '6' };
    private static final char KEY_NUM7_CHARS[] = { '7' };
    private static final char KEY_NUM8_CHARS[] = { '8' };
    private static final char KEY_NUM9_CHARS[] = { '9' };
    private static final char KEY_NUM0_CHARS[] = { '0' };
    private static final char KEY_STAR_CHARS[] = { '+' };    
    private static final char KEY_SHAR_CHARS[] = {'#'};
    
    private static final int STYLES[] = { Font.STYLE_PLAIN, Font.STYLE_BOLD,
		Font.STYLE_ITALIC };

    private static final int SIZES[] = { Font.SIZE_SMALL, Font.SIZE_MEDIUM,
    		Font.SIZE_LARGE };

    private static final int FACES[] = { Font.FACE_SYSTEM,
    		Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL };
	
	public StringBuffer CurrentText = new StringBuffer();
	public String CurrentString = "";	
	/**
	 * Horizontal scroll for text and caret; 23 is also the left bound used by UpdateCaretPosition.
	 */
	public int TranslationX = 23;
    private int CaretLeft = 0;
    private int mScreenWidth = 0; 
    
    public TextBox() {
   		mFont = mkSystem.mFont;        
   		mWidth = 50;
   		mHeight = mFont.getHeight();
    }
    
	public TextBox(int _x, int _y, int _width, int _height, boolean _with_border) {
		// Calls this() first so that mFont is set before getHeight is used below.
		this();
		X = _x;
		Y = _y;	
		// The width is the screen width minus three times X, so 240 and 10 give 210; a height of 0
		// means the font height plus 1.
		mWidth = _width - _x * 3;
		mHeight = (_height == 0) ? mFont.getHeight() + 1 : _height;	
		CaretLeft = X;
		mScreenWidth = _width;
	}

	/**
	 * Star gives '+' and pound gives '#'; any other key returns null, which WriteKeyPressed
	 * ignores.
	 */
	public char[] GetChars(int key) {
		switch (key) {
		case Canvas.KEY_NUM1:
			return KEY_NUM1_CHARS;

		case Canvas.KEY_NUM2:
			return KEY_NUM2_CHARS;

		case Canvas.KEY_NUM3:
			return KEY_NUM3_CHARS;

		case Canvas.KEY_NUM4:
			return KEY_NUM4_CHARS;

		case Canvas.KEY_NUM5:
			return KEY_NUM5_CHARS;

		case Canvas.KEY_NUM6:
			return KEY_NUM6_CHARS;

		case Canvas.KEY_NUM7:
			return KEY_NUM7_CHARS;

		case Canvas.KEY_NUM8:
			return KEY_NUM8_CHARS;

		case Canvas.KEY_NUM9:
			return KEY_NUM9_CHARS;

		case Canvas.KEY_NUM0:
			return KEY_NUM0_CHARS;

		case Canvas.KEY_STAR:
			return KEY_STAR_CHARS;
			
		case Canvas.KEY_POUND:
			return KEY_SHAR_CHARS;	
			
		}

		return null;
	}
	
	private String GetImageUrl(){
		if(mMode == mkPage.MODE.PASS){  
			return "key";
		}else{
			return "phone_book";
		}
	}
	 
    public boolean ISClearKey(int _key){
    	if(_key == -8){        
            return true;
        }
        return false;
    }
    
    /**
     * Removes the character before the caret; does nothing when the caret is at 0 or the text is
     * empty.
     */
    public void ClearChar(){
		if(CurrentText.length() > 0 && CaretIndex > 0 ){
			CaretIndex--;			
			CurrentText.deleteCharAt(CaretIndex);			
			CurrentString = CurrentText.toString();   
		}		
    }
    
    public void UpdateCaretPosition() {    	
    	// Caret x is the pixel width of the text before the caret plus 5. If shifting it leaves it
    	// left of 23 or right of mWidth, the scroll puts it on that edge: with mWidth 210,
    	// CaretLeft 250 and TranslationX 23, the sum 273 is too large, so TranslationX becomes
    	// -40.
    	CaretLeft = mFont.substringWidth(CurrentString, 0, CaretIndex) + 5;
    	
        if (CaretLeft + TranslationX < 23)
            TranslationX = -CaretLeft + 23;
        else if (CaretLeft + TranslationX > mWidth)
            TranslationX = mWidth - CaretLeft;
    }
	
	public void WriteKeyPressed(int _key) {
		char[] oChars = GetChars(_key);					
		if (oChars != null) {			
			CurrentText.insert(CaretIndex, oChars[0]);
			CaretIndex++;
			CurrentString = CurrentText.toString();
			UpdateCaretPosition();	
		}
	}
	
	public void Insert(String _val) {		
		// Each character goes in at CaretIndex + i, which keeps their order: "12" with the caret
		// at 1 plus "ab" gives "1ab2" and a caret of 3. A null _val throws.
		char[] oChar = _val.toCharArray(); 
		for(int i=0; i < oChar.length; i++)
			CurrentText.insert(CaretIndex + i, oChar[i]);
		
		oChar = null;
		CurrentString = CurrentText.toString();
		CaretIndex += _val.length();  
		UpdateCaretPosition();
	}
	
	public void Empty(){
		CurrentText.setLength(0);
		CurrentString = "";	
		CaretIndex = 0;
		UpdateCaretPosition();
	}
	
	/**
	 * One 'x' per character, so "123" shows as "xxx".
	 */
	private String PasswordFormat(String _val){
		String oOut = "";
		StringBuffer oSb = new StringBuffer();
		char[] oChar = _val.toCharArray(); 
		for(int i=0; i < oChar.length; i++)
			oSb.insert(i, "x");
		
		oChar = null;
		oOut = oSb.toString();
		oSb = null;
		return oOut;
	}
		
	public void Draw(Graphics _g, int _status) {
		_g.setColor(Color.White);
		_g.fillRect(X, Y, mWidth, mHeight);
		_g.setFont(mFont);		
		_g.setColor(Color.Black);	
		// Text and caret are drawn shifted, and the shift is undone before the masks so that those
		// use screen coordinates.
		_g.translate(TranslationX, 0);
		_g.drawString( (mMode == mkPage.MODE.PASS) ? PasswordFormat(CurrentString) : CurrentString, X, Y, Graphics.LEFT|Graphics.TOP);
		_g.drawLine(CaretLeft, Y + 1, CaretLeft, Y + mHeight - 1);
		_g.translate(-TranslationX, 0);
		// Drawn after the text, these strips hide what has scrolled past the box. The margins use
		// VoidBG when _status is 1 and white otherwise, and an 18-pixel white strip at X clears
		// room for the icon.
		_g.setColor(_status == 1 ? Color.VoidBG : Color.White);
		_g.fillRect(0, Y, X, mHeight);
		_g.setColor(Color.White);
		_g.fillRect(X, Y, 18, mHeight);
		_g.setColor(_status == 1  ? Color.VoidBG : Color.White);
		_g.fillRect(mScreenWidth - X * 2, Y, X * 2, mHeight);

		if (mOnFocus)
			_g.setColor(Color.Red); 
		else
			_g.setColor(Color.Black);	
		
		_g.drawRect(X, Y, mWidth, mHeight);
		// The icon is requested from mkImage on each call, key.png in PASS mode and phone_book.png
		// otherwise, and is drawn last so it sits on top.
		_g.drawImage(mkImage.Create("/images/" + GetImageUrl() + ".png"), X + 1, Y, Graphics.LEFT | Graphics.TOP);
	}

}
