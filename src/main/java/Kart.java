/*
 * Runs one puck and two computer- or key-driven strikers on a vertical table, with the role picked
 * by kind. Each frame update() moves the body through a small phase machine: the puck (kind 0)
 * projects its next 16 positions into segments, and a striker (kind 1 or 2) matches those against
 * its own reach table to choose where and when to strike. tryCollide() rehearses a strike on two
 * static scratch Karts that every instance shares, then records the predicted result on
 * board.pucks[0] so collideWith() can replay it when contact really happens. startMove() launches
 * the strike, tick() counts it down, and endMove() or clearState() return the striker to
 * positioning. advance() integrates velocity with friction, and render() draws the sprite.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A GameBody in one of three roles chosen by kind. Kind 0 is the body the others read through
 * board.pucks[0]; kinds 1 and 2 chase it from side 0 and side 1. The field spans y from 0 to
 * 1310720 with the midline at 655360, and x from -393216 to 393216.
 */
public class Kart extends GameBody {
    private boolean altSprite;
    /**
     * Speed factor for strikes, recomputed each update from distance to the midline: from 204 at
     * the midline up to 4096.
     */
    public int angle;
    /**
     * 0 reads keys from the player; 1 lets tryCollide decide when to strike.
     */
    public int controlMode;
    /**
     * 16 minus the segment index findNearestSegment stopped at, so 0 when it found no match;
     * tryCollide copies it into the scratch striker's timer.
     */
    public int segmentDelta;
    public boolean segmentsValid;
    private boolean alternate;
    /**
     * Set on the puck when a rehearsed strike is accepted; collideWith then uses savedU and savedV
     * instead of a fresh collision response, if lastOwner matches the striker's side.
     */
    public boolean pendingHit;
    public int penalty;
    /**
     * 0 positions the striker, 1 to 3 are a strike in progress (the value is the sideMode it began
     * with), and 4 returns to lineY.
     */
    public int phase;
    /**
     * The own end line (1310720 for side 0, 0 for side 1), the y that traceBounce aims at for
     * shots heading back toward this striker.
     */
    public int lowerBound;
    public int side;
    /**
     * The opposite end line, used by tryCollide for shots heading away.
     */
    public int limitSecond;
    public int speedScale;
    public int timer;
    public boolean inTurn;
    /**
     * Set in phase 0: 1 when the puck is not on the end-line side of the striker, else 2 or 3 by
     * the puck's x and the striker's side; passed to beginTurn as the phase.
     */
    public int sideMode;
    /**
     * limitTop and limitBottom bound the strip next to this side's end line that isOnTrack tests
     * the puck against.
     */
    public int limitTop;
    public int limitBottom;
    /**
     * Action numbers passed to isKeyPressed: keyA holds a strike, keyC starts one.
     */
    public int keyA;
    public int keyB;
    public int keyC;
    public int keyD;
    /**
     * Home y, four radii in from the own end line; phases 0 and 4 steer toward (0, lineY).
     */
    public int lineY;
    private boolean halfSpeed;
    public int pauseTicks;
    public boolean onBoard;
    /**
     * Filled by predictPosition without moving the body; savedX and savedY hold the position it
     * started from.
     */
    public int predictedX;
    public int predictedY;
    public int savedX;
    public int savedY;
    public PathBuffer path;
    private ScreenPos aim;
    public int lastOwner;
    /**
     * hitX/hitY and savedU/savedV are written onto the puck by tryCollide: the scratch puck's
     * position and velocity after the rehearsed collision.
     */
    public int hitX;
    public int hitY;
    public int savedU;
    public int savedV;
    /**
     * Countdown that blocks further computer strikes; started from pendingBoost or the
     * achievements boost length.
     */
    public int boostTicks;
    public int pendingBoost;
    /**
     * targetX/targetY/targetU/targetV copy the chosen puck segment's position and velocity;
     * trailX/trailY is where the striker stood when it was chosen.
     */
    public int targetX;
    public int targetY;
    private ScreenPos steer;
    public int trailX;
    public int trailY;
    public int targetU;
    public int targetV;
    /**
     * Phase 0 steers toward a target only while this stays 0.
     */
    public int waitState;
    public int hitMode;
    public int lastAngle;
    public int tickCount;
    /**
     * Offset added to the aim angle while sideMode is 1, sweeping between about -352 and 352 in
     * steps of 11.
     */
    public int wobble;
    public boolean wobbleDir;
    /**
     * When on, the puck's x and x velocity are mirrored each time it crosses the midline; prevY
     * holds the last frame's y so a crossing can be seen.
     */
    private boolean lapTracking;
    private int prevY;
    public boolean noFriction;
    /**
     * Picks which of two far points outside the field the held item pulls the puck toward: 0 gives
     * positive y, otherwise negative y.
     */
    private int target;
    private boolean itemHeld;
    /**
     * When itemPending is set and the puck is struck by the striker whose kind equals itemOwner,
     * hits alternate between stopping the puck and a normal response; alternate holds which comes
     * next.
     */
    private boolean itemPending;
    private int itemOwner;
    private boolean frozen;
    public boolean wasHit;
    /**
     * Set after this striker's target moved; the next update or tick re-projects or re-aims.
     */
    public int partnerIndex;
    private int frame;
    /**
     * Two meanings by kind: the puck stores 16 projected positions with velocities
     * (projectSegments), a striker stores how far it reaches after i steps in x and that distance
     * squared in y (buildSegments).
     */
    public Segment[] segments = new Segment[16];
    private ScreenPos scratchVec;
    private ScreenPos scratchDir;
    /**
     * Shared by every Kart, so tryCollide must finish with them before any other instance calls it
     * again.
     */
    private static final Kart scratchKartA = new Kart();
    private static final Kart scratchKartB = new Kart();

