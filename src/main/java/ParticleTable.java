/**
 * Emitter presets, one per emitter type, loaded by ParticleEmitter.applyConfig. Lifetimes are in
 * ticks; drift, jitter and spread are fixed point (4096 is one pixel), jitter and spread are used
 * as bit masks; damping is a fixed-point factor; each type draws 8 frames from baseFrame.
 */
public class ParticleTable {
    /**
     * Ticks a particle lives, from 6 for the mallet trails to 16 for preset 0.
     */
    public int lifetime;
    public int spawnDelay;
    public int budget;
    /**
     * Every preset starts remaining equal to budget.
     */
    public int remaining;
    public int spawnRate;
    /**
     * Presets 7 and 8 differ only here, 2048 and -2048, half a pixel in opposite directions.
     */
    public int drift;
    public int spread;
    /**
     * 4096 leaves a velocity as it is; 3686, about 0.9, slows it each time it is applied.
     */
    public int damping;
    /**
     * A type draws frames baseFrame to baseFrame + 7, so presets with base 8 use frames 8 to 15.
     */
    public int baseFrame;
    /**
     * As a mask, 0x1fff keeps values up to 8191, just under two pixels; 0x7fff allows just under
     * eight.
     */
    public int jitter;
    public boolean looping;

    /**
     * One entry per emitter type, indexed by type. The entries are shared objects with public
     * fields, so writing to one changes it for every later reader.
     */
    public static final ParticleTable[] presets = new ParticleTable[10];

    static {
        // 0: an item about to vanish, rising from it
        presets[0] = new ParticleTable(16, 0, 16, 16, 1, 0, 0xffff, 4096, 0, 0x1fff, false);
        // 1: an item appearing, falling onto it from above
        presets[1] = new ParticleTable(12, 0, 20, 20, 2, 1024, 0xffff, 4096, 0, 0x3fff, false);
        // 2: the puck mirrored at the midline
        presets[2] = new ParticleTable(10, 0, 16, 16, 4, 0, 0x7fff, 3686, 8, 0x3fff, false);
        // 3: an item taken by the puck
        presets[3] = new ParticleTable(12, 0, 24, 24, 8, 0, 0x7fff, 3686, 8, 0x7fff, false);
        // 4: an item knocked away by a mallet
        presets[4] = new ParticleTable(10, 0, 12, 12, 6, 512, 0x7fff, 3686, 8, 0x3fff, false);
        // 5 and 6: a mallet's trail while it strikes
        presets[5] = new ParticleTable(6, 0, 1, 1, 1, 0, 0x3fff, 4096, 16, 0x0fff, true);
        presets[6] = new ParticleTable(6, 0, 1, 1, 1, 0, 0x3fff, 4096, 16, 0x0fff, true);
        // 7 and 8: the puck pulled toward one end, drawn around the puck
        presets[7] = new ParticleTable(8, 0, 1, 1, 1, 2048, 0x7fff, 4096, 24, 0x1fff, true);
        presets[8] = new ParticleTable(8, 0, 1, 1, 1, -2048, 0x7fff, 4096, 24, 0x1fff, true);
        // 9: a burst at a body
        presets[9] = new ParticleTable(10, 0, 8, 8, 8, 0, 0x7fff, 3686, 8, 0x3fff, false);
    }

    /**
     * The arguments follow the field order exactly, so a preset line reads left to right from
     * lifetime through looping.
     */
    public ParticleTable(int lifetime, int spawnDelay, int budget, int remaining, int spawnRate, int drift, int spread, int damping, int baseFrame, int jitter, boolean looping) {
        this.lifetime = lifetime;
        this.spawnDelay = spawnDelay;
        this.budget = budget;
        this.remaining = remaining;
        this.spawnRate = spawnRate;
        this.drift = drift;
        this.spread = spread;
        this.damping = damping;
        this.baseFrame = baseFrame;
        this.jitter = jitter;
        this.looping = looping;
    }
}
