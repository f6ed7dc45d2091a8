/*
 * Models a goal as a GameBody placed at one end of the table with no radius or motion of its own.
 * setEffect puts the two posts around the middle of its mouth, and tick times effects 1 and 3 so
 * they lapse back to 0. paint projects the mouth's middle, draws the frame for the current effect
 * and records that frame's screen bounds for the four getters. The collider reads the posts to
 * decide whether the puck passes or rebounds.
 */
import javax.microedition.lcdui.Graphics;

/**
 * One goal: [0] at the far end (y 1310720, side 0's end), [1] at y 0. ends holds the two posts
 * of its mouth on the table's axes; an item's effect widens or shuts the mouth until the next
 * serve. The screen edges of the goal as last drawn bound the drawing of the bodies.
 */
public class Mallet extends GameBody {
    /** Half the mouth's width for each effect: 0 normal, 1 and 2 widened, 3 shut. */
    private static final int[] HALF_WIDTHS = {131072, 196608, 262144, 0};
    /** Effects 1 and 3 end by themselves after this long, the time the item's panel shows. */
    private static final int EFFECT_TIME = 9960;
    /**
     * ends[0] is the post at the lower x and ends[1] the post at the higher x; Hud.hits treats the
     * span between them as open.
     */
    public ScreenPos[] ends = new ScreenPos[2];
    public int effect;
    /** Time the current effect has run. */
    private int elapsed;
    private int top;
    private int bottom;
    private int left;
    private int right;

    public Mallet() {
        this.ends[0] = new ScreenPos();
        this.ends[1] = new ScreenPos();
    }

    /**
     * _index 0 puts the goal at the end _length away, 1 at y 0; _x is the middle of its mouth.
     */
    public void init(int _flags, int _x, int _length, int _index, SpriteSheet _sp) {
        // Radius, aim, gain and kind are all 0, and there is no listener; y is _length for goal 0
        // and 0 for goal 1. reset must follow init so that posX and posY are set before setEffect
        // places the posts around them.
        super.init(_flags, _x, _index == 0 ? _length : 0, 0, 0, 0, 0, 0, 0, 0, _sp, null);
        reset();
        setEffect(0);
    }

    public void setEffect(int _effect) {
        this.effect = _effect;
        this.elapsed = 0;
        // For example, effect 2 puts the posts at posX minus and plus 262144, which is 64 units to
        // each side.
        this.ends[0].setXY(super.posX - HALF_WIDTHS[_effect], super.posY);
        this.ends[1].setXY(super.posX + HALF_WIDTHS[_effect], super.posY);
    }

    public void tick(int delta) {
        // Under effects 0 and 2, elapsed just keeps growing; only setEffect clears it.
        this.elapsed += delta;
        if ((this.effect == 1 || this.effect == 3) && this.elapsed >= EFFECT_TIME) {
            setEffect(0);
        }
    }

    /**
     * Draws the goal's frame for its effect where the view puts the middle of its mouth.
     */
    public void paint(Viewport v, Graphics g) {
        // With flag bit 0 off nothing is drawn, and the bounds from the last drawing stay in
        // place.
        if ((super.flags & 1) != 1) {
            return;
        }
        v.setWorldXY(super.posX, super.posY);
        // Game mode 2 uses view mode 3; every other game mode uses view mode 0.
        v.project(super.board.getGameMode() == 2 ? 3 : 0);
        // The frame index is the effect number, so the sheet needs frames 0 to 3. Subtracting the
        // anchor centres the frame on the projected middle of the mouth.
        int x = FixedMath.toInt(v.screenPos.x) - super.sprite.getFrameData().anchorX[this.effect];
        int y = FixedMath.toInt(v.screenPos.y) - super.sprite.getFrameData().anchorY[this.effect];
        this.left = super.sprite.frameLeft(this.effect, x);
        this.right = super.sprite.frameRight(this.effect, x);
        this.top = super.sprite.frameTop(this.effect, y);
        this.bottom = super.sprite.frameBottom(this.effect, y);
        super.sprite.drawFrame(g, this.effect, x, y, this.effect);
    }

    public int getTop() {
        return this.top;
    }

    public int getBottom() {
        return this.bottom;
    }

    public int getLeft() {
        return this.left;
    }

    public int getRight() {
        return this.right;
    }
}
