/*
 * Scrollable text box. show lays out a ScrollText inside the rectangle, leaving room for a line
 * above and below it. paint draws the text, optional bottom-row labels and bobbing up and down
 * arrows. handleInput turns keys into scrolling and a result code. dismiss clears the text view,
 * after which paint draws nothing and handleInput returns 0.
 */
import javax.microedition.lcdui.Graphics;

public class PagedTextPanel
{
	public Rect rect;
	public ScrollText textView = null;
	public String topLabel;
	public String bottomLabel;
	public boolean arrowsEnabled;
	public int centerX;
	public int topY;
	public int downArrowX;
	public int downArrowY;
	public int animPhase;
	private int fontId;
	public int alignment;

	public PagedTextPanel()
	{
		super();
		rect = new Rect();
	}

	public void dismiss()
	{
		textView = null;
	}

	public void show(int x, int y, int w, int h, String text, int fontId, int alignment, String topLabel, String bottomLabel, boolean arrowsEnabled)
	{
		textView = new ScrollText();

		this.fontId = fontId;
		this.alignment = alignment;
		this.topLabel = topLabel;
		this.bottomLabel = bottomLabel;
		this.arrowsEnabled = arrowsEnabled;
		animPhase = 0;

		final int arrowW = Game.getInstance().fontRenderer.capHeight(this.fontId);
		final int lineH = Game.getInstance().fontRenderer.lineHeight(this.fontId);

		rect.x = x;
		rect.y = y;
		rect.width = w;
		rect.height = h;

		// text area height, rounded down to whole lines
		final int textH = (this.rect.height - 2 * lineH - 4) / lineH * lineH;

		this.centerX = this.rect.x + (this.rect.width >> 1);
		this.topY = this.rect.y + 9;
		this.downArrowX = this.centerX;
		this.downArrowY = this.rect.y + this.rect.height - lineH + 3;
		// The text area is one cap height narrower than the box, starts half of that in from the
		// left and is centred vertically. With height 100 and line height 12, textH is (100 - 24 -
		// 4) / 12 * 12 = 72, and the top sits (100 - 72) >> 1 = 14 pixels down.
		this.textView.layout(text, rect.width - arrowW, textH, this.rect.x + (arrowW >> 1), this.rect.y + (this.rect.height - textH >> 1), this.fontId, this.alignment);
	}

	public void paint(Graphics g)
	{
		if(textView == null)
			return;

		textView.paint(g);

		if(topLabel != null)
		{
			final int arrowW = Game.getInstance().fontRenderer.capHeight(this.fontId);
			final int lineH = Game.getInstance().fontRenderer.lineHeight(this.fontId);

			// Both labels go one line height above the 220-pixel screen bottom and differ only in
			// the anchor value passed.
			Game.getInstance().fontRenderer.drawText(g, 0, topLabel, arrowW >> 1, 220 - lineH, 1);
		}
		
		if(bottomLabel != null)
		{
			final int arrowW = Game.getInstance().fontRenderer.capHeight(this.fontId);
			final int lineH = Game.getInstance().fontRenderer.lineHeight(this.fontId);

			Game.getInstance().fontRenderer.drawText(g, 0, bottomLabel, arrowW >> 1, 220 - lineH, 4);
		}

		// The phase advances 239 per paint, and the mask keeps it within 0 to 4095.
		this.animPhase += 239;
		this.animPhase &= 4095;

		// bobbing offset for the scroll arrows
		final int osc = FixedMath.sin(this.animPhase) >> 11;

		if(Game.getInstance().interrupted || Game.getInstance().exiting)
			return;

		if(textView.getScrollPercent() != 0)
		{
			final SpriteSheet arrow = Game.getInstance().fonts.getFont(0);

			// The offset is added for the up arrow and subtracted for the down arrow, so the two
			// bob in opposite directions.
			DrawUtil.drawCharAt(g, arrow, this.centerX - arrow.frameStart(0), this.topY + osc, 0);
		}
		if(!textView.isAtEnd())
		{
			final SpriteSheet arrow = Game.getInstance().fonts.getFont(0);

			DrawUtil.drawCharAt(g, arrow, this.downArrowX - arrow.frameStart(1), this.downArrowY - osc, 1);
		}
	}

	public int handleInput(int k, boolean old_Up, boolean old_Down, boolean old_Left, boolean old_Fire, boolean old_Right)
	{
		int result = 0;

		if(textView == null)
			return 0;

		// Up wins over down, then left or right, then fire. The codes 1 to 4 follow that order,
		// and 0 means none of them was pressed.
		if(old_Up)
		{
			textView.scrollUp();
			result = 1;
		}
		else if(old_Down)
		{
			textView.scrollDown();
			result = 2;
		}
		else if(old_Left == true || old_Right == true)
			result = 3;
		else if(old_Fire == true)
			result = 4;

		return result;
	}
}
