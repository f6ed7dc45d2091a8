/**
 * A body on the table: the puck, the two mallets (Kart) and the floating item (HazardSpawner).
 * Positions, velocities and the radius are 20.12 fixed point on the table's axes: y along the
 * table (0 to 1310720), x across it (-393216 to 393216). The view keeps the body's point in world
 * space (x across, z along, y the table's height under the eye) and its projection on the screen.
 */
public class GameBody {
    /** Bit 0 set: the body moves, collides and is drawn (AirHockeyBoard switches it on and off). */
    public int flags;
    /** The body's role: 0 the puck, 1 and 2 the mallets, 5 the item (HazardSpawner's mode). */
    public int kind;
    /**
     * Which half of the table the body belongs to; Camera's pointB is side 0 and pointC is side 1.
     */
    public int side;
    public int posX;
    public int posY;
    public int velX;
    public int velY;
    /**
     * In the same fixed units as the position; the collider adds two radii to get the contact
     * distance.
     */
    public int radius;
    /** Point a mallet heads for, and the share of the distance it covers per tick. */
    public int aimX;
    public int aimY;
    /**
     * Both gains come from the single _gain given to init.
     */
    public int gainX;
    public int gainY;
    /** Position when last settled. */
    public int lastX;
    public int lastY;
    /** Contacts since the last strike: 1 after a mallet's strike, one more for each rebound. */
    public int hitMarker;
    /**
     * sprite is the sheet drawn and baseSheet the one given to init. They start equal, so sprite
     * can change while baseSheet keeps the sheet the body started with.
     */
    public SpriteSheet sprite;
    public SpriteSheet baseSheet;
    public ParticleEmitter listener;
    public AirHockeyBoard board;
    /**
     * Each body has its own viewport, so projecting one body never moves another body's point.
     */
    public Viewport viewport = new Viewport();
    /**
     * The start state, saved by init and put back by reset.
     */
    private int startFlags;
    private int startX;
    private int startY;

    public void setBoard(AirHockeyBoard _board) {
        this.board = _board;
    }

    /**
     * _w and _h are the body's size across and along (a diameter), _ax, _ay and _gain the aim and
     * gain a body starts with. reset puts the body in this state, so it runs after init.
     */
    public void init(int _flags, int _x, int _y, int _w, int _h, int _ax, int _ay, int _gain, int _radius, int _kind, SpriteSheet _sp, ParticleEmitter _listen) {
        // Stores the start state without applying it: flags, position, velocity and hitMarker stay
        // untouched until reset runs. _w and _h are not stored at all.
        this.startFlags = _flags;
        this.startX = _x;
        this.startY = _y;
        this.aimX = _ax;
        this.aimY = _ay;
        this.gainX = _gain;
        this.gainY = _gain;
        this.radius = _radius;
        this.kind = _kind;
        this.sprite = _sp;
        this.baseSheet = _sp;
        this.listener = _listen;
        // The table lies 128 units under the eye.
        this.viewport.setWorld(_x, FixedMath.toFixed(128), _y);
    }

    public void reset() {
        // Also zeroes the velocity and sets lastX and lastY to the start, so a body that is reset
        // carries no leftover motion.
        this.flags = this.startFlags;
        this.posX = this.startX;
        this.posY = this.startY;
        this.lastX = this.startX;
        this.lastY = this.startY;
        this.velX = 0;
        this.velY = 0;
        this.hitMarker = 0;
    }

    /**
     * Ends the tick's movement: the position is kept as the last one and handed to the view.
     */
    public void settle() {
        this.lastX = this.posX;
        this.lastY = this.posY;
        // The viewport learns the new position only here, and project uses whatever point was last
        // set. A body that moves without settle therefore projects at its previous place.
        this.viewport.setWorldXY(this.posX, this.posY);
    }

    /**
     * Projects the view's point on the screen for view mode 0 (the table in depth) or 3 (the
     * two-player table across the screen).
     */
    public void project(int _mode) {
        // Must follow settle to draw at the current position; the result lands in the viewport's
        // screenPos.
        this.viewport.project(_mode);
    }
}
