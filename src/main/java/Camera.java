/*
 * Holds the table's fixed drawing and the space the match is played in. The constructor sets the
 * three boxes in 20.12 fixed point and places the shared viewport 128 units above the table. init
 * then hands over a sprite sheet and a frame count, and render draws those frames in order. init
 * must run before render, because render draws from the sheet that init stores.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The view of the table: draws the table's frames and holds the eye's viewport that the goals
 * project their posts with. Its three boxes, on the table's axes, are what the bodies are kept
 * in: pointA the whole table for the puck, pointB the far half (side 0) and pointC the near half
 * (side 1) for the mallets.
 */
public class Camera {
    public Rect pointA = new Rect();
    public Rect pointB = new Rect();
    public Rect pointC = new Rect();
    private Viewport viewport = new Viewport();
    private SpriteSheet sheet;
    private int frames;

    public Camera() {
        // In whole units the table spans x -96 to 96 (-393216 with a width of 786432) and y 0 to
        // 320. Each half is 160 long, and pointB starts at 160.
        this.pointA.x = -393216;
        this.pointA.y = 0;
        this.pointA.width = 786432;
        this.pointA.height = 1310720;
        this.pointB.x = -393216;
        this.pointB.y = 655360;
        this.pointB.width = 786432;
        this.pointB.height = 655360;
        this.pointC.x = -393216;
        this.pointC.y = 0;
        this.pointC.width = 786432;
        this.pointC.height = 655360;
        // The table lies 128 units under the eye.
        this.viewport.setWorld(0, FixedMath.toFixed(128), 0);
    }

    /**
     * The table is drawn from the first _frames frames of _sheet, each at the place its sheet
     * gives it.
     */
    public void init(SpriteSheet _sheet, int _frames) {
        this.sheet = _sheet;
        this.frames = _frames;
    }

    public void render(Graphics g) {
        for (int i = 0; i < this.frames; i++) {
            // Frames are drawn in index order, so a later frame covers an earlier one where they
            // overlap.
            this.sheet.drawFrame(g, i, 0, 0, i);
        }
    }

    public Viewport getViewport() {
        return this.viewport;
    }
}
