/*
 * Multi-tap entry box for a slot name or a seven-digit number; open must run first to set the mode
 * and size the dialog. handleKey is called once per frame with the frame time and a bitmask of
 * pressed keys. Repeated presses of one key cycle its characters, and a different key or a timeout
 * commits the pending one. Bit 1 deletes, 0x8000 toggles case in word mode, and any bit of
 * 0x200010 confirms once resolveAction accepts the text. paint draws the dialog, a cursor box and
 * the text, and hints go to a menu item's label.
 */
import javax.microedition.lcdui.Graphics;

public class T9Input
{
	private Rect dialog = new Rect();
	private int cursorPos;
	private boolean upperCase;
	private boolean wordMode;
	private int lastKey;
	public String keyChars;
	private int pressCount;
	private T9Key[] keys;
	private int ellapsed;
	private int maxLength;
	private String text;
	private int pendingState;
	public String cursorChar;
	public String displayText;
	public String prefix;
	public String lowerText;
	public String lowerArg;

	public T9Input()
	{
		upperCase = false;
		lastKey = -1;
		pressCount = 0;
		text = "";
		cursorPos = 0;
		wordMode = true;
		maxLength = 7;
		ellapsed = 0;
		keys = new T9Key[11];

		for(int i = 0; i < 11; ++i)
			keys[i] = new T9Key();

		// Each key gets lower-case, upper-case and digit-mode characters plus its mask bit. The
		// space key's bit 0x8000 is also read as the case toggle in word mode.
		keys[0].setup("0", "0", "0", 32);
		keys[1].setup("1", "1", "1", 64);
		keys[2].setup("abc2", "ABC2", "2", 128);
		keys[3].setup("def3", "DEF3", "3", 256);
		keys[4].setup("ghi4", "GHI4", "4", 512);
		keys[5].setup("jkl5", "JKL5", "5", 1024);
		keys[6].setup("mno6", "MNO6", "6", 2048);
		keys[7].setup("pqrs7", "PQRS7", "7", 4096);
		keys[8].setup("tuv8", "TUV8", "8", 8192);
		keys[9].setup("wxyz9", "WXYZ9", "9", 16384);
		keys[10].setup(" ", " ", "", 32768);

		pendingState = 0;
	}

	public boolean open(int x, int y, int width, int height, boolean word)
	{
		int charWidth;

		this.wordMode = word;

		if(wordMode)
		{
			maxLength = 7;
			charWidth = Game.getInstance().fontRenderer.textWidth(5, "W");
		}
		else
		{
			maxLength = 7;
			charWidth = Game.getInstance().fontRenderer.textWidth(5, "8");
		}
		text = "";
		lastKey = -1;
		upperCase = false;
		pressCount = 0;
		int dialogWidth;

		// Room for maxLength characters plus three spare widths: with a character width of 8 that
		// is 80 pixels, or 96 in digit mode.
		dialogWidth = charWidth * 3 + charWidth * maxLength;
	
		// digit mode leaves room for the two separators
		if(!wordMode)
			dialogWidth += charWidth * 2;
			
		final int dialogHeight = 2 * charWidth + Game.getInstance().fontRenderer.lineHeight(5);

		cursorPos = 0;

		dialog.x = (width - dialogWidth) / 2 + x;
		dialog.y = (height - dialogHeight) / 2 + y;
		dialog.width = dialogWidth;
		dialog.height = dialogHeight;

		showHint(0);

		return true;
	}

	public void paint(Graphics g)
	{
		displayText = "";
		
		if(!wordMode)
		{
			for(int i = 0; i < text.length(); ++i)
			{
				// Seven digits "1234567" display as "123-456-7".
				if(i == 3 || i == 6)
					displayText += "-";
					
				displayText += text.charAt(i);
			}
		}
		else
			displayText = text;
			
		final int h = Game.getInstance().fontRenderer.lineHeight(5);

		DrawUtil.clipRect(g, 0, 0, 175, 219);
		DrawUtil.fillRectangle(g, dialog, 0);
		DrawUtil.drawRectangle(g, dialog, 16777215);

		int mid = dialog.x + dialog.width / 2;
		final int top = dialog.y + (dialog.height - h >> 1);
		final Rect elementRect = new Rect();

		elementRect.width = Game.getInstance().fontRenderer.capHeight(5);
		elementRect.x = mid + Game.getInstance().fontRenderer.textWidth(5, displayText) / 2;

		boolean openState = false;

		// With a character under the cursor, the box takes that character's width and sits against
		// the right end of the text. Otherwise it keeps the cap-height width, and both the box and
		// the text midpoint shift left by it.
		if(text.length() > 0)
		{
			if(cursorPos < text.length())
			{
				cursorChar = text.substring(cursorPos, cursorPos + 1);
				elementRect.width = Game.getInstance().fontRenderer.textWidth(5, cursorChar);
				elementRect.x -= elementRect.width;
			}
			else
				openState = true;
		}
		else
			openState = true;

		// cursor sits after the last character
		if(openState)
		{
			elementRect.x -= elementRect.width + 0;
			mid -= elementRect.width + 0;
		}

		elementRect.y = top;
		elementRect.height = h;
		DrawUtil.clipRect(g, 0, 0, 175, 219);
		DrawUtil.fillRectangle(g, elementRect, 0x55CC);

		if(text.length() >= 1)
			Game.getInstance().fontRenderer.drawText(g, 5, displayText, mid, top, 2);
	}

