/*
 * Measures and draws text in six font slots, each either a device Font (kind 0) or a SpriteSheet
 * of glyph frames taken from the button set (kind 1). The per-slot arrays, all indexed by font id,
 * are filled by initFonts and then read by textWidth, lineHeight and drawText. A glyph font runs
 * sideways when its dx is nonzero, downward when its dy is positive and upward when it is
 * negative. Characters map to frames by subtracting 32, with lowercase letters moved to frames 63
 * to 88 and higher results sent to the accent tables.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextRenderer {

    private Object[]	fonts = null;
    private int[]		heights = null;
	public char         lastChar;
    private int[]		ascents = null;
    /**
     * 0 for a device Font, 1 for a glyph SpriteSheet; this decides how fonts[i] is cast.
     */
    private int[]		kinds = null;
    private int[]		dxs = null;
    private int[]		dys = null;
    private int[]		offsetX = null;
    private int[]		offsetY = null;
    private boolean[]	italic = null;
    private boolean[]	fixedWidth = null;
    private int			currentFont;
    
    public TextRenderer() {
        ascents = null;
        kinds = null;
        dxs = null;
        dys = null;
        offsetX = null;
        offsetY = null;
        italic = null;
        fixedWidth = null;
        // Loads sprite bank 3, so Game.instance and its sprite banks must already exist when this
        // runs.
        SpriteBank bank = Game.getInstance().spriteBanks[3];
        bank.load();
    }

    public void initFonts() {
        fonts = new Object[6];
        heights = new int[6];
        ascents = new int[6];
        kinds = new int[6];
        dxs = new int[6];
        dys = new int[6];
        offsetX = new int[6];
        offsetY = new int[6];
        italic = new boolean[6];
        fixedWidth = new boolean[6];
		setupFont(4, Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// Each glyph slot gets its spacing and italic flag before setupImageFont, because that
		// method reads them to pick the orientation and scale the italic step.
		setSpacing(0, 1, 0);
		setOffset(0, 0, 1);
		italic[0] = false;
		fixedWidth[0] = true;
		setupImageFont(0, Game.getInstance().buttonSet.getButton(0x2));
		setSpacing(5, 1, 0);
		setOffset(5, 0, 1);
		italic[5] = false;
		fixedWidth[5] = false;
		setupImageFont(5, Game.getInstance().buttonSet.getButton(0x3));
		setSpacing(3, 1, 0);
		setOffset(3, 0, 1);
		italic[3] = true;
		fixedWidth[3] = true;
		setupImageFont(3, Game.getInstance().buttonSet.getButton(2));
		// Slot 1 advances upward (dy -1) and slot 2 downward (dy 1); slots 0, 3 and 5 run left to
		// right.
		setSpacing(1, 0, -1);
		setOffset(1, 1, 0);
		italic[1] = false;
		fixedWidth[1] = true;
		setupImageFont(1, Game.getInstance().buttonSet.getButton(1));
		setSpacing(2, 0, 1);
		setOffset(2, -1, 0);
		italic[2] = false;
		fixedWidth[2] = true;
		setupImageFont(2, Game.getInstance().buttonSet.getButton(0));
    }

    /**
     * Device fonts use stringWidth. Glyph fonts add one advance per mapped character and skip
     * unmapped ones: italic slots use 4 for 'I' and frame 33's width otherwise, sideways fonts use
     * the frame width and vertical fonts the frame height, so the result is a length along the
     * text direction. Other kinds give 0.
     */
    public int textWidth(int fontId, String str) {
        Object font = fonts[fontId];
        switch(kinds[fontId]) {
            case 0:
                return ((Font)font).stringWidth(str);
            case 1:
                int width = 0;
                SpriteSheet accentFont = (SpriteSheet)font;
                for (int i = 0; i < str.length(); i++) {
					int j = glyphIndex(str.charAt(i), fontId);
                    if (j == -1) continue;
					if(italic[fontId]) {
						if(str.charAt(i) == 'I')
							width += 4;
						else
							width += accentFont.frameWidth(33);
					} else if(dxs[fontId] != 0){
							width += accentFont.frameWidth(j);
					} else if(dys[fontId] != 0) {
						width += accentFont.frameHeight(j);
					}
                }
                return width;
        }
        return 0;
    }

    public int capHeight(int fontId) {
        return textWidth(fontId, "A");
    }

    public int textWidthRange(int fontId, String str, int start, int len) {
        return textWidth(fontId, str.substring(start, start + len));
    }

    /**
     * Ascent plus descent plus 3 spare pixels, with one more for slot 5. A glyph font's two parts
     * add up to its first frame's height (its width for vertical fonts), so a 12-pixel frame gives
     * 15.
     */
    public int lineHeight(int fontId) {
		if(fontId == 5)
			return ascents[fontId] + heights[fontId] + 1 + 3;
		else
			return ascents[fontId] + heights[fontId] + 3;
    }

    /**
     * Pixels from the top of a line to the baseline.
     */
    public int getAscent(int fontId) {
        return ascents[fontId];
    }

    public void setFont(int fontId) {
        currentFont = fontId;
    }

    public void drawText(Graphics g, int f, String s, int x, int y, int anch) {
        // the requested font is ignored; font 4 is always used
        f = 4;
        if(f == 0 || f == 1 || f == 2)
			s = s.toUpperCase();
        // With a device font, bit 2 of the anchor centres the string on x, and the clip and white
        // colour are set before drawing at TOP|LEFT.
        if (kinds[f] == 0) {
            g.setFont((Font)fonts[f]);
            if ((anch & 2) != 0) {
                x -= textWidth(f, s) >> 1;
            }
			g.setClip(0, 0, 176, 220);
			g.setColor(0xffffff);
            g.drawString(s, x, y, 20);
            return;
        }
		else
		{
			SpriteSheet img = (SpriteSheet)fonts[f];
			int width = textWidth(f, s);
			int height = lineHeight(f);
			// Anchoring shifts the start along the text direction by half (bit 2) or all (bit 4)
			// of the width; the clip and the dirty rectangle cover the line's box, with width and
			// height swapped for vertical text.
			if(dxs[f] != 0) {
							if ((anch & 2) != 0) {
									x -= width >> 1;
							} else if ((anch & 4) != 0) {
									x -= width;
							}
							if(f == 5)
								g.setClip(x, y, width + 12,  lineHeight(f) - 1);
							else
								g.setClip(x, y, width, height);
							Game.getInstance().screenStack.getTransition().include(x, y, x + width - 1, y + height - 1);
					} else if(dys[f] > 0) {
							if ((anch & 2) != 0) {
									y -= width >> 1;
							} else if ((anch & 4) != 0) {
									y -= width;
							}
							g.setClip(x, y, height, width);
							Game.getInstance().screenStack.getTransition().include(x, y, x + height - 1, y + width - 1);
					} else if(dys[f] < 0) {
							// Upward text is drawn from its bottom, so the box lies to the left of
							// x and ends at y.
							x -= height;
							if ((anch & 2) != 0) {
									y += width >> 1;
							} else if ((anch & 4) != 0) {
									y += width - 1;
							}
							g.setClip(x, y - width, height, width);
							Game.getInstance().screenStack.getTransition().include(x, y - width + 1, x + height - 1, y);
					}
			if(italic[f]) {
					// Each glyph uses the same mapping as glyphIndex, an unmapped one is skipped,
					// and drawing stops as soon as the game is interrupted or exiting; 'I'
					// advances 4 pixels and every other glyph the scaled step from setupImageFont.
					for (int i = 0; i < s.length(); ++i) {
							int glyph = s.charAt(i);
							if(glyph >= 97 && glyph <= 122)
									glyph = glyph - 97 + 63;
							else
									glyph -= 32;
							if (glyph < 0 || glyph >= img.frameCount()) {
									continue;
							}
							if (Game.getInstance().interrupted || Game.getInstance().exiting) {
									break;
							}
							img.paintFrameRaw(g, glyph, x, y);
							if(s.charAt(i) == 'I') 
							{
								x += 4;
							}
							else
							{
								x += dxs[f];
							}
							y += dys[f];
					}
			}
			else
			{
					for(int i = 0; i < s.length(); ++i) 
					{
							int glyph = s.charAt(i);
							// ']' is first treated as code 33, so after the shift below it draws
							// frame 1.
							if(s.charAt(i) == ']')
									glyph = 33;
							if(glyph >= 97 && glyph <= 122)
									glyph = glyph - 97 + 63;
							else
									glyph -= 32;
							// Codes past frame 88 go to the accent tables: slot 5 uses
							// accentGlyph, other slots use fullwidthGlyph and also store the
							// following character in lastChar.
							if(glyph > 88) 
							{
									if(f == 5) {
											glyph = this.accentGlyph(s.charAt(i));
									} 
									else 
									{
											if(i < s.length() - 1) {
													lastChar = s.charAt(i + 1);
											}

											glyph = fullwidthGlyph(s.charAt(i));
									}
							}
							if (glyph < 0 || glyph >= img.frameCount()) {
									continue;
							}
							// For upward text, y moves up by the glyph's height before drawing, so
							// each glyph's bottom sits where the previous one's top was.
							if(dys[f] < 0) {
									y -= img.frameHeight(glyph);
							}
							if(Game.getInstance().interrupted || Game.getInstance().exiting) {
									break;
							}
							img.paintFrameRaw(g, glyph, x, y);
							// Sideways fonts step by the glyph's own width and downward fonts by
							// its height, which matches textWidth's sum.
							if(dxs[f] < 0) {
									x -= img.frameWidth(glyph);
							} else if(dxs[f] > 0) {
									x += img.frameWidth(glyph);
							}
							if(dys[f] > 0) {
									y += img.frameHeight(glyph);
							}
					}
			}
		}

    }

    /**
     * Maps the character's low byte to a glyph frame; anything not listed returns -5, which the
     * caller skips as out of range.
     */
    private int accentGlyph(char ch) {
        System.out.println("               - " + ch + " - " + ch + " - " + (ch & 255));
        switch (ch & 255) {
            case 0xd6:
                return 91;
            case 0xf6:
                return 92;
            case 0xd7:
            case 0xdd:
            default:
                break;
            case 0xdc:
                return 93;
            case 0xfc:
                return 94;
            case 0xdf:
                return 95;
            case 0xc1:
                return 96;
            case 0xe1:
                return 97;
            case 0xc9:
                return 98;
            case 0xe9:
                return 99;
            case 0xcd:
                return 100;
            case 0xed:
                return 101;
            case 0xd3:
                return 102;
            case 0xf3:
                return 103;
            case 0xda:
                return 104;
            case 0xfa:
                return 105;
            case 0xd1:
                return 106;
            case 0xf1:
                return 107;
            case 0xbf:
                return 109;
            case 0xa1:
                return 108;
            case 0xc0:
                return 111;
            case 0xe0:
                return 110;
            case 0xc8:
                return 113;
            case 0xe8:
                return 112;
            case 0xcc:
                return 115;
            case 0xec:
                return 114;
            case 0xd9:
                return 118;
            case 0xf9:
                return 119;
            case 0xd2:
                return 120;
            case 0xf2:
                return 121;
            case 0xc2:
                return 127;
            case 0xe2:
                return 126;
            case 0xca:
                return 116;
            case 0xea:
                return 117;
            case 0xd4:
                return 122;
            case 0xf4:
                return 123;
            case 0xce:
                return 125;
            case 0xee:
                return 124;
            case 0xc4:
                return 89;
            case 0xe4:
                return 90;
            case 0xc7:
                return 128;
            case 0xe7:
                return 129;
        }
        return -5;
    }

    /**
     * Subtracting 65280 and casting to char puts only characters from that code point up within
     * reach of the cases; lower ones wrap, e.g. 123 becomes 379, match nothing and give -5.
     */
    private int fullwidthGlyph(char ch) {
        switch ((char)(ch - 65280)) {
            case 0xe9 :
            case 0xc9 :
                return 66;
            case 0xed :
            case 0xcd :
                return 67;
            case 0xf3 :
            case 0xd3 :
                return 68;
            case 0xfa :
            case 0xda :
                return 69;
            case 0xf1 :
            case 0xd1 :
                return 70;
            case 0xbf :
                return 71;
            case 0xe0 :
            case 0xc0 :
                return 72;
            case 0xe8 :
            case 0xc8 :
                return 73;
            case 0xec :
            case 0xcc :
                return 74;
            case 0xea :
            case 0xca :
                return 75;
            case 0xa1 :
                return 76;
            case 0xf9 :
            case 0xd9 :
                return 77;
            case 0xf2 :
            case 0xd2 :
                return 78;
            case 0xdb :
                return 79;
            case 0xce :
                return 80;
            case 0xc2 :
                return 81;
            case 0xd4 :
                return 82;
            case 0xfc :
            case 0xdc :
                return 63;
            case 0xf6 :
            case 0xd6 :
                return 62;
            case 0xdf :
                return 64;
            case 0xe1 :
            case 0xc1 :
                return 65;
            case 0xe4 :
            case 0xc4 :
                return 61;
        }
        return -5;
    }

    /**
     * Device font slots take their ascent from the baseline position and store the rest of the
     * font height in heights, so the two add up to getHeight.
     */
    private void setupFont(int fontId, int face, int style, int size) {
        setSpacing(fontId, 1, 0);
        setOffset(fontId, 0, 1);
        fonts[fontId] = Font.getFont(face, style, size);
        kinds[fontId] = 0;
        Font f1 = (Font)fonts[fontId];
        heights[fontId] = f1.getHeight() - f1.getBaselinePosition();
        ascents[fontId] = f1.getBaselinePosition();
    }

    /**
     * Orientation comes from the spacing set before: a nonzero dx makes a sideways font sized from
     * the first frame's height, otherwise a nonzero dy makes a vertical font sized from its width.
     * Italic sideways fonts multiply dx and dy by frame 33's size, so with dx 1 and dy 0 each
     * glyph advances by frame 33's width.
     */
    private void setupImageFont(int fontId, SpriteSheet img) {
        fonts[fontId] = img;
        kinds[fontId] = 1;
        if(dxs[fontId] != 0) {
            heights[fontId] = img.firstFrameHeight() - 2;
            ascents[fontId] = 2;
			if(italic[fontId]) {
					dxs[fontId] = dxs[fontId] * img.frameWidth(33);
					dys[fontId] = dys[fontId] * img.frameHeight(33);
			}
        } else if(dys[fontId] != 0) {
            heights[fontId] = img.firstFrameWidth() - 2;
            ascents[fontId] = 2;
        }
    }

    /**
     * Returns -1 for device fonts and for characters with no frame. Example: 'A' (65) gives 33 and
     * 'a' (97) gives 63, while '{' (123) maps past 88, fullwidthGlyph returns -5, and the result
     * is -1.
     */
    private int glyphIndex(int ch, int font) {
        if (kinds[font] != 1) {
            return -1;
        }
        int index = ch;
        SpriteSheet img = (SpriteSheet)fonts[font];
        if(index >= 97 && index <= 122)
            index = index - 97 + 63;
        else
            index -= 32;
        if(index > 88) {
            index = fullwidthGlyph((char)ch);
        }
        if (index < 0 || index >= img.frameCount()) {
            return -1;
        }
        return index;
    }

    private void setSpacing(int fontId, int dx, int dy) {
        dxs[fontId] = dx;
        dys[fontId] = dy;
    }

    private void setOffset(int fontId, int x, int y) {
        offsetX[fontId] = x;
        offsetY[fontId] = y;
    }
}
