/*
 * Draws the chosen banner frame at the screen's centre and bobs it up and down through an
 * eight-step offset cycle, which play restarts.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The banner shown over the table with the panels: play picks one of its frames (0 the opening,
 * 1 and 2 a goal for either side, 3 and 4 the match's result) and render draws it in the middle
 * of the screen, bobbing.
 */
public class SoundPlayer {
    private SpriteSheet sheet;
    private int banner;
    private int ticks;

    public SoundPlayer(SpriteSheet sheet) {
        this.sheet = sheet;
    }

    public void play(int banner) {
        this.banner = banner;
        this.ticks = 0;
    }

    public void render(Graphics g, int width, int height) {
        // ticks & 7 steps through offsets[0] to offsets[7]; each render moves the banner one step.
        DrawUtil.drawCharAt(g, this.sheet, width >> 1, (height >> 1) + DrawUtil.offsets[this.ticks & 7], this.banner);
        this.ticks++;
    }
}
