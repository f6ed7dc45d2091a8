/*
 * Runs the power-up item on the table as a four-phase cycle driven by tick. While nothing else is
 * busy, it tries every 128 calls to place a random item type at one of four spots; the item
 * appears, floats for a fixed time and vanishes, unless the puck touches it first and its effect
 * is applied. checkCollision detects the touch, onCollision applies one of nine effects and starts
 * a countdown, and tick undoes the effect when remainingTicks reaches zero. applyAction applies or
 * clears the same effects on demand. The paint methods draw the floating item and its name, or the
 * effect's name with the seconds left.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Spawns power-up items on the table and applies their effects.
 */
public class HazardSpawner extends GameBody {

    /**
     * Fixed-point ratios of 210 to 275 and of 320 to 480.
     */
    public static final int scaleX = FixedMath.toFixed(210) / 275;
    public static final int scaleY = FixedMath.toFixed(320) / 480;

    // Item types; the second value is the id of the item's name text
    public static final PowerUpType[] slots = new PowerUpType[9];

    static {
        // Every type has 1 charge, so each random pick of a type spawns it at once: its
        // slotCharges entry drops from 1 to 0 and is then refilled.
        slots[0] = new PowerUpType(1, 'u');
        slots[1] = new PowerUpType(1, 'r');
        slots[2] = new PowerUpType(1, 'y');
        slots[3] = new PowerUpType(1, 'x');
        slots[4] = new PowerUpType(1, 'p');
        slots[5] = new PowerUpType(1, 's');
        slots[6] = new PowerUpType(1, 'z');
        slots[7] = new PowerUpType(1, 'n');
        slots[8] = new PowerUpType(1, 't');
    }
    /** Spawn positions; one row is picked at random for each new item. */
    public static final int[][] spawnOffsets = new int[][]{
        {-72, 268},
        {72, 268},
        {-72, 49},
        {72, 49}
    };
    /**
     * Static, so every spawner shares it: the mallet index that got effect 2, read when that
     * effect is undone or cleared. It always equals otherSide at the moment of the hit.
     */
    public static int facing = 0;
    // Countdown per item type; the item spawns when it reaches zero
    private int[] slotCharges;
    // 0 waiting, 1 appearing, 2 floating on the table, 3 effect active
    private int phase;
    // Angle driving the floating motion, 0..4095
    private int angle;
    // Vertical offset of the floating item
    private int swing;
    // Ticks since the last spawn attempt
    private int cooldown;
    /**
     * Frame of the current item in the sprite sheet.
     */
    private int dropIndex;
    // Name of the current item
    public String label;
    // Item type currently on the table or in effect
    private int slot;
    /**
     * Last countdown text built, the item name plus the seconds left.
     */
    public String timerText;
    /**
     * gripIndex and gripIndexAlt remember which puck got half speed or the alternate sprite, so
     * the undo reaches that same puck.
     */
    private int gripIndex;
    private int gripIndexAlt;
    // Time left for the active effect
    private int remainingTicks;
    /**
     * phaseLength is two thirds of AnimationTable entry 1's length, so 30 frames give 60 / 3 = 20
     * appearing ticks; totalLength adds 150 floating ticks to that.
     */
    private int phaseLength;
    private int totalLength;
    // Ticks since the item started to appear
    private int timer;
    private boolean finished;
    /**
     * The emitter the spawner was given: it shows the item appearing, vanishing and being taken.
     * The board runs it each tick with update and emitAtOrigin, and draws it with render.
     */
    public ParticleEmitter panel;

    public boolean isFinished() {
        return this.finished;
    }

    public HazardSpawner() {
        slotCharges = new int[9];
        // Each type starts with its full charge count.
        for (int i = 0; i < 9; i++) {
            slotCharges[i] = slots[i].charges;
        }
        phaseLength = (AnimationTable.entries[1].length << 1) / 3;
        totalLength = 150 + phaseLength;
        remainingTicks = 0;
    }

    public void init(int startFlags, int x, int y, int width, int height, int aimX, int aimY, int gain, int radius, int kind, SpriteSheet sheet, ParticleEmitter emitter) {
        super.init(startFlags, x, y, width, height, aimX, aimY, gain, radius, kind, sheet, emitter);
        // The emitter is kept in panel as well as being handed to the base class.
        panel = emitter;
    }

    /**
     * Ends the tick like the other bodies: keeps the position and hands it to the view.
     */
    public void resetSlots() {
        settle();
    }

    /**
     * Projects the item on the screen for view mode 0 or 3.
     */
    public void setMode(int view) {
        project(view);
    }

