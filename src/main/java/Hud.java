/**
 * The board's collider: contact between two bodies, the table's edges and the two goal mouths,
 * and the straight-line reach that Kart's forecasts bounce about. All values are 20.12 fixed
 * point on the table's axes (x across, y along).
 */
public class Hud {
    /**
     * Supplies the goal posts (board.mallets) and the tutorial input queue (board.stateMachine)
     * that hits reads and writes.
     */
    public AirHockeyBoard board;
    /**
     * Share of its velocity a body keeps each tick. Kart.predictPosition stands 64 ticks of it for
     * 0.778 * 64 = 49.8 ticks at full speed, and 4063 / 4096 summed over 64 ticks gives 49.8.
     */
    public int friction = 4063;

    public Hud(AirHockeyBoard _board) {
        this.board = _board;
    }

    /**
     * True while the two discs overlap. Distances are taken in whole units so their squares fit.
     */
    public boolean collides(GameBody a, GameBody b) {
        // Shifting to whole units keeps the squares inside an int: the table's 320 units square to
        // about 100000, whereas 1310720 squared in fixed point would overflow. Dropping the
        // fractions means discs that nearly touch can test either way.
        int dx = (a.posX - b.posX) >> 12;
        int dy = (a.posY - b.posY) >> 12;
        int r = (a.radius + b.radius) >> 12;
        return dx * dx + dy * dy < r * r;
    }

    /**
     * Moves a out of b along the line between their centres until the two just touch.
     */
    public void collide(GameBody a, GameBody b, boolean apart) {
        // normalize gives a unit direction, so scaling it by the two radii gives the offset at
        // which the discs just touch. For example, with b at the origin and radii 4 and 6, a ends
        // up 10 units out along the line.
        ScreenPos n = new ScreenPos();
        n.setXY(a.posX - b.posX, a.posY - b.posY);
        n.normalize();
        n.scale(a.radius + b.radius);
        a.posX = b.posX + n.x;
        a.posY = b.posY + n.y;
    }

    /**
     * a rebounds off b as off a heavy moving disc: the part of their closing velocity along the
     * line between the centres is reversed. b then stops.
     */
    public void collide(GameBody a, GameBody b) {
        ScreenPos n = new ScreenPos();
        n.setXY(a.posX - b.posX, a.posY - b.posY);
        n.normalize();
        // closing is the relative velocity along n, the direction from b to a; a negative value
        // means the discs approach. Subtracting twice that along n reflects it. For example, with
        // b still and directly below a, and a moving at velY -4.0, closing is -4.0 and velY
        // becomes +4.0.
        int closing = FixedMath.mul(a.velX - b.velX, n.x) + FixedMath.mul(a.velY - b.velY, n.y);
        if (closing < 0) {
            a.velX -= FixedMath.mul(closing << 1, n.x);
            a.velY -= FixedMath.mul(closing << 1, n.y);
        }
        // b is stopped even when a's velocity did not change.
        settle(b);
    }

    /**
     * Keeps a body inside its part of the table.
     */
    public void collide(GameBody a, Rect box) {
        // Clamps the position only; the velocity is left as it is, so a body held against an edge
        // keeps pushing into it.
        if (a.posX < box.x + a.radius) {
            a.posX = box.x + a.radius;
        } else if (a.posX > box.x + box.width - a.radius) {
            a.posX = box.x + box.width - a.radius;
        }
        if (a.posY < box.y + a.radius) {
            a.posY = box.y + a.radius;
        } else if (a.posY > box.y + box.height - a.radius) {
            a.posY = box.y + box.height - a.radius;
        }
    }

    public void settle(GameBody b) {
        b.velX = 0;
        b.velY = 0;
    }

    /**
     * Rebounds a body off the sides of the box and off its ends outside the goal mouths, whose
     * posts are held by board.mallets: [0] at the far end, [1] at y 0. Inside a mouth the body
     * passes. Each rebound counts in hitMarker, and the tutorial is told of a rebound off a side:
     * 4 for the side at -x, 5 for the side at +x. True when the body rebounded.
     */
    public boolean hits(GameBody a, Rect box) {
        boolean hit = false;
        // The velocity test stops a body that is already moving back inward from being flipped
        // again on the next tick.
        if (a.posX < box.x + a.radius && a.velX < 0) {
            a.posX = box.x + a.radius;
            a.velX = -a.velX;
            hit = true;
            this.board.stateMachine.queueInput(4);
        } else if (a.posX > box.x + box.width - a.radius && a.velX > 0) {
            a.posX = box.x + box.width - a.radius;
            a.velX = -a.velX;
            hit = true;
            this.board.stateMachine.queueInput(5);
        }
        // Only an end the body is moving toward is tested, and only one end per tick.
        if (a.posY > box.y + box.height - a.radius && a.velY > 0) {
            // The goal mouth is the span between the two posts. With a shut mouth (half width 0)
            // both posts sit at the middle, so every x except that exact one rebounds.
            if (a.posX < this.board.mallets[0].ends[0].x || a.posX > this.board.mallets[0].ends[1].x) {
                a.posY = box.y + box.height - a.radius;
                a.velY = -a.velY;
                hit = true;
            }
        } else if (a.posY < box.y + a.radius && a.velY < 0) {
            if (a.posX < this.board.mallets[1].ends[0].x || a.posX > this.board.mallets[1].ends[1].x) {
                a.posY = box.y + a.radius;
                a.velY = -a.velY;
                hit = true;
            }
        }
        if (hit) {
            // A corner hit counts once, because hit is a single flag.
            a.hitMarker++;
        }
        return hit;
    }

    /**
     * x where the body's straight path meets the line at y, not folded at the sides.
     */
    public int boundaryAt(GameBody a, int y) {
        // A body not moving along the table never reaches another y; Integer.MAX_VALUE signals
        // that case.
        if (a.velY == 0) {
            return Integer.MAX_VALUE;
        }
        // The long product avoids overflow before the division. For example, position (0, 0) and
        // velocity (1, 2) reach y 100 at x 50.
        return a.posX + (int) ((long) a.velX * (y - a.posY) / a.velY);
    }

    /**
     * y where the body's straight path meets the line at x.
     */
    public int wallAt(GameBody a, int x) {
        if (a.velX == 0) {
            // With no movement across, the current y is returned rather than a sentinel.
            return a.posY;
        }
        return a.posY + (int) ((long) a.velY * (x - a.posX) / a.velX);
    }
}