    /**
     * Creates all per-instance buffers once; no method below creates objects, so segments, path
     * and the ScreenPos scratch values are reused every frame.
     */
    public Kart() {
        int i = 0;
        while (i < 16) {
            this.segments[i] = new Segment();
            i++;
        }
        this.path = new PathBuffer();
        this.steer = new ScreenPos();
        this.aim = new ScreenPos();
        this.scratchVec = new ScreenPos();
        this.scratchDir = new ScreenPos();
    }

    /**
     * Resets every move counter before reset() so clearState and the per-kind setup start from
     * zero; strikers set speedScale before buildSegments because the reach table is computed from
     * it.
     */
    public void init(int _flags, int _x, int _y, int _w, int _h, int _ax, int _ay, int _gain, int _radius, int _kind, SpriteSheet _sp, int _control, ParticleEmitter _listen) {
        super.init(_flags, _x, _y, _w, _h, _ax, _ay, _gain, _radius, _kind, _sp, _listen);
        this.controlMode = _control;
        this.pendingHit = false;
        this.waitState = 0;
        this.penalty = 0;
        this.phase = 0;
        this.timer = 0;
        this.pauseTicks = 0;
        this.boostTicks = 0;
        this.pendingBoost = 0;
        this.lastAngle = 0;
        this.angle = 0;
        this.hitMode = 1;
        this.wobbleDir = false;
        this.wobble = 0;
        this.tickCount = 0;
        reset();
        switch (super.kind) {
            case 0:
                this.frame = 0;
                return;
            case 1:
                // Side 0 takes the fast speed and frame 1; kind 2 below takes side 1, the slow
                // speed and frame 0.
                setSide(0);
                this.speedScale = Game.getInstance().achievements.fastSpeed;
                buildSegments();
                if (this.listener != null) {
                    this.listener.start(6, this);
                }
                this.frame = 1;
                return;
            case 2:
                setSide(1);
                this.speedScale = Game.getInstance().achievements.slowSpeed;
                buildSegments();
                if (this.listener != null) {
                    this.listener.start(6, this);
                }
                this.frame = 0;
                return;
            default:
                return;
        }
    }

    /**
     * Side 0 plays the high-y end with actions 0 to 3, side 1 the low-y end with actions 4 to 7;
     * any other value leaves all fields as they were.
     */
    public void setSide(int _side) {
        switch (_side) {
            case 0:
                this.keyA = 3;
                this.keyB = 0;
                this.keyC = 1;
                this.keyD = 2;
                this.lineY = 1310720 - (super.radius << 2);
                this.limitTop = 1310720;
                this.limitBottom = 1092267;
                this.side = _side;
                this.limitSecond = 0;
                this.lowerBound = 1310720;
                // Index of the other chaser in board.pucks: side 0 pairs with karts[2], side 1
                // with karts[1].
                this.partnerIndex = 2;
                return;
            case 1:
                this.keyA = 7;
                this.keyB = 4;
                this.keyC = 5;
                this.keyD = 6;
                this.lineY = 0 + (super.radius << 2);
                this.limitTop = 218453;
                this.limitBottom = 0;
                this.side = _side;
                this.limitSecond = 1310720;
                this.lowerBound = 0;
                this.partnerIndex = 1;
                return;
            default:
                return;
        }
    }

    /**
     * For kind 0, setItem(0, false) calls listener.clearParticles(), so kind 0 needs a listener before
     * reset.
     */
    public void reset() {
        // clearState runs here for every kind, so phase, timer and sideMode are back to 0, 0 and 1
        // before the per-kind flags are set.
        super.reset();
        super.aimY = 0;
        this.noFriction = false;
        clearState();
        switch (super.kind) {
            case 0:
                setItem(0, false);
                setLapTracking(false);
                setFrozen(false);
                setItemOwner(0, false);
                return;
            default:
                setHalfSpeed(false);
                setAltSprite(false);
                setFrozen(false);
                return;
        }
    }

    /**
     * Sets the point computeVelocity steers toward and the gains it multiplies the remaining
     * distance by.
     */
    public void setTarget(int _tx, int _ty, int _gx, int _gy) {
        super.aimX = _tx;
        super.aimY = _ty;
        super.gainX = _gx;
        super.gainY = _gy;
    }