    public void reset() {
        super.reset();
        phase = 0;
        slot = 0;
        cooldown = 0;
        // side -1 and phase 0 leave the spawner waiting with no item.
        side = -1;
        dropIndex = 0;
        finished = false;
    }

    public void tick(int frameSlice) {
        // The effect countdown runs on every call, even while the spawner is inactive, and stops
        // at 0.
        remainingTicks -= frameSlice;
        if (remainingTicks < 0) {
            remainingTicks = 0;
        }
        // Only an active spawner of kind 5 does anything.
        if ((flags & 1) == 1) {
            switch (kind) {
                case 5:
                    switch (phase) {
                        case 0:
                            // Spawn only while no tutorial sequence runs and nothing else is busy
                            if (board.stateMachine.step == 0 && board.touchController.state == 0 && !listener.isActive()) {
                                cooldown++;
                                // cooldown counts only calls in which the guard held, so a spawn
                                // attempt comes after 128 such calls.
                                if (cooldown == 128) {
                                    cooldown = 0;
                                    int randomA = Game.getInstance().random.nextInt(256);
                                    int randomB = Game.getInstance().random.nextInt(256);
                                    // Bits 3 and 4 of randomA give a row from 0 to 3. randomB % 9
                                    // gives a type from 0 to 8; since 256 = 28 * 9 + 4, types 0 to
                                    // 3 come up 29 times in 256 and the others 28.
                                    int row = (randomA >> 3) & 3;
                                    int type = randomB % 9;
                                    // A type with a charge count above 1 needs several picks
                                    // before it spawns, and a count of 0 means it never spawns.
                                    if (slots[type].charges != 0 && --slotCharges[type] == 0) {
                                        posX = FixedMath.toFixed(spawnOffsets[row][0]);
                                        posY = FixedMath.toFixed(spawnOffsets[row][1]);
                                        // Item images: types 0-8 in the first half of the sheet, 9-17 in the second
                                        if (board.getGameMode() == 2) {
                                            dropIndex = type;
                                        } else {
                                            // Both branches lower the item by the same amount and
                                            // differ only in the frame: rows 0 and 1 use the
                                            // second half of the sheet (type + 9), rows 2 and 3
                                            // the first.
                                            if (row >= 2) {
                                                posY += FixedMath.toFixed(220) >> 7;
                                                dropIndex = type;
                                            } else {
                                                posY += FixedMath.toFixed(220) >> 7;
                                                dropIndex = type + 9;
                                            }
                                        }
                                        // The previous position is made equal to the new spot.
                                        lastX = posX;
                                        lastY = posY;
                                        slotCharges[type] = slots[type].charges;
                                        slot = type;
                                        phase = 1;
                                        timer = 0;
                                        angle = 0;
                                        // Phase 1 starts with listener event 1, and timer and
                                        // angle restart from 0.
                                        listener.start(1, this);
                                    }
                                }
                            }
                            break;
                        case 1:
                            timer++;
                            // After phaseLength ticks the item's name is fetched and it starts
                            // floating; timer keeps counting from there.
                            if (timer == phaseLength) {
                                label = Game.getInstance().mainMenu.getText(slots[slot].textId)[0];
                                phase = 2;
                            }
                            break;
                        case 2:
                            // Step angle forward; 136/4096 of a circle per tick
                            angle += 136;
                            // Masking with 0xfff wraps angle within 0..4095, so one cycle takes
                            // about 4096 / 136, roughly 30 ticks; the abs below folds it into
                            // half-waves, giving two hops per cycle.
                            angle &= 0xfff;
                            switch (board.getGameMode()) {
                                case 2:
                                    // Short jitter at the start of every 32 ticks
                                    if ((timer & 0x1f) < 8) {
                                        // Within those 8 ticks, swing flips every 2 ticks between
                                        // 1 and 0 when bit 5 of timer is clear, and between 0 and
                                        // -1 when it is set.
                                        swing = (timer & 2) != 0 ? (timer & 0x20) != 0 ? -1 : 0 : (timer & 0x20) != 0 ? 0 : 1;
                                        break;
                                    }
                                    swing = 0;
                                    break;
                                default:
                                    // Bobbing along a sine wave
                                    swing = FixedMath.sin(angle);
                                    swing = FixedMath.mul(swing, 11124);
                                    swing = FixedMath.abs(swing);
                                    break;
                            }
                            timer++;
                            // The item stays until timer reaches totalLength, 150 ticks after it
                            // started floating; listener event 0 is sent getLifetime() ticks
                            // before that point.
                            if (timer == totalLength) {
                                phase = 0;
                            } else if (timer == (totalLength - listener.getLifetime())) {
                                listener.start(0, this);
                            }
                            break;
                        case 3:
                            // Effect expired: undo it
                            if (remainingTicks == 0) {
                                phase = 0;
                                switch (slot) {
                                    case 0:
                                        board.pucks[0].setFrozen(false);
                                        break;
                                    case 2:
                                        board.mallets[facing].setEffect(0);
                                        break;
                                    case 3:
                                        board.pucks[gripIndexAlt].setAltSprite(false);
                                        break;
                                    case 5:
                                        board.pucks[0].setItemOwner(0, false);
                                        break;
                                    case 6:
                                        board.pucks[gripIndex].setHalfSpeed(false);
                                        break;
                                    case 7:
                                        board.pucks[0].setItem(0, false);
                                        break;
                                    case 8:
                                        board.pucks[0].setLapTracking(false);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A body whose kind is not 0 only removes the item (event 4). The puck (kind 0) applies the
     * item's effect and starts its countdown in phase 3.
     */
    public void onCollision(Kart otherPuck) {
        if (otherPuck.kind != 0) {
            phase = 0;
            listener.start(4, this);
        } else {
            // Phase 3 stops the item from being drawn or touched, and tick then waits for
            // remainingTicks to reach 0.
            phase = 3;
            Game.getInstance().soundTable.playSound(10, false);
            int sideIndex;
            int otherSide;
            int targetPuck;
            // Side 1 maps to sideIndex 0, otherSide 1 and puck 2, and any other side to sideIndex
            // 1, otherSide 0 and puck 1; facing copies otherSide for the undo.
            if (otherPuck.side == 1) {
                sideIndex = 0;
                otherSide = 1;
                facing = 1;
                targetPuck = 2;
            } else {
                sideIndex = 1;
                otherSide = 0;
                facing = 0;
                targetPuck = 1;
            }
            switch (slot) {
                case 0: {
                    otherPuck.setFrozen(true);
                    // The HUD shows remainingTicks in whole thousands, so 10000 reads 10, 9960
                    // reads 9 and 31680 reads 31.
                    remainingTicks = 10000;
                    listener.start(3, this);
                    return;
                }
                case 1: {
                    board.mallets[sideIndex].setEffect(3);
                    remainingTicks = 9960;
                    listener.start(3, this);
                    return;
                }
                case 2: {
                    board.mallets[otherSide].setEffect(2);
                    remainingTicks = 31680;
                    listener.start(3, this);
                    return;
                }
                case 3: {
                    gripIndexAlt = targetPuck;
                    board.pucks[gripIndexAlt].setAltSprite(true);
                    remainingTicks = 10000;
                    listener.start(3, this);
                    return;
                }
                case 4: {
                    // 1 - sideIndex equals otherSide, so this hits the opposite mallet from case
                    // 1.
                    board.mallets[1 - sideIndex].setEffect(1);
                    remainingTicks = 9960;
                    listener.start(3, this);
                    return;
                }
                case 5: {
                    otherPuck.setItemOwner(otherPuck.side, true);
                    remainingTicks = 10000;
                    listener.start(3, this);
                    return;
                }
                case 6: {
                    gripIndex = targetPuck;
                    board.pucks[gripIndex].setHalfSpeed(true);
                    remainingTicks = 10000;
                    listener.start(3, this);
                    return;
                }
                case 7: {
                    otherPuck.setItem(otherSide, true);
                    remainingTicks = 10000;
                    listener.start(3, this);
                    return;
                }
                case 8: {
                    otherPuck.setLapTracking(true);
                    remainingTicks = 10000;
                    listener.start(3, this);
                    return;
                }
                default:
                    return;
            }
        }
    }

    /**
     * Applies the same effects as onCollision for a given type, but without moving to phase 3 or
     * setting remainingTicks, so tick does not undo them. Type 100 clears every effect at once,
     * and any other type only plays the sound.
     */
    public void applyAction(Kart puck, int type) {
        Game.instance.soundTable.playSound(10, false);
        int sideIndex;
        int otherSide;
        int targetPuck;
        if (puck.side == 1) {
            sideIndex = 0;
            otherSide = 1;
            facing = 1;
            targetPuck = 2;
        } else {
            sideIndex = 1;
            otherSide = 0;
            facing = 0;
            targetPuck = 1;
        }
        switch (type) {
            case 0: {
                puck.setFrozen(true);
                listener.start(3, this);
                break;
            }
            case 1: {
                board.mallets[sideIndex].setEffect(3);
                listener.start(3, this);
                break;
            }
            case 2: {
                board.mallets[otherSide].setEffect(2);
                listener.start(3, this);
                break;
            }
            case 3: {
                gripIndexAlt = targetPuck;
                board.pucks[gripIndexAlt].setAltSprite(true);
                listener.start(3, this);
                break;
            }
            case 4: {
                board.mallets[1 - sideIndex].setEffect(1);
                listener.start(3, this);
                break;
            }
            case 5: {
                puck.setItemOwner(puck.side, true);
                listener.start(3, this);
                break;
            }
            case 6: {
                gripIndex = targetPuck;
                board.pucks[gripIndex].setHalfSpeed(true);
                listener.start(3, this);
                break;
            }
            case 7: {
                puck.setItem(otherSide, true);
                listener.start(3, this);
                break;
            }
            case 8: {
                puck.setLapTracking(true);
                listener.start(3, this);
                break;
            }
            case 100: {
                // Clear all active effects immediately
                board.pucks[0].setItem(0, false);
                board.pucks[0].setItemOwner(0, false);
                board.pucks[0].setLapTracking(false);
                board.pucks[0].setFrozen(false);
                board.pucks[gripIndexAlt].setAltSprite(false);
                board.mallets[facing].setEffect(0);
                board.pucks[gripIndex].setHalfSpeed(false);
                break;
            }
        }
    }

    public void checkCollision(Kart obj) {
        // A touch counts only while both bodies are active and the item is floating; the collider
        // then decides whether they overlap.
        if ((flags & 1) != 1 || (obj.flags & 1) != 1 || phase != 2) {
            return;
        }
        if (!board.collider.collides(this, obj)) {
            return;
        }
        onCollision(obj);
    }

    public void paintOverlay(Graphics g, int view, int fontId) {
        if ((flags & 1) != 1 || phase != 2) {
            return;
        }
        switch (view) {
            case 0:
                // swing lifts the sprite and is converted from fixed point like the position.
                DrawUtil.drawCharAt(g, sprite, FixedMath.toInt(viewport.screenPos.x), FixedMath.toInt(viewport.screenPos.y) - FixedMath.toInt(swing), dropIndex);
                break;
            case 3: {
                // Frame 18 shows during the first 2 of every 32 ticks; otherwise bit 5 of timer
                // alternates between frames 2 * dropIndex and 2 * dropIndex + 1, for example 6 and
                // 7 when dropIndex is 3.
                int frame = (timer & 31) < 2 ? 18 : (timer & 32) != 0 ? dropIndex << 1 : (dropIndex << 1) + 1;
                DrawUtil.drawCharAt(g, sprite, FixedMath.toInt(viewport.screenPos.x), FixedMath.toInt(viewport.screenPos.y), frame);
                break;
            }
        }
    }

    public void paintHud(Graphics g, int view, int fontId) {
        if ((flags & 1) != 1) {
            return;
        }
        int ascent = Game.getInstance().fontRenderer.getAscent(fontId);
        int height = Game.getInstance().fontRenderer.lineHeight(fontId);
        switch (view) {
            case 0:
                switch (phase) {
                    case 2:
                        // The name sits two line heights above the item.
                        Game.getInstance().fontRenderer.drawText(g, 0, label, FixedMath.toInt(viewport.screenPos.x), FixedMath.toInt(viewport.screenPos.y) - (height << 1), 2);
                        break;
                    case 3: {
                        timerText = label + " : " + NumberFormat.pad(remainingTicks / 1000, 2);
                        // The countdown is drawn at x 5, one line height plus 4 above 220.
                        Game.getInstance().fontRenderer.drawText(g, 0, timerText, 5, 220 - height - 4, 1);
                        break;
                    }
                }
                break;
            case 3: {
                switch (phase) {
                    case 2: {
                        // In view 3 each text is drawn twice: with font argument 2 at the item's
                        // position, and with 1 at the mirrored y, 220 minus the item's y.
                        Game.getInstance().fontRenderer.drawText(g, 2, label, FixedMath.toInt(viewport.screenPos.x) - (height << 1), FixedMath.toInt(viewport.screenPos.y), 2);
                        Game.getInstance().fontRenderer.drawText(g, 1, label, FixedMath.toInt(viewport.screenPos.x) - (height << 1), 220 - FixedMath.toInt(viewport.screenPos.y), 2);
                        break;
                    }
                    case 3: {
                        timerText = label + " : " + NumberFormat.pad(remainingTicks / 1000, 2);
                        Game.getInstance().fontRenderer.drawText(g, 2, timerText, 0, ascent, 1);
                        // The two countdown copies go to the top left at the font ascent and to x
                        // 176, y 205.
                        Game.getInstance().fontRenderer.drawText(g, 1, timerText, 176, 205, 1);
                        break;
                    }
                }
                DrawUtil.drawCharAt(g, sprite, viewport.screenPos.x, viewport.screenPos.y, dropIndex);
                break;
            }
        }
    }
}
