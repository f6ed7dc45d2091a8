/*
 * Shows one line of menu text centered on a black screen, then after three update calls asks the
 * screen stack to select the stored selection. The selection starts at -1 until setSelection is
 * called, and reset restarts the count.
 */
import javax.microedition.lcdui.Graphics;

public class SplashScreen2 extends KeyState {
    private int selection = -1;
    private int frameCount = 0;
    private final int frameLimit;

    public SplashScreen2() {
        this.frameLimit = 3;
    }

    @Override
    public int reset() {
        super.reset();
        this.frameCount = 0;
        return 0;
    }

    @Override
    public int update(int delta) {
        super.update(delta);
        this.frameCount++;
        // The check has no latch, so select is called again on every update once the limit is
        // reached.
        if (this.frameCount >= this.frameLimit) {
            Game.getInstance().screenStack.select(this.selection);
        }
        return 0;
    }

    @Override
    public int paint(Graphics g) {
        String str = Game.getInstance().mainMenu.getText('\u0132')[0];
        // Centering halves the leftover space: a 100-pixel-wide string gets x = (176 - 100) >> 1 =
        // 38.
        Game.getInstance().fontRenderer.drawText(g, 0, str, (176 - Game.getInstance().fontRenderer.textWidth(0, str)) >> 1, (220 - Game.getInstance().fontRenderer.lineHeight(0)) >> 1, 1);
        return 0;
    }

    @Override
    public int paintOverlay(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 176, 220);
        return 0;
    }

    @Override
    public int getNextScreen() {
        super.getNextScreen();
        return 0;
    }

    public void setSelection(int sel) {
        this.selection = sel;
    }
}
