/*
 * Draws single frames out of one PNG that stores all of a sheet's frames side by side, in a row or
 * a column as FrameData says. setFrameData must come first to size the per-frame arrays, then
 * loadImage reads the image and records where each frame starts along the strip, and only then can
 * frames be painted. Painting clips to the frame's rectangle and draws the whole image shifted
 * back by that start, so only that frame shows; paintFrame and drawFrameOver also add the painted
 * rectangle to the screen stack's transition.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {

    private Image			image;
    private int[]			frameX;
    private int[]			frameY;
    private int[]			frameOffsets;
    public FrameData	frameData;
	private Image           scaledImage = null;
	
    public SpriteSheet() {
        image = null;
        frameX = null;
        frameY = null;
        frameData = null;
    }

    public void setFrameData(FrameData resource) {
        frameData = resource;
        char count = frameData.frameCount();
        // Dropping image and scaledImage forces the next loadImage to read the new sheet.
        image = null;
        frameX = new int[count];
        frameY = new int[count];
        frameOffsets = new int[count];
        scaledImage = null;
        for (int i = 0; i < count; i++) {
            frameX[i] = 0;
            frameY[i] = 0;
            frameOffsets[i] = 0;
        }
    }

    /**
     * Returns at once when already loaded. After a load error or out-of-memory the image stays
     * null, so the call returns false. Offsets are running sums of the previous frames' widths
     * (row) or heights (column): widths 10, 12, 8 give offsets 0, 10, 22. If that pass throws, the
     * image is dropped and the call also fails.
     */
    public boolean loadImage() {
        if (isLoaded()) {
            return true;
        }
        try {
            image = Image.createImage("/" + frameData.imageName()+ ".png");         
        } catch (Exception e) {
            return false;
        } catch (OutOfMemoryError me) {
            System.out.println("OOM: /" + frameData.imageName()+ ".png" + Runtime.getRuntime().freeMemory());
            System.gc();
            try {
                Thread.sleep(100);
            } catch (Exception ignored) {
            }
            System.gc();
        }
        int offset = 0;
        try {
            for (int i = 0; i < frameData.frameCount(); i++) {
                frameOffsets[i] = offset;
                if (frameData.isHorizontal()) {
                    offset += frameData.widths[i];
                } else {
                    offset += frameData.heights[i];
                }
            }
        } catch (Exception e) {
            image = null;
        }
        return isLoaded();
    }

    public void unloadImage() {
		if (image != null)
			System.out.println("\n\nstart to unload image /res/s" + frameData.imageName()+ ".png");
        image = null;
		scaledImage = null;
        System.gc();
    }

    public boolean isLoaded() {
		if (image == null)
		{
			return false;
		}
		else
		{
			return true;
        }
    }

    public int firstFrameWidth() {
        return frameData.widths[0];
    }

    public int firstFrameHeight() {
        return frameData.heights[0];
    }

    public int frameWidth(int frame) {
        return frameData.widths[frame];
    }

    public int frameHeight(int frame) {
        return frameData.heights[frame];
    }

    /**
     * The x offset setFrameOffset gave the frame; frameSpan gives its y offset.
     */
    public int frameStart(int frame) {
        return frameX[frame];
    }

    public int frameSpan(int frame) {
        return frameY[frame];
    }

    public void setFrameOffset(int frame, int x, int y) {
        frameX[frame] = x;
        frameY[frame] = y;
    }

    /**
     * Places the frame by adding its FrameData x and y to the given position; the frame index is
     * returned unchanged.
     */
    public int drawFrame(Graphics g, int unused, int dx, int y, int frame) {
        paintFrame(g, frame, dx + frameData.frameX[frame], y + frameData.frameY[frame]);
		return frame;
    }
    
    // clips to frame "area", repaints the background there, then draws "frame" on top
    public int drawFrameOver(Graphics g, SpriteSheet background, int unused, int dx, int y, int frame, int area) {
        int result = frame;
        // The dirty rectangle and both draws happen only when DrawUtil.clipRect accepts the area;
        // background frame 0 is drawn raw at the origin, so it fills only the clipped area.
        if(DrawUtil.clipRect(g, dx + frameData.frameX[area], y + frameData.frameY[area], frameData.widths[area], frameData.heights[area]))
			{
				Game.getInstance().screenStack.getTransition().include(dx + frameData.frameX[area],y + frameData.frameY[area], 
				dx + frameData.frameX[area] + frameData.widths[area] - 1, y + frameData.frameY[area] + frameData.heights[area] - 1);
				background.paintFrameRaw(g, 0, 0, 0);
				this.paintFrameClipped(g, frame, dx + frameData.frameX[frame], y + frameData.frameY[frame]);
			}
        return result;
    }		

    public int frameLeft(int frame, int dx) {
        return dx + frameData.frameX[frame];
    }

    /**
     * Edges are inclusive: frame x 3 and width 10 at dx 20 give left 23 and right 32.
     */
    public int frameRight(int frame, int dx) {
        return dx + frameData.frameX[frame] + frameData.widths[frame] - 1;
    }

    public int frameTop(int frame, int y) {
        return y + frameData.frameY[frame];
    }

    public int frameBottom(int frame, int y) {
        return y + frameData.frameY[frame] + frameData.heights[frame] - 1;
    }

    /**
     * Anchor 20 is TOP|LEFT. With a row strip and frame offset 22, drawing at dx 50 puts the image
     * at 28, so the frame starts at 50 and the clip hides its neighbours.
     */
    public void paintFrame(Graphics g, int frame, int dx, int y) 
	{
		if (DrawUtil.clipRect(g, dx, y, frameData.widths[frame], frameData.heights[frame]))
		{
			if(frameData.isHorizontal())
				g.drawImage(image, dx - frameOffsets[frame], y, 20);
			else
				g.drawImage(image, dx, y - frameOffsets[frame], 20);
			Game.getInstance().screenStack.getTransition().include(dx,y, dx + frameData.widths[frame] - 1, y + frameData.heights[frame] - 1);
		}
    }
	
	public void paintFrameClipped(Graphics g, int frame, int dx, int y) 
	{
		if (DrawUtil.clipRect(g, dx, y, frameData.widths[frame], frameData.heights[frame]))
		{	if(frameData.isHorizontal())
				g.drawImage(image, dx - frameOffsets[frame], y, 20);
			else
				g.drawImage(image, dx, y - frameOffsets[frame], 20);
		}
    }

    /**
     * No clip is set here, so callers must clip first, as drawFrameOver and drawText do, or
     * neighbouring frames show.
     */
    public void paintFrameRaw(Graphics g, int frame, int dx, int y) 
	{
        if(frameData.isHorizontal())
            g.drawImage(image, dx - frameOffsets[frame], y, 20);
        else
            g.drawImage(image, dx, y - frameOffsets[frame], 20);
    }

    public int frameCount() {
        return frameData.frameCount();
    }

    public FrameData getFrameData() {
        return frameData;
    }
}
