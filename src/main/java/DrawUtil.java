/*
 * Static drawing helpers shared by the screens: placing and picking SpriteSheet frames, and
 * drawing coloured rectangles and lines whose area is also handed to the current screen
 * transition. A clip window kept in static fields limits clipRect, which intersects each request
 * with it before setting the Graphics clip. resetClip sets both the window and the Graphics clip
 * to the full 176 by 220 screen. setClipBounds changes only the window, so it takes effect at the
 * next clipRect call.
 */
import javax.microedition.lcdui.Graphics;

public class DrawUtil
{
	private static int clipTop = 0;
	private static int clipBottom = 0;
	private static int clipLeft = 0;
	private static int clipRight = 0;
	
	public static final int[] offsets = {0,0,1,1,0,0,-1,-1};

	public static int tick = 0;

	/**
	 * Places every frame of the sheet. For frame i it projects a point whose last coordinate is
	 * value when that is nonzero, otherwise margin - i * step, then stores an offset that puts the
	 * frame's pivot on the projected screen point. With margin 60 and four frames, step is 20 and
	 * the coordinates run 60, 40, 20, 0.
	 */
	public static void spreadChars(final SpriteSheet sheet, int margin, int value)
	{
		int step;

		if(sheet.frameCount() > 1)
			step = margin / (sheet.frameCount() - 1);
		else
			step = 0;

		final Viewport viewport = new Viewport();

		for(int i = 0; i < sheet.frameCount(); ++i)
		{
			int x;

			if(value != 0)
			{
				viewport.setWorld(0, FixedMath.toFixed(128), value);
			}
			else
			{
				x = margin - i * step;
				viewport.setWorld(0, FixedMath.toFixed(128), x);
			}

			viewport.project(0);
			
			x = FixedMath.toInt(viewport.screenPos.x);
			final int y = FixedMath.toInt(viewport.screenPos.y);
			final char px = sheet.getFrameData().pivotX[i];
			final char py = sheet.getFrameData().pivotY[i];

			sheet.setFrameOffset(i, x - px, y - py);
		}
	}

	public static void drawLabelAt(final Graphics g, final SpriteSheet sheet, final int x, final int y, final int value, final int max)
	{
		int clamped;

		if(value < 0)
			clamped = 0;
		else if(value > max)
			clamped = max;
		else
			clamped = value;

		// Higher values pick lower frame indices. With max 100 and five frames the bucket is 25,
		// so value 100 gives frame 0, value 60 gives 40 / 25 = 1, and value 0 gives frame 4.
		final int i = (max - clamped) / (max / (sheet.frameCount() - 1));

		sheet.paintFrame(g, i, x - sheet.getFrameData().pivotX[i], y - sheet.getFrameData().pivotY[i]);
	}

	public static void drawCharAt(final Graphics g, final SpriteSheet sheet, final int x, final int y, final int i)
	{
		sheet.paintFrame(g, i, x - sheet.getFrameData().anchorX[i], y - sheet.getFrameData().anchorY[i]);
	}

	public static void fillRectangle(final Graphics g, final Rect r, final int color)
	{
		g.setColor(color);
		g.fillRect(r.x, r.y, r.width, r.height);
		Game.getInstance().screenStack.getTransition().add(r);
	}

	public static void drawRectangle(final Graphics g, final Rect r, final int color)
	{
		g.setColor(color);
		g.drawRect(r.x, r.y, r.width, r.height);
		Game.getInstance().screenStack.getTransition().add(r);
	}
	

	public static void drawLine(final Graphics g, final Outline r, final int color)
	{
		g.setColor(color);
		g.drawLine(r.x1, r.y1, r.x2, r.y2);
		Game.getInstance().screenStack.getTransition().add(r.bounds());
	}
	
	public static void resetClip(final Graphics g)
	{
		clipTop = 0;
		clipBottom = 219;
		clipLeft = 0;
		clipRight = 175;
		g.setClip(0, 0, 176, 220);
	}

	public static void setClipBounds(final int left, final int right, final int top, final int bottom)
	{
		clipLeft = left;
		clipRight = right;
		clipTop = top;
		clipBottom = bottom;
	}

	/**
	 * Returns false when the rectangle lies wholly outside the window, and then the Graphics clip
	 * stays as it was. Otherwise it clamps the inclusive corners to the window and clips to the
	 * overlap: with the full-screen window, x = -10 and w = 30 give bx = 19, so the clip becomes x
	 * 0, width 20.
	 */
	public static boolean clipRect(final Graphics g, int x, int y, final int w, final int h)
	{
		int bx = x + w - 1;
		int by = y + h - 1;

		if(by < clipTop)
			return false;
			
		if(y > clipBottom)
			return false;
			
		if(bx < clipLeft)
			return false;
			
		if(x > clipRight)
			return false;
			
		if(y < clipTop)
			y = clipTop;
			
		if(by > clipBottom)
			by = clipBottom;
		
		if(x < clipLeft)
			x = clipLeft;
			
		if(bx > clipRight)
			bx = clipRight;
		
		g.setClip(x, y, bx - x + 1, by - y + 1);
		return true;
	}
}
