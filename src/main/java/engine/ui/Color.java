/*
 * Named colour constants, each a 24-bit RGB value written as 0xRRGGBB with red in the top byte,
 * for drawing code to pass wherever an int colour is taken. Pairs such as Black and Black2 or Gold
 * and Gold2 are distinct shades, not aliases of one value.
 */
package engine.ui;

public class Color {
    /**
     * No alpha byte is included, so every value fits in the lower 24 bits.
     */
    public static final int White                   = 0xFFFFFF;
    public static final int Black                   = 0x000000;
    public static final int Black2                  = 0x2E2E2E;
    public static final int SlateGray               = 0x98AFC7;
    public static final int PVRed1                  = 0xF778A1;
    public static final int DarkRed                 = 0xB40404;
    public static final int Red                     = 0xFF0000;
    public static final int VoidBG                  = 0xFFE4E1;
    public static final int Gray                    = 0xA0A0A0;
    public static final int DarkGray                = 0x696969;
    public static final int PlainYellow             = 0xFFEA59;
    public static final int LightYellow             = 0xF3F781;
    public static final int DarkYellow              = 0xFFDE00;
    public static final int DarkOrange              = 0xFFA500;
    public static final int Blue                    = 0x0000FF;
    public static final int DarkBlue                = 0x0000CD;
    public static final int LightBlue               = 0x6495ED;
    public static final int LightBlue2              = 0xA9E2F3;
    public static final int SkyBlue                 = 0x87CEFA;
    public static final int DarkPurple              = 0x6A0888;
    public static final int LightPurple             = 0xDA81F5;
    public static final int Gold                    = 0xFDD017;
    public static final int Gold2                   = 0xFBB917;

}
