import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CopyrightScreen extends KeyState {

	private boolean started;
	private Image copyrightImage;

	public int reset() {
		super.reset();
		// Set on every reset, so a press left over from an earlier visit cannot skip this one.
		started = true;

		if (AirHockeyMIDlet.getInstance().getLanguageIndex() == 1) {
			try {
				this.copyrightImage = Image.createImage("/copyright_fr.png");
			} catch (Exception e) {
				System.out
						.println("Exception while loading copyright_fr.png image : "
								+ e.getMessage());
			}
		}

		Game.getInstance().spriteBanks[0].getSprite(2).loadImage();
		
		return 0;
	}

	public int update(int deltaTime) {
		super.update(deltaTime);
		// For example, an elapsed value of 1799 keeps the splash on screen, while 1800 switches to
		// the menu.
		if (super.getElapsed() >= 1800 || !this.started) {
			Game.getInstance().stage = 0;
			Game.getInstance().screenStack.select(
					Game.getInstance().menuId);
		}

		return 0;
	}

	public boolean press(int key) {
		boolean result;
		if (!(result = super.press(key))) {
			started = false;
		}
		return result;
	}

	public boolean release(int key) {
		return super.release(key);
	}

	public int paint(Graphics g) {
		super.paint(g);
		return 0;
	}

	public int paintOverlay(Graphics g) {
		DrawUtil.resetClip(g);

		Game.getInstance().fonts.getFont(2).paintFrameRaw(g,
				0, 0, 0);

		if (AirHockeyMIDlet.getInstance().getLanguageIndex() == 1) {
			g.drawImage(this.copyrightImage, 0, 220,
					Graphics.LEFT | Graphics.BOTTOM);
		}

		return 0;
	}

	public int getNextScreen() {
		super.getNextScreen();

		this.copyrightImage = null;

		// Pairs with the load in reset, so the sprite stays in memory only while this screen is
		// shown.
		Game.getInstance().spriteBanks[0].getSprite(2).unloadImage();

		System.gc();
		return 0;
	}
}
