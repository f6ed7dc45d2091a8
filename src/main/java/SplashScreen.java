/*
 * Draws a timed startup screen on a fixed 176 by 220 area: while its paint counter is below 25 it
 * shows an image from the resources, then drops it and fades four groups of rectangles in from
 * white, one after another as progress climbs. update adds 2 to progress up to 100 and then asks
 * the screen stack for the credits screen; a held key or getNextScreen jumps progress to 100.
 * SceneList calls paintOverlay before paint, so each frame starts from a white screen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends KeyState
{
	private static final byte[][] bricks;
	/**
	 * Follows the row count of the shared table, which is drawn in full.
	 */
	public static final int brickCount;
	private Image splashImage;
	private byte[][] bandOne;
	private byte[][] bandTwo;
	private byte[][] bandThree;
	/**
	 * Ranges from 0 to 100 and drives both the fades and the move to credits.
	 */
	private int progress;
	private int width;
	private int height;
	private int originX;
	private int originY;
	private int lowerX;
	private int lowerY;
	private byte frameCounter;
	
	public SplashScreen() {
		this.bandOne = new byte[][] { { 4, 28, 1, 2 }, { 5, 26, 1, 6 }, { 6, 25, 7, 8 }, { 8, 24, 2, 1 }, { 13, 26, 1, 6 }, { 14, 28, 1, 2 }, { 7, 33, 5, 1 } };
		this.bandTwo = new byte[][] { { 1, 16, 1, 6 }, { 2, 15, 1, 8 }, { 3, 14, 9, 9 }, { 4, 13, 7, 1 }, { 6, 12, 3, 1 }, { 12, 15, 1, 8 }, { 13, 16, 1, 6 }, { 3, 23, 4, 1 }, { 4, 24, 1, 1 }, { 11, 23, 1, 1 } };
		this.bandThree = new byte[][] { { 5, 7, 1, 4 }, { 6, 5, 1, 5 }, { 7, 4, 1, 6 }, { 8, 3, 1, 7 }, { 9, 2, 1, 9 }, { 10, 1, 1, 10 }, { 11, 1, 2, 11 }, { 13, 0, 1, 13 }, { 14, 0, 1, 14 }, { 15, 0, 1, 16 }, { 16, 1, 2, 17 }, { 18, 2, 2, 15 }, { 20, 3, 1, 13 }, { 21, 4, 1, 11 }, { 22, 6, 1, 7 } };
		this.frameCounter = 0;
	}
	
	/**
	 * With the fixed 176 by 220 size, the origin is (30, 110) and the lower origin is (35, 140).
	 */
	public int reset() {
		this.progress = 0;
		this.height = 220;
		this.width = 176;
		this.originX = this.width / 2 - 58;
		this.originY = this.height / 2;
		this.lowerX = this.originX + 5;
		this.lowerY = this.originY + 30;
		return 0;
	}
	
	public int update(final int n) {
		super.update(n);
		// From 0, fifty updates reach 100; each later update asks for credits again until the
		// switch happens.
		if (this.progress < 100) {
			this.progress += 2;
			if (this.progress > 100) {
				this.progress = 100;
			}
		}
		else {
			Game.getInstance().screenStack.select(Game.getInstance().creditsId);
		}
		// Checked after the step, so a held key makes the next update switch screens.
		if (super.held != 0) {
			this.progress = 100;
		}
		return 0;
	}
	
	public int paint(final Graphics g) {
		final int n = 0;
		final int n2 = 0;
		final int n3 = 176;
		final int n4 = 220;
		final int[] array = new int[4];
		// The image is loaded on the first paint and reused until the counter reaches 25.
		++this.frameCounter;
		if (this.frameCounter < 25) {
			try {
				if (this.splashImage == null) {
					this.splashImage = Image.createImage("/yidong0.png");
					g.drawImage(this.splashImage, 0, 0, 20);
				}
				else {
					g.drawImage(this.splashImage, 0, 0, 20);
				}
			}
			catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		else {
			if (this.splashImage != null) {
				// Runs once after the image phase: the image is dropped, garbage collection
				// requested and the thread paused 50 ms.
				this.splashImage = null;
				System.gc();
				try {
					Thread.sleep(50L);
				}
				catch (InterruptedException ex2) {
					ex2.printStackTrace();
				}
			}
			// Each group starts fading at its own progress value (15, 45, 60, 75) and takes 10
			// points. At progress 50 the steps are 10, 5, 0, 0.
			if (this.progress < 15) {
				array[0] = 0;
			}
			else {
				if (this.progress < 15 || this.progress > 25) {
					array[0] = 10;
				}
				else {
					array[0] = this.progress - 15;
				}
			}
			if (this.progress < 45) {
				array[1] = 0;
			}
			else {
				if (this.progress < 45 || this.progress > 55) {
					array[1] = 10;
				}
				else {
					array[1] = this.progress - 45;
				}
			}
			if (this.progress < 60) {
				array[2] = 0;
			}
			else {
				if (this.progress < 60 || this.progress > 70) {
					array[2] = 10;
				}
				else {
					array[2] = this.progress - 60;
				}
			}
			if (this.progress < 75) {
				array[3] = 0;
			}
			else {
				if (this.progress < 75 || this.progress > 85) {
					array[3] = 10;
				}
				else {
					array[3] = this.progress - 75;
				}
			}
			// n is 0, so with reset's origin of 30 both checks pass and all four groups are drawn.
			if (n != this.originX + 40) {
				// The first group is drawn at layer 0; the other three use layer 1, which shifts
				// them 40 right and 35 up.
				this.drawBricks(g, SplashScreen.bricks, SplashScreen.brickCount, 128, 128, 128, array[0], 0);
			}
			if (n != this.originX) {
				this.drawBricks(g, this.bandOne, 7, 46, 2, 118, array[1], 1);
				this.drawBricks(g, this.bandTwo, 10, 117, 88, 165, array[2], 1);
				this.drawBricks(g, this.bandThree, 15, 192, 176, 224, array[3], 1);
			}
			// Marks the whole 176 by 220 area as changed.
			Game.getInstance().screenStack.getTransition().include(n, n2, n + n3 - 1, n2 + n4 - 1);
		}
		return 0;
	}
	
	public int paintOverlay(final Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, 176, 220);
		return 0;
	}
	
	/**
	 * Called when the screen is left, so the splash counts as finished.
	 */
	public int getNextScreen() {
		this.progress = 100;
		return 0;
	}
	
	// fades the given rectangles from white towards the target colour as the step goes from 0 to 10
	private void drawBricks(final Graphics g, final byte[][] rects, final int count, final int red, final int green, final int blue, final int step, final int layer) {
		// Each channel is (10 - step) * (255 - c) / 10 + c: step 0 gives 255, step 10 gives c. Red
		// 46 at step 5 gives 5 * 209 / 10 + 46 = 150.
		g.setColor((10 - step) * (255 - red) / 10 + red, (10 - step) * (255 - green) / 10 + green, (10 - step) * (255 - blue) / 10 + blue);
		g.setClip(0, 0, 176, 220);
		for (int i = 0; i < count; ++i) {
			if (i < 71) {
				g.fillRect(this.originX + rects[i][0] + 40 * layer, this.originY + rects[i][1] - 35 * layer, rects[i][2], rects[i][3]);
			} else {
				g.fillRect(this.lowerX + rects[i][0], this.lowerY + rects[i][1], rects[i][2], rects[i][3]);
			}
		}
	}
	
	static {
		bricks = new byte[][] { { 1, 13, 12, 2 }, { 11, 12, 1, 1 }, { 11, 0, 3, 14 }, { 16, 2, 3, 13 }, { 17, 1, 3, 2 }, { 18, 0, 13, 2 }, { 29, 1, 3, 2 }, { 19, 7, 11, 2 }, { 30, 2, 3, 13 }, { 35, 1, 3, 14 }, { 36, 0, 3, 1 }, { 38, 1, 2, 1 }, { 38, 2, 3, 3 }, { 39, 5, 3, 3 }, { 40, 8, 3, 2 }, { 41, 10, 5, 3 }, { 42, 13, 3, 2 }, { 44, 8, 3, 2 }, { 45, 5, 3, 3 }, { 46, 2, 3, 3 }, { 47, 1, 2, 1 }, { 48, 0, 3, 1 }, { 49, 1, 3, 14 }, { 54, 0, 3, 15 }, { 57, 0, 9, 2 }, { 64, 1, 3, 2 }, { 65, 2, 3, 2 }, { 57, 13, 11, 2 }, { 65, 12, 1, 1 }, { 66, 3, 3, 11 }, { 71, 2, 3, 13 }, { 72, 1, 3, 2 }, { 73, 0, 13, 2 }, { 84, 1, 3, 2 }, { 85, 2, 3, 13 }, { 74, 7, 11, 2 }, { 90, 0, 17, 2 }, { 97, 2, 3, 13 }, { 108, 2, 1, 4 }, { 109, 1, 1, 1 }, { 109, 6, 1, 1 }, { 110, 0, 3, 1 }, { 110, 2, 1, 4 }, { 110, 7, 3, 1 }, { 111, 2, 1, 1 }, { 111, 4, 1, 1 }, { 112, 3, 1, 1 }, { 112, 5, 1, 1 }, { 113, 1, 1, 1 }, { 113, 6, 1, 1 }, { 114, 2, 1, 4 }, { 70, 18, 5, 1 }, { 70, 19, 1, 2 }, { 72, 19, 1, 2 }, { 74, 19, 1, 2 }, { 76, 19, 1, 1 }, { 77, 18, 4, 1 }, { 77, 20, 4, 1 }, { 81, 19, 1, 1 }, { 83, 16, 1, 5 }, { 84, 18, 4, 1 }, { 84, 20, 4, 1 }, { 88, 19, 1, 1 }, { 90, 16, 1, 1 }, { 90, 18, 1, 3 }, { 92, 16, 1, 5 }, { 93, 20, 1, 1 }, { 96, 18, 1, 2 }, { 97, 20, 3, 1 }, { 99, 18, 1, 1 }, { 97, 17, 2, 3 } };
		brickCount = SplashScreen.bricks.length;
	}
}