	public void commitText()
	{
		// Text is upper-cased in both modes, but only word mode stores it.
		text = text.toUpperCase();
		if (wordMode)
		{
			// store the entered name in the current entry
			Game.getInstance().transitions.slots[Game.getInstance().saveData.selectedSlot].setName(text);
		}
	}

	private boolean matches(String other)
	{
		lowerText = text.toLowerCase();
		lowerArg = other.toLowerCase();

		return lowerText.compareTo(lowerArg) == 0;
	}

	private int resolveAction()
	{
		// Codes: 2 for empty or blank text, 1 when the name equals that of another of the eight
		// slots ignoring case, 3 for a digit entry shorter than maxLength, and 0 to accept.
		if(text.length() == 0 || text.trim().equals(""))
			return 2;

		if(text.length() == 0)
			return 2;
		
		if(wordMode)
		{
			for(int i = 0; i < 8; ++i)
			{
				if (i != Game.getInstance().saveData.selectedSlot)
				{
				if(matches(Game.getInstance().transitions.slots[i].getName()))
					return 1;
				}
			}
		}
		else if(text.length() != maxLength)
			return 3;
			
		return 0;
	}

	public boolean handleKey(int elapsed, int keys_pressed)
	{
		for(int j = 0; j < 11; ++j)
		{
			T9Key key = keys[j];

			// A key counts only when all of its mask bits are set in keys_pressed.
			if((keys_pressed & key.mask) == key.mask)
			{
				keyChars = key.getChar(0, upperCase, wordMode);

				boolean fc = false;

				// A blank character on blank text ends the whole call with false, skipping delete,
				// pending and confirm handling, so text cannot start with a blank.
				if(keyChars.trim().equals("") && text.trim().equals(""))
					return false;
				
				if(keyChars == " " && text.length() > 0)
					fc = true;
				else if(keyChars.length() == 1)
					fc = true;
					
				if(fc)
				{
					showHint(0);
				
					// The same key again advances pressCount and restarts the 2000 ms timer. A
					// different key first writes the pending character at cursorPos and advances
					// the cursor, and that new key becomes pending. If the text is already full,
					// the pending character is dropped and the key scan stops.
					if(lastKey == j)
					{
						pressCount += 1;
						ellapsed = 2000;
						pendingState = 1;
					}
					else
					{
						// another key: commit the pending character first
						if(pendingState == 1)
						{
							if(cursorPos == maxLength)
							{
								pendingState = 0;
								ellapsed = 0;
								break;
							}

							text = text.substring(0, cursorPos++);
							text += keys[lastKey].getChar(pressCount, upperCase, wordMode);
							ellapsed = 2000;
							upperCase = false;
							pressCount = 0;
						}
						else
						{
							pendingState = 1;
							ellapsed = 2000;
						}

						lastKey = j;
						pressCount = 0;
					}
				}
			}
		}

		if (wordMode)
		{
			if((keys_pressed & 0x8000) == 0x8000)
				upperCase = !upperCase;
		}

		if((keys_pressed & 1) == 1)
		{
			lastKey = -1;
			upperCase = false;

			// While a character is pending, delete discards it without moving the cursor;
			// otherwise it removes the last character and steps the cursor back.
			if(pendingState == 1)
			{
				if(text.length() > 0)
				{
					text = text.substring(0, text.length() - 1);
					ellapsed = 0;
					pendingState = 0;
					pressCount = 0;
				}
			}
			else
			{
				if(text.length() > 0)
					text = text.substring(0, text.length() - 1);

				if(cursorPos > 0)
					cursorPos -= 1;
			}
		}

		switch(pendingState)
		{
		case 1:
			if(cursorPos == maxLength)
			{
				pendingState = 0;
				ellapsed = 0;
				break;
			}

			// The pending character is rewritten at cursorPos every frame, so the preview follows
			// pressCount. With 50 ms frames the 2000 ms timer drops below zero on the 41st frame
			// and commits it; digit mode commits at once.
			prefix = text.substring(0, cursorPos);
			text = prefix + keys[lastKey].getChar(pressCount, upperCase, wordMode);
			ellapsed -= elapsed;

			if(ellapsed < 0 || !wordMode)
			{
				ellapsed = 0;
				pendingState = 0;
				cursorPos += 1;
				pressCount = 0;
				upperCase = false;
				lastKey = -1;
			}

			break;
		}
		
		if((keys_pressed & 0x200010) != 0)
		{
			switch(resolveAction())
			{
			case 0:
				commitText();
				showHint(0);
				return true;
			case 1:
				showHint(2);
				return false;
			case 2:
				showHint(1);
				return false;
			case 3:
				showHint(3);
				return false;
			}
		}

		return false;
	}

	private void showHint(int cmd)
	{
		// Hints appear only in word mode. Commands 1 and 2 select their own menu texts, and 0, 3
		// or any other value use the default one.
		if(!wordMode)
			return;

		int face;

		switch(cmd)
		{
		case 1:
			face = 250;
			break;

		default:
		case 0:
			face = 249;
			break;

		case 2:
			face = 248;
			break;
		}
		
		Game.getInstance().levelState.getItems()[MenuData.nameHintItem.stateIndex].setLabel(Game.getInstance().mainMenu.getText((char)face)[0]);
	}
}