    /**
     * Bit 0 of flags gates all behaviour; an inactive body does nothing.
     */
    public void update(int keys, int pressed) {
        if ((super.flags & 1) != 1) {
            return;
        }
        switch (super.kind) {
            case 0:
                // The puck refreshes its 16-step projection first so strikers updated after it in
                // the same frame read current segments.
                projectSegments();
                if (this.itemHeld) {
                    // While an item is held, the puck is pushed each frame by a fixed-size step
                    // along the unit vector toward x 0 and a y past one end.
                    this.steer.setXY(-super.posX, 0);
                    if (this.target != 0) {
                        this.steer.y = -1310720 - super.posY;
                    } else {
                        this.steer.y = 2621440 - super.posY;
                    }
                    this.steer.normalize();
                    this.steer.scale(2047);
                    super.velX += this.steer.x;
                    super.velY += this.steer.y;
                }
                if (this.lapTracking) {
                    // Detects a crossing of the midline in either direction by comparing this
                    // frame's y with prevY.
                    if (this.prevY >= 655360) {
                        if (super.posY < 655360) {
                            super.posX = -super.posX;
                            super.velX = -super.velX;
                            this.listener.start(2, this);
                        }
                    } else if (super.posY >= 655360) {
                        super.posX = -super.posX;
                        super.velX = -super.velX;
                        this.listener.start(2, this);
                    }
                    this.prevY = super.posY;
                    return;
                }
                return;
            case 1:
            case 2:
                // Worked values: at the midline the distance is 0, div gives 0 and angle is 204;
                // at the cutoff the ramp reaches 204 + 3891 = 4095 and from there on it is 4096,
                // so strikes near the midline are slower.
                this.angle = super.posY - 655360;
                this.angle = FixedMath.abs(this.angle);
                int _cutoff = FixedMath.toFixed(36);
                if (this.angle < _cutoff) {
                    this.angle = FixedMath.div(this.angle, _cutoff);
                    this.angle = FixedMath.mul(this.angle, 3891);
                    this.angle += 204;
                } else {
                    this.angle = 4096;
                }
                // After the puck was struck or re-aimed, re-project it now so the striker's chosen
                // segment is current.
                if (this.wasHit) {
                    super.board.pucks[0].projectSegments();
                    findNearestSegment();
                }
                switch (this.phase) {
                    case 0:
                        if (isAhead(super.board.pucks[0])) {
                            // Puck x decides the approach: side 1 gets 2 when the puck is at
                            // negative x and 3 otherwise; side 0 gets 2 at positive x and 3 at
                            // zero or negative x.
                            if (super.board.pucks[0].posX < 0 && this.side == 1) {
                                this.sideMode = 2;
                            } else if (super.board.pucks[0].posX <= 0 || this.side != 0) {
                                this.sideMode = 3;
                            } else {
                                this.sideMode = 2;
                            }
                            // inTurn is true when the puck is outside this side's end strip.
                            this.inTurn = !isOnTrack();
                        } else {
                            this.inTurn = false;
                            this.sideMode = 1;
                        }
                        switch (this.controlMode) {
                            case 0:
                                // A player strike starts only when no text view is open and the
                                // touch controller is idle; tick then runs in the same frame with
                                // the press value.
                                if (isClear(isKeyPressed(this.keyC, pressed))) {
                                    findNearestSegment();
                                    beginTurn(this.sideMode);
                                    tick(pressed);
                                    return;
                                }
                                break;
                            case 1:
                                if (super.board.stateMachine.textPanel.textView == null && super.board.touchController.state == 0) {
                                    // Re-rolled every frame, so the shot rule tryCollide applies
                                    // changes each time it is tried.
                                    this.hitMode = Game.getInstance().achievements.roll();
                                    if (this.boostTicks > 0) {
                                        this.boostTicks--;
                                    }
                                    this.tickCount++;
                                    // Computer strikes are only tried every pulseInterval frames
                                    // and only after boostTicks has run out.
                                    if (this.tickCount % Game.getInstance().achievements.pulseInterval == 0 && this.boostTicks == 0) {
                                        findNearestSegment();
                                        if (tryCollide(1)) {
                                            beginTurn(this.sideMode);
                                            if (this.pendingBoost != 0) {
                                                // A defensive hit from tryCollide sets pendingBoost
                                                // to 10, which replaces the usual cooldown once.
                                                this.boostTicks = this.pendingBoost;
                                                this.pendingBoost = 0;
                                            } else {
                                                this.boostTicks = Game.getInstance().achievements.boostLength;
                                            }
                                            tick(keys);
                                            return;
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        if (this.waitState == 0) {
                            // With a non-zero state machine step the striker just returns home.
                            if (super.board.stateMachine.step != 0) {
                                setTarget(0, this.lineY, 384, 384);
                            } else if (this.sideMode != 1) {
                                // Stands off at eight radii from the puck at the angle
                                // computeSteerAngle picks.
                                int x = super.radius << 3;
                                int y = super.radius << 3;
                                int _angle = computeSteerAngle(this.sideMode == 2, this.inTurn);
                                setTarget(FixedMath.mul(x, FixedMath.cos(_angle)) + super.board.pucks[0].posX, FixedMath.mul(y, FixedMath.sin(_angle)) + super.board.pucks[0].posY, 384, 384);
                            } else {
                                // The first setTarget only supplies the home point for the angle
                                // and distance below; the target is then moved onto the circle
                                // around the puck through that home point, rotated by wobble.
                                setTarget(0, this.lineY, 384, 384);
                                int _aim = FixedMath.angleOf(super.aimX - super.board.pucks[0].posX, super.aimY - super.board.pucks[0].posY);
                                // Sweep the aim back and forth around the line to the target
                                if (this.wobbleDir) {
                                    this.wobble += 11;
                                    if (this.wobble > 341) {
                                        this.wobbleDir = false;
                                    }
                                } else {
                                    this.wobble -= 11;
                                    if (this.wobble < -341) {
                                        this.wobbleDir = true;
                                    }
                                }
                                this.steer.setXY(super.aimX - super.board.pucks[0].posX, super.aimY - super.board.pucks[0].posY);
                                int _spread = this.steer.length();
                                _aim = (_aim + this.wobble) & 4095;
                                setTarget(super.board.pucks[0].posX + FixedMath.mul(_spread, FixedMath.cos(_aim)), super.board.pucks[0].posY + FixedMath.mul(_spread, FixedMath.sin(_aim)), 384, 384);
                                // Only x is clamped to the side walls minus the radius; y is left
                                // as computed.
                                if (super.aimX > 393216 - super.radius) {
                                    super.aimX = 393216 - super.radius;
                                } else if (super.aimX < -393216 + super.radius) {
                                    super.aimX = -393216 + super.radius;
                                }
                            }
                            // A non-zero waitState skips steering, leaving the velocity as it was.
                            computeVelocity();
                            return;
                        }
                        return;
                    case 1:
                    case 2:
                    case 3:
                        // A strike in progress continues from the held keys, not from the press
                        // value.
                        tick(keys);
                        return;
                    case 4:
                        switch (this.controlMode) {
                            case 0:
                                // Phase 4 keeps the player's striker going home only while keyA is
                                // held; releasing it, or any computer striker, drops straight back
                                // to phase 0.
                                if (isClear(isKeyPressed(this.keyA, keys))) {
                                    setTarget(0, this.lineY, 384, 384);
                                    computeVelocity();
                                    return;
                                }
                                clearState();
                                return;
                            case 1:
                                clearState();
                                return;
                            default:
                                return;
                        }
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * pauseTicks takes priority; when it ends the strike finishes. Otherwise the strike lasts
     * while the computer controls it or keyA is held, and ends when the timer reaches 0.
     */
    public void tick(int keys) {
        if (this.pauseTicks > 0) {
            this.pauseTicks--;
            if (this.pauseTicks == 0) {
                this.phase = 4;
            }
        } else if (this.controlMode != 0 || isClear(isKeyPressed(this.keyA, keys))) {
            if (this.timer > 0) {
                this.timer--;
                // Each running step hands this body to the listener.
                this.listener.setTarget(this);
                if (this.wasHit) {
                    this.wasHit = false;
                    // If the puck was struck meanwhile, re-aim at the current target with phase 1
                    // for the remaining timer.
                    startMove(1, this.timer);
                }
            }
            if (this.timer == 0) {
                this.phase = 4;
            }
        } else {
            clearState();
        }
    }

    /**
     * Gate for player input: the key counts only when no text view is open and the touch
     * controller is in state 0.
     */
    public boolean isClear(boolean _pressed) {
        return super.board.stateMachine.textPanel.textView == null && super.board.touchController.state == 0 && _pressed;
    }

    /**
     * Copies only what tryCollide's rehearsal reads; for the puck (kind 0) the striker-only fields
     * are left untouched.
     */
    private void copyState(Kart other) {
        super.board = other.board;
        super.kind = other.kind;
        super.posX = other.posX;
        super.posY = other.posY;
        super.radius = other.radius;
        super.velX = other.velX;
        super.velY = other.velY;
        if (other.kind != 0) {
            this.timer = other.timer;
            this.phase = other.phase;
            this.side = other.side;
            this.speedScale = other.speedScale;
            this.halfSpeed = other.halfSpeed;
            this.angle = other.angle;
            this.lastAngle = other.lastAngle;
        }
    }

    /**
     * Rehearses a strike on the scratch Karts and returns true only when it should be made; the
     * value passed in is not read. Without a matched segment from findNearestSegment it declines
     * at once.
     */
    public boolean tryCollide(int offX) {
        if (!this.segmentsValid) {
            return false;
        }
        scratchKartA.copyState(this);
        scratchKartB.copyState(super.board.pucks[0]);
        scratchKartA.posX = this.trailX;
        scratchKartA.posY = this.trailY;
        scratchKartA.timer = this.segmentDelta;
        scratchKartA.lastAngle = this.angle;
        this.scratchVec.setXY(this.targetX - this.trailX, this.targetY - this.trailY);
        this.scratchVec.normalize();
        this.scratchDir.setXY(this.scratchVec.x, this.scratchVec.y);
        // The rehearsal speed is the unit direction times speedScale, then times the midline speed
        // factor, matching what startMove will give the striker.
        this.scratchVec.scale(this.speedScale);
        this.scratchVec.scale(this.angle);
        scratchKartA.velX = this.scratchVec.x;
        scratchKartA.velY = this.scratchVec.y;
        scratchKartB.posX = this.targetX;
        scratchKartB.posY = this.targetY;
        scratchKartB.velX = this.targetU;
        scratchKartB.velY = this.targetV;
        // Places the scratch striker touching the puck, one sum of radii back along the strike
        // direction.
        this.scratchDir.scale(scratchKartA.radius + scratchKartB.radius);
        scratchKartA.posX = scratchKartB.posX - this.scratchDir.x;
        scratchKartA.posY = scratchKartB.posY - this.scratchDir.y;
        if (scratchKartB.isPastLine(this)) {
            super.board.collider.collide(scratchKartB, scratchKartA);
            // The puck's position and velocity after the collision, not the prediction, are what
            // is stored on the real puck below.
            scratchKartB.predictPosition(FixedMath.toFixed(64));
            super.board.pucks[0].hitX = scratchKartB.posX;
            super.board.pucks[0].hitY = scratchKartB.posY;
            super.board.pucks[0].savedU = scratchKartB.velX;
            super.board.pucks[0].savedV = scratchKartB.velY;
            // The rebound heads back toward this striker's own end line.
            if ((this.side == 0 && scratchKartB.velY > 0) || (this.side == 1 && scratchKartB.velY < 0)) {
                if (scratchKartB.traceBounce(super.board.collider.boundaryAt(scratchKartB, this.lowerBound), this.lowerBound) && scratchKartB.path.count <= 2) {
                    if (this.side == 0) {
                        // A rebound reaching the own end line in at most two legs is refused when
                        // it lands between the x ends of this side's mallet.
                        if (scratchKartB.posX >= super.board.mallets[0].ends[0].x && scratchKartB.posX <= super.board.mallets[0].ends[1].x) {
                            return false;
                        }
                    } else if (scratchKartB.posX >= super.board.mallets[1].ends[0].x && scratchKartB.posX <= super.board.mallets[1].ends[1].x) {
                        return false;
                    }
                    super.board.pucks[0].pendingHit = true;
                    super.board.pucks[0].lastOwner = super.kind;
                    this.pendingBoost = 10;
                    return true;
                }
            } else {
                // Refuses when the partner striker, the puck and this striker are all close to the
                // midline.
                int sep1 = FixedMath.abs(super.board.pucks[this.partnerIndex].posY - 655360);
                int sep2 = FixedMath.abs(super.board.pucks[0].posY - 655360);
                int sep3 = FixedMath.abs(super.posY - 655360);
                if (sep1 < 218453 && sep2 < 218453 && sep3 < 327680) {
                    return false;
                }
                if (scratchKartB.traceBounce(super.board.collider.boundaryAt(scratchKartB, this.limitSecond), this.limitSecond)) {
                    // A frictionless puck is only struck when the shot lands inside the opposite
                    // mallet's x range.
                    if (super.board.pucks[0].noFriction) {
                        return isOnSafeSide(scratchKartB);
                    }
                    // hitMode 1 takes any shot that reaches the far line, 2 only bank shots with
                    // more than one leg, 3 only direct shots of one leg, and 4 needs the landing
                    // inside the opposite mallet's range.
                    switch (this.hitMode) {
                        case 1:
                            super.board.pucks[0].pendingHit = true;
                            super.board.pucks[0].lastOwner = super.kind;
                            return true;
                        case 2:
                            if (scratchKartB.path.count > 1) {
                                super.board.pucks[0].pendingHit = true;
                                super.board.pucks[0].lastOwner = super.kind;
                                return true;
                            }
                            break;
                        case 3:
                            if (scratchKartB.path.count < 2) {
                                super.board.pucks[0].pendingHit = true;
                                super.board.pucks[0].lastOwner = super.kind;
                                return true;
                            }
                            break;
                        case 4:
                            return isOnSafeSide(scratchKartB);
                        default:
                            break;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Side 1 tests against mallets[0], side 0 against mallets[1], each narrowed by this striker's
     * radius at both ends. Besides returning true, an accepted shot marks the puck's pendingHit
     * and lastOwner.
     */
    public boolean isOnSafeSide(Kart _predicted) {
        if (this.side == 1) {
            if (_predicted.posX < super.board.mallets[0].ends[0].x + super.radius || _predicted.posX > super.board.mallets[0].ends[1].x - super.radius) {
                return false;
            }
            super.board.pucks[0].pendingHit = true;
            super.board.pucks[0].lastOwner = super.kind;
            return true;
        } else if (_predicted.posX < super.board.mallets[1].ends[0].x + super.radius || _predicted.posX > super.board.mallets[1].ends[1].x - super.radius) {
            return false;
        } else {
            super.board.pucks[0].pendingHit = true;
            super.board.pucks[0].lastOwner = super.kind;
            return true;
        }
    }

    /**
     * Every strike started here runs for 16 ticks.
     */
    public void beginTurn(int _mode) {
        startMove(_mode, 16);
    }

    /**
     * The striker's velocity points from trailX/trailY toward the chosen target, so
     * findNearestSegment must have run first. Example: a unit direction scaled by speedScale and
     * then multiplied by an angle of 4096 at full distance from the midline; at the midline it is
     * reduced to 204.
     */
    public void startMove(int _action, int _duration) {
        this.phase = _action;
        this.timer = _duration;
        this.aim.setXY(this.targetX - this.trailX, this.targetY - this.trailY);
        switch (this.phase) {
            case 2:
                if (this.side == 0) {
                    this.aim.x -= 0;
                    this.aim.y += 0;
                    break;
                } else {
                    this.aim.x += 0;
                    this.aim.y -= 0;
                    break;
                }
            case 3:
                if (this.side == 0) {
                    this.aim.x += 0;
                    this.aim.y += 0;
                    break;
                } else {
                    this.aim.x -= 0;
                    this.aim.y -= 0;
                    break;
                }
            default:
                break;
        }
        this.aim.normalize();
        if (this.halfSpeed) {
            this.aim.scale(this.speedScale >> 1);
        } else {
            this.aim.scale(this.speedScale);
        }
        super.velX = FixedMath.mul(this.aim.x, this.angle);
        super.velY = FixedMath.mul(this.aim.y, this.angle);
        this.lastAngle = this.angle;
    }

    // Follows the path towards the given x, mirroring it at the side walls, for at most four legs.
    public boolean traceBounce(int _landingX, int _wallY) {
        int idx = 0;
        int span = 786432 - (super.radius << 1);
        int leftX = -393216 + super.radius;
        int rightX = 393216 - super.radius;
        this.path.count = 0;
        do {
            this.path.pathX[idx] = super.posX;
            this.path.pathY[idx] = super.posY;
            if (_landingX < -393216 + super.radius) {
                _landingX = -_landingX - span;
                this.path.hitX[idx] = leftX;
                this.path.hitY[idx] = super.board.collider.wallAt(this, leftX);
                super.velX = -super.velX;
                super.posX = this.path.hitX[idx];
                super.posY = this.path.hitY[idx];
                idx++;
            } else {
                if (_landingX <= 393216 - super.radius) {
                    this.path.hitX[idx] = _landingX;
                    this.path.hitY[idx] = _wallY;
                    super.posX = this.path.hitX[idx];
                    super.posY = this.path.hitY[idx];
                    idx++;
                    this.path.count = idx;
                    return true;
                }
                _landingX = -_landingX + span;
                this.path.hitX[idx] = rightX;
                this.path.hitY[idx] = super.board.collider.wallAt(this, rightX);
                super.velX = -super.velX;
                super.posX = this.path.hitX[idx];
                super.posY = this.path.hitY[idx];
                idx++;
            }
        } while (idx < 4 && (_wallY == 1310720 ? super.posY < _wallY : super.posY > _wallY));
        return false;
    }

    /**
     * Entry i holds the distance covered in i steps at speedScale, shifted down by 12 bits, and
     * its square, so findNearestSegment can compare it with squared distances in the same units.
     */
    public void buildSegments() {
        for (int i = 0; i < 16; i++) {
            int _d = (this.speedScale * i) >> 12;
            this.segments[i].x = _d;
            this.segments[i].y = _d * _d;
        }
    }

    /**
     * Picks the puck segment whose distance from this striker best matches how far the striker can
     * travel in the same number of steps. The first improving index where that mismatch, converted
     * back, fits within the two radii ends the search and counts as found; otherwise i runs to 16
     * and segmentDelta becomes 0.
     */
    public boolean findNearestSegment() {
        boolean found = false;
        Kart puck = super.board.pucks[0];
        int bestErr = Integer.MAX_VALUE;
        int bestIdx = 0;
        int gate = puck.radius + super.radius;
        int i;
        for (i = 0; i < 16; i++) {
            // Coordinates are shifted down before squaring so the sum stays in int range.
            int vx2 = (puck.segments[i].x - super.posX) >> 12;
            int vy2 = (puck.segments[i].y - super.posY) >> 12;
            int distSq = vx2 * vx2 + vy2 * vy2;
            int err = this.segments[i].y - distSq;
            if (err < 0) {
                err = -err;
            }
            if (err < bestErr) {
                bestErr = err;
                bestIdx = i;
                if (FixedMath.abs(FixedMath.toInt(FixedMath.sqrt(FixedMath.toFixed(distSq))) - this.segments[i].x) << 12 <= gate) {
                    found = true;
                    break;
                }
            }
        }
        this.trailX = super.posX;
        this.trailY = super.posY;
        this.targetX = puck.segments[bestIdx].x;
        this.targetY = puck.segments[bestIdx].y;
        this.targetU = puck.segments[bestIdx].dx;
        this.targetV = puck.segments[bestIdx].dy;
        this.segmentDelta = 16 - i;
        this.segmentsValid = found;
        return found;
    }

    /**
     * Steps a copy of the puck's state 16 times, recording each state before moving it and
     * applying table friction unless noFriction is set. Each step reacts to at most one edge,
     * tested in the order left, right, top, bottom.
     */
    public void projectSegments() {
        int leftW = (-393216) + super.radius;
        int rightW = 393216 - super.radius;
        int topH = 1310720 - super.radius;
        int botH = 0 + super.radius;
        int sx = super.posX;
        int sy = super.posY;
        int su = super.velX;
        int sv = super.velY;
        for (int i = 0; i < 16; i++) {
            this.segments[i].x = sx;
            this.segments[i].y = sy;
            this.segments[i].dx = su;
            this.segments[i].dy = sv;
            sx += su;
            sy += sv;
            if (!this.noFriction) {
                su = FixedMath.mul(su, super.board.collider.friction);
                sv = FixedMath.mul(sv, super.board.collider.friction);
            }
            if (sx < leftW && su <= 0) {
                sx = leftW;
                su = -su;
            } else if (sx > rightW && su >= 0) {
                sx = rightW;
                su = -su;
            } else if (sy > topH && sv >= 0) {
                // At the top or bottom, outside the mallet's x range the projection bounces;
                // inside it the puck is held at the edge with zero velocity.
                if (sx < super.board.mallets[0].ends[0].x || sx > super.board.mallets[0].ends[1].x) {
                    sy = topH;
                    sv = -sv;
                } else {
                    su = 0;
                    sv = 0;
                    sy = topH;
                }
            } else if (sy >= botH || sv > 0) {
                continue;
            } else if (sx < super.board.mallets[1].ends[0].x || sx > super.board.mallets[1].ends[1].x) {
                sy = botH;
                sv = -sv;
            } else {
                su = 0;
                sv = 0;
                sy = botH;
            }
        }
    }

    /**
     * Returns an angle a quarter of the way from the striker's current bearing around the puck
     * toward a fixed target bearing picked by side, the two flags and the puck's x. Angles wrap at
     * 4096.
     */
    public int computeSteerAngle(boolean _turn, boolean _other) {
        int leftGoalX = super.board.mallets[0].ends[0].x + super.radius;
        int rightGoalX = super.board.mallets[0].ends[1].x - super.radius;
        int leftGoal1X = super.board.mallets[1].ends[0].x + super.radius;
        int rightGoal1X = super.board.mallets[1].ends[1].x - super.radius;
        int ox = super.board.pucks[0].posX;
        int ar = FixedMath.angleOf(super.posX - super.board.pucks[0].posX, super.posY - super.board.pucks[0].posY) & 4095;
        int target;
        if (this.side == 1) {
            if (_turn) {
                if (_other) {
                    target = 3328;
                } else if (ox < leftGoal1X) {
                    target = 768;
                } else {
                    target = 256;
                }
            } else if (_other) {
                target = 2816;
            } else if (ox > rightGoal1X) {
                target = 1280;
            } else {
                target = 1792;
            }
        } else if (_turn) {
            if (_other) {
                target = 1280;
            } else if (ox > rightGoalX) {
                target = 2816;
            } else {
                target = 2304;
            }
        } else if (_other) {
            target = 768;
        } else if (ox < leftGoalX) {
            target = 3328;
        } else {
            target = 3840;
        }
        // Turn a quarter of the way, taking the short way around the circle
        if (ar > 1024 || target != 3328) {
            if (ar < 3072 || target != 768) {
                target -= ar;
            } else {
                target = (target + 4096) - ar;
            }
        } else {
            target = -((ar + 4096) - target);
        }
        return (ar + (target >> 2)) & 4095;
    }

    /**
     * Actions 0 to 3 belong to side 0 and 4 to 7 to side 1; modes 0 and 1 map only actions 4 to 7,
     * so only the side 1 striker responds to keys there. Mode 2 maps all eight; other modes match
     * nothing.
     */
    public boolean isKeyPressed(int action, int keys) {
        switch (super.board.getGameMode()) {
            case 0:
            case 1:
                switch (action) {
                    case 4:
                        if ((4608 & keys) != 0) {
                            return true;
                        }
                        return false;
                    case 5:
                        if ((keys & 1040) != 0) {
                            return true;
                        }
                        return false;
                    case 6:
                        if ((18432 & keys) != 0) {
                            return true;
                        }
                        return false;
                    case 7:
                        if ((32272 & keys) != 0) {
                            return true;
                        }
                        return false;
                    default:
                        return false;
                }
            case 2:
                switch (action) {
                    case 0:
                        if ((keys & 64) != 0) {
                            return true;
                        }
                        return false;
                    case 1:
                        if ((keys & 512) != 0) {
                            return true;
                        }
                        return false;
                    case 2:
                        if ((keys & 4096) != 0) {
                            return true;
                        }
                        return false;
                    case 3:
                        if ((4672 & keys) != 0) {
                            return true;
                        }
                        return false;
                    case 4:
                        if ((keys & 16384) != 0) {
                            return true;
                        }
                        return false;
                    case 5:
                        if ((keys & 2048) != 0) {
                            return true;
                        }
                        return false;
                    case 6:
                        if ((keys & 256) != 0) {
                            return true;
                        }
                        return false;
                    case 7:
                        if ((18688 & keys) != 0) {
                            return true;
                        }
                        return false;
                    default:
                        return false;
                }
            default:
                return false;
        }
    }

    /**
     * Only active bodies of different kinds collide, and never with a body whose altSprite is set.
     */
    public void collideWith(Kart other) {
        if ((super.flags & 1) == 1 && (other.flags & 1) == 1 && !other.altSprite && other.kind != super.kind && super.board.collider.collides(this, other)) {
            if (super.board.getGameMode() == 1) {
                // In mode 1 a hit while hitMarker is still 1 extends the streak in counts[0];
                // otherwise counts[7] keeps the highest streak before counts[0] restarts.
                if (this.hitMarker == 1) {
                    Game.getInstance().scoreboard.counts[0]++;
                } else {
                    if (Game.getInstance().scoreboard.counts[0] > Game.getInstance().scoreboard.counts[7]) {
                        Game.getInstance().scoreboard.counts[7] = Game.getInstance().scoreboard.counts[0];
                    }
                    Game.getInstance().scoreboard.counts[0] = 0;
                }
            }
            // The puck's side is the kind of the mallet that struck it last.
            this.side = other.kind;
            this.hitMarker = 1;
            if (super.kind == 0) {
                if (other.timer == 0 || other.timer >= 12) {
                    Game.getInstance().soundTable.playSound(8, false);
                } else if (other.timer > 8) {
                    Game.getInstance().soundTable.playSound(8, false);
                } else if (other.timer > 4) {
                    Game.getInstance().soundTable.playSound(8, false);
                } else {
                    Game.getInstance().soundTable.playSound(8, false);
                }
                if (other.kind == 1) {
                    // The striker that did not hit the puck is flagged so it re-plans on its next
                    // update.
                    super.board.pucks[2].wasHit = true;
                } else if (other.kind == 2) {
                    super.board.pucks[1].wasHit = true;
                }
                int dist = other.posY - 655360;
                // A strike from more than four radii off the midline queues input 1; a nearer one
                // queues 2 only while the striker moves toward higher y.
                if (dist > other.radius << 2 || dist < (-(other.radius << 2))) {
                    super.board.stateMachine.queueInput(1);
                } else if (other.velY > 0) {
                    super.board.stateMachine.queueInput(2);
                }
                // With an item owned by the striking side, hits alternate: one stops the puck dead
                // and gives the striker a cooldown four times the usual boost length, the next
                // behaves as a normal hit.
                if (this.itemPending && this.itemOwner == this.side) {
                    super.board.collider.collide(this, other, true);
                    if (this.alternate) {
                        super.board.collider.settle(other);
                        this.noFriction = false;
                        super.velX = 0;
                        super.velY = 0;
                        other.boostTicks = Game.getInstance().achievements.boostLength << 2;
                    } else {
                        this.noFriction = false;
                        // A strike tryCollide approved for this same side replays its saved
                        // velocity instead of a new response.
                        if (!this.pendingHit || this.lastOwner != this.side) {
                            super.board.collider.collide(this, other);
                        } else {
                            super.velX = this.savedU;
                            super.velY = this.savedV;
                            super.board.collider.settle(other);
                        }
                    }
                    this.alternate = !this.alternate;
                    this.pendingHit = false;
                } else {
                    this.noFriction = false;
                    super.board.collider.collide(this, other, true);
                    if (!this.pendingHit || this.lastOwner != this.side) {
                        super.board.collider.collide(this, other);
                    } else {
                        super.velX = this.savedU;
                        super.velY = this.savedV;
                        super.board.collider.settle(other);
                    }
                    this.pendingHit = false;
                }
            } else {
                super.board.collider.collide(this, other, true);
                super.board.collider.collide(this, other);
            }
            // Both bodies leave any strike in progress, so a striker never keeps pushing after
            // contact.
            endMove();
            other.endMove();
        }
    }

    public void onEvent(Camera cam) {
        if ((super.flags & 1) != 1) {
            return;
        }
        switch (super.kind) {
            case 0:
                // The puck only reacts when the collider reports it touches cam.pointA; then each
                // striker with a strike running is told to re-aim.
                if (!super.board.collider.hits(this, cam.pointA)) {
                    return;
                }
                if (super.board.pucks[2].timer != 0) {
                    super.board.pucks[2].wasHit = true;
                }
                if (super.board.pucks[1].timer != 0) {
                    super.board.pucks[1].wasHit = true;
                }
                return;
            case 1:
                super.board.collider.collide(this, cam.pointB);
                return;
            case 2:
                super.board.collider.collide(this, cam.pointC);
                return;
            default:
                return;
        }
    }

    /**
     * Back to phase 0 with sideMode 1 and all prediction fields cleared; called when a strike is
     * abandoned or after phase 4.
     */
    public void clearState() {
        this.phase = 0;
        this.timer = 0;
        this.onBoard = false;
        this.wasHit = false;
        this.sideMode = 1;
        this.savedX = 0;
        this.savedY = 0;
        this.predictedX = 0;
        this.predictedY = 0;
    }

    /**
     * Idle strikers (phase 0) are left alone; a strike in progress moves to phase 4, the return
     * home.
     */
    public void endMove() {
        if (this.phase != 0) {
            this.phase = 4;
            this.timer = 0;
            this.pauseTicks = 0;
            this.onBoard = false;
            this.wasHit = false;
        }
    }

    /**
     * Scales the velocity by a fixed factor, then multiplies by frames; position and velocity are
     * unchanged.
     */
    public void predictPosition(int frames) {
        this.savedX = super.posX;
        this.savedY = super.posY;
        int _dx = super.velX;
        int _dy = super.velY;
        _dx = FixedMath.mul(_dx, 3186);
        _dy = FixedMath.mul(_dy, 3186);
        this.predictedX = super.posX + FixedMath.mul(_dx, frames);
        this.predictedY = super.posY + FixedMath.mul(_dy, frames);
    }

    /**
     * For side 0, true when the other body's y is at or above this one's, that is toward its end
     * line; side 1 mirrors it.
     */
    public boolean isAhead(Kart other) {
        if (this.side == 0) {
            if (other.posY < super.posY) {
                return false;
            }
            return true;
        } else if (other.posY > super.posY) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isOnTrack() {
        return super.board.pucks[0].posY > this.limitBottom && super.board.pucks[0].posY < this.limitTop;
    }

    /**
     * Reads the side of the given striker: for side 0, true once this body's top edge is past the
     * midline; for side 1, once its lower edge is below it.
     */
    public boolean isPastLine(Kart other) {
        if (other.side == 0) {
            if (super.posY + super.radius <= 655360) {
                return false;
            }
            return true;
        } else if (super.posY - super.radius >= 655360) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Velocity is a fraction of the remaining distance to the aim point. Example: a distance of
     * 40960 with gain 384 gives (640 * 384) >> 6 = 3840, about 9 percent; half speed halves the
     * gain.
     */
    public void computeVelocity() {
        super.velX = super.aimX - super.posX;
        super.velY = super.aimY - super.posY;
        if (this.halfSpeed) {
            super.velX = (super.velX >> 6) * (super.gainX >> 1) >> 6;
            super.velY = (super.velY >> 6) * (super.gainY >> 1) >> 6;
            return;
        }
        super.velX = (super.velX >> 6) * super.gainX >> 6;
        super.velY = (super.velY >> 6) * super.gainY >> 6;
    }

    /**
     * Friction is applied after the move, so this frame's step uses the full velocity.
     */
    public void advance() {
        if ((super.flags & 1) == 1) {
            super.posX += super.velX;
            super.posY += super.velY;
            if (!this.noFriction) {
                super.velX = FixedMath.mul(super.velX, super.board.collider.friction);
                super.velY = FixedMath.mul(super.velY, super.board.collider.friction);
            }
        }
    }

    public void render(Graphics g, int pass) {
        if ((super.flags & 1) == 1) {
            switch (pass) {
                case 0:
                    // Pass 0 draws the sheet as a label using depth, pass 3 draws the sprite frame
                    // chosen in init; other passes draw nothing.
                    DrawUtil.drawLabelAt(g, super.sprite, FixedMath.toInt(super.viewport.screenPos.x), FixedMath.toInt(super.viewport.screenPos.y), FixedMath.toInt(super.viewport.worldPos.z), 320);
                    return;
                case 3:
                    DrawUtil.drawCharAt(g, super.sprite, FixedMath.toInt(super.viewport.screenPos.x), FixedMath.toInt(super.viewport.screenPos.y), this.frame);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Holding an item starts effect 7 or 8 by type, and the type also picks the pull direction in
     * update; dropping it clears all of the listener's particles.
     */
    public void setItem(int _type, boolean _held) {
        if (_held) {
            this.itemHeld = true;
            this.target = _type;
            if (this.target == 0) {
                this.listener.start(7, this);
            } else {
                this.listener.start(8, this);
            }
        } else {
            this.itemHeld = false;
            this.listener.clearParticles();
        }
    }

    /**
     * Enabling resets alternate, so the first qualifying hit afterwards is the stopping one;
     * disabling keeps the old owner.
     */
    public void setItemOwner(int _owner, boolean _pending) {
        this.itemPending = _pending;
        if (this.itemPending) {
            this.itemOwner = _owner;
            this.alternate = true;
        }
    }

    /**
     * prevY is reset here so enabling does not count a crossing from a stale y.
     */
    public void setLapTracking(boolean _enabled) {
        this.lapTracking = _enabled;
        this.prevY = super.posY;
    }

    public void setFrozen(boolean _frozen) {
        this.frozen = _frozen;
    }

    public void setHalfSpeed(boolean _half) {
        this.halfSpeed = _half;
    }

    public void setAltSprite(boolean _alt) {
        this.altSprite = _alt;
        // Enabling reads board.goalSprite, so board must be set first.
        if (this.altSprite) {
            super.sprite = super.board.goalSprite;
        } else {
            super.sprite = super.baseSheet;
        }
    }

    public boolean isFrozen() {
        return this.frozen;
    }

    public boolean isHalfSpeed() {
        return this.halfSpeed;
    }
}
