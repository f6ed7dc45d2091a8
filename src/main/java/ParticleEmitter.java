/*
 * Runs one particle effect at a time from a preset chosen in start, moving and animating a fixed
 * particle pool each update and drawing it with the sprite sheet given to setup. Calls are
 * expected in the order setup, start, then emitAt, emitAtOrigin or setTarget to spawn, with update
 * and render each frame. The remaining count falls as particles expire or are recycled and
 * switches the emitter off at zero. The type picks spawn offsets, motion, frame animation and
 * whether drawing is relative to a tracked kart.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Owns a fixed pool of 32 particles that is reused and never grows. Positions, velocities and
 * drift are fixed-point values, converted with FixedMath.toInt only when drawn.
 */
public class ParticleEmitter {
    /**
     * Frame offsets indexed by (age * 16) / lifetime for type 0; since age stays below lifetime
     * the index is 0 to 15, so the offset falls from 7 to 0 and climbs back to 7 over a particle's
     * life.
     */
    public static final int[] WAVE_TABLE = {7, 6, 5, 4, 3, 2, 1, 0, 0, 1, 2, 3, 4, 5, 6, 7};
    public ParticleEmitter() {
        for (int i = 0; i < 32; i++) {
            this.particles[i] = new Particle();
        }
        this.sheet = null;
    }
    /**
     * Mode is later passed to the viewport projection and picks whether drift moves particles
     * along y (mode 0) or x.
     */
    public void setup(SpriteSheet ss, int mode) {
        this.sheet = ss;
        this.mode = mode;
        clearParticles();
    }
    // Loads the emitter parameters of the given preset.
    private void applyConfig(int type) {
        this.type = type;
        this.lifetime = ParticleTable.presets[type].lifetime;
        this.spawnDelay = ParticleTable.presets[type].spawnDelay;
        this.budget = ParticleTable.presets[type].budget;
        this.remaining = ParticleTable.presets[type].remaining;
        this.spawnRate = ParticleTable.presets[type].spawnRate;
        this.drift = ParticleTable.presets[type].drift;
        this.spread = ParticleTable.presets[type].spread;
        this.damping = ParticleTable.presets[type].damping;
        this.baseFrame = ParticleTable.presets[type].baseFrame;
        this.jitter = ParticleTable.presets[type].jitter;
        this.looping = ParticleTable.presets[type].looping;
    }
    public void start(int type, GameBody obj) {
        Viewport view = new Viewport();
        // Clearing leaves active false, so the emitter is switched on only after the preset is
        // loaded and the origin set.
        clearParticles();
        applyConfig(type);
        switch (type) {
            case 0:
            case 1:
                // Projection runs on a copied viewport, so the body's own viewport is left
                // unchanged; only types 0 and 1 get an origin here.
                view.copyFrom(obj.viewport);
                view.setWorldXY(obj.posX, obj.posY);
                view.project(this.mode);
                this.originX = view.screenPos.x;
                this.originY = view.screenPos.y;
                break;
        }
        this.active = true;
    }
    // A type that keeps its origin needs no body: the pause menu's power-up effect.
    public void start(int type) {
        start(type, null);
    }
    public void clearParticles() {
        for (int i = 0; i < 32; i++) {
            this.particles[i].active = false;
        }
        this.active = false;
    }
    public void emitAtOrigin() {
        emitAt(this.originX, this.originY);
    }
    public void setTarget(Kart obj) {
        // Types 2, 6 and 9 spawn at the kart's screen position; other types spawn at (0, 0) and
        // keep the kart so render can offset them by its position.
        if (this.active) {
            switch (this.type) {
                case 2:
                case 6:
                case 9:
                    emitAt(obj.viewport.screenPos.x, obj.viewport.screenPos.y);
                    return;
                default:
                    emitAt(0, 0);
                    this.target = obj;
                    return;
            }
        }
    }
    public void emitAt(int x, int y) {
        // In non-looping mode the budget drops by a whole spawnRate before spawning, so it can go
        // negative: budget 5 with spawnRate 4 emits 4 (budget 1), then 4 more (budget -3), then
        // stops.
        if (this.active && this.budget > 0) {
            if (!this.looping) {
                this.budget -= this.spawnRate;
            }
            for (int i = 0; i < this.spawnRate; i++) {
                spawn(x, y);
            }
        }
    }
    public void update() {
        if (this.active) {
            switch (this.type) {
                case 0:
                    for (int i = 0; i < 32; i++) {
                        Particle particle = this.particles[i];
                        if (particle.active) {
                            // Aging comes first, so a particle spawned this frame reaches age 1
                            // and age never equals lifetime when it is used as a divisor's
                            // numerator below.
                            particle.age++;
                            if (particle.age >= this.lifetime) {
                                particle.active = false;
                                this.remaining--;
                                // Each expiry counts against remaining; once it reaches zero the
                                // whole emitter stops updating and drawing, even with particles
                                // still alive.
                                if (this.remaining <= 0) {
                                    this.active = false;
                                }
                            } else {
                                particle.x += particle.velocityX;
                                particle.y += particle.velocityY;
                                // Damping is a fixed-point factor applied after the move, so the
                                // velocity used this frame is the one from the previous frame.
                                particle.velocityX = FixedMath.mul(particle.velocityX, this.damping);
                                particle.velocityY = FixedMath.mul(particle.velocityY, this.damping);
                                particle.y += this.drift;
                                particle.frame = this.baseFrame + WAVE_TABLE[((particle.age * 16) / this.lifetime)];
                            }
                        }
                    }
                    return;
                case 1:
                    for (int i = 0; i < 32; i++) {
                        Particle particle2 = this.particles[i];
                        if (particle2.active) {
                            particle2.age++;
                            if (particle2.age >= this.lifetime) {
                                particle2.active = false;
                                this.remaining--;
                                if (this.remaining <= 0) {
                                    this.active = false;
                                }
                            } else {
                                particle2.x += particle2.velocityX;
                                particle2.y += particle2.velocityY;
                                particle2.velocityX = FixedMath.mul(particle2.velocityX, this.damping);
                                particle2.velocityY = FixedMath.mul(particle2.velocityY, this.damping);
                                particle2.y += this.drift;
                                // Type 1 ignores lifetime for animation and cycles offsets 0 to 7
                                // every eight updates.
                                particle2.frame = this.baseFrame + (particle2.age & 7);
                            }
                        }
                    }
                    return;
                case 2:
                case 3:
                case 4:
                case 9:
                    for (int i = 0; i < 32; i++) {
                        Particle particle3 = this.particles[i];
                        if (particle3.active) {
                            particle3.age++;
                            if (particle3.age >= this.lifetime) {
                                particle3.active = false;
                                this.remaining--;
                                if (this.remaining <= 0) {
                                    this.active = false;
                                }
                            } else {
                                particle3.x += particle3.velocityX;
                                particle3.y += particle3.velocityY;
                                particle3.velocityX = FixedMath.mul(particle3.velocityX, this.damping);
                                particle3.velocityY = FixedMath.mul(particle3.velocityY, this.damping);
                                particle3.y += this.drift;
                                // Offset grows from 0 to 7 over the life; with lifetime 20, age 15
                                // gives 120 / 20 = 6.
                                particle3.frame = this.baseFrame + ((particle3.age * 8) / this.lifetime);
                            }
                        }
                    }
                    return;
                case 5:
                case 6:
                case 7:
                case 8:
                    for (int i = 0; i < 32; i++) {
                        Particle particle4 = this.particles[i];
                        if (particle4.active) {
                            particle4.age++;
                            if (particle4.age >= this.lifetime) {
                                particle4.active = false;
                                this.remaining--;
                                // Looping effects keep running when remaining runs out, so only
                                // clearParticles or start switches them off.
                                if (this.remaining <= 0 && !this.looping) {
                                    this.active = false;
                                }
                            } else {
                                particle4.x += particle4.velocityX;
                                particle4.y += particle4.velocityY;
                                particle4.velocityX = FixedMath.mul(particle4.velocityX, this.damping);
                                particle4.velocityY = FixedMath.mul(particle4.velocityY, this.damping);
                                if (this.mode == 0) {
                                    particle4.y += this.drift;
                                } else {
                                    particle4.x += this.drift;
                                }
                                particle4.frame = this.baseFrame + ((particle4.age * 8) / this.lifetime);
                            }
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    }
    public void render(Graphics g) {
        if (this.active) {
            switch (this.type) {
                case 7:
                case 8:
                    // Types 7 and 8 store particle positions relative to the tracked kart, so its
                    // screen position is added at draw time.
                    int ox = FixedMath.toInt(this.target.viewport.screenPos.x);
                    int oy = FixedMath.toInt(this.target.viewport.screenPos.y);
                    for (int i = 0; i < 32; i++) {
                        Particle particle = this.particles[i];
                        if (particle.active) {
                            DrawUtil.drawCharAt(g, this.sheet, ox + FixedMath.toInt(particle.x), oy + FixedMath.toInt(particle.y), particle.frame);
                        }
                    }
                    return;
                default:
                    for (int i2 = 0; i2 < 32; i2++) {
                        Particle particle2 = this.particles[i2];
                        if (particle2.active) {
                            DrawUtil.drawCharAt(g, this.sheet, FixedMath.toInt(particle2.x), FixedMath.toInt(particle2.y), particle2.frame);
                        }
                    }
                    return;
            }
        }
    }
    /**
     * Takes the first inactive slot; only when all slots are busy is the oldest particle recycled.
     */
    public void spawn(int ox, int oy) {
        int maxAge = 0;
        int idx = -1;
        int i = 0;
        while (true) {
            if (i >= 32) {
                break;
            } else if (!this.particles[i].active) {
                initParticle(this.particles[i], ox, oy);
                // Resetting idx here stops the recycle step below from also running after a free
                // slot was used.
                idx = -1;
                break;
            } else {
                // Since maxAge starts at 0, a particle of age 0 is never picked; if every particle
                // is that young, nothing spawns.
                if (this.particles[i].age > maxAge) {
                    maxAge = this.particles[i].age;
                    idx = i;
                }
                i++;
            }
        }
        // Recycling counts as a lost particle in remaining, and looping emitters never recycle.
        if (idx != -1 && !this.looping) {
            this.remaining--;
            initParticle(this.particles[idx], ox, oy);
        }
    }
    public void initParticle(Particle particle, int sx, int sy) {
        particle.active = true;
        particle.age = 0;
        particle.x = sx;
        particle.y = sy;
        switch (this.type) {
            case 0:
                particle.velocityX = 0;
                // nextInt(Integer.MAX_VALUE) is never negative, so masking with jitter gives 0 to
                // jitter and the negation makes type 0 particles start moving up (toward smaller
                // y).
                particle.velocityY = -(Game.getInstance().random.nextInt(Integer.MAX_VALUE) & this.jitter);
                int rand = Game.getInstance().random.nextInt(Integer.MAX_VALUE);
                // With spread 15 the offset is 0..15 minus 7, that is -7 to 8, roughly centered on
                // the spawn point.
                particle.x += (rand & this.spread) - (this.spread >> 1);
                particle.frame = 0;
                return;
            case 1:
                particle.velocityX = 0;
                particle.velocityY = Game.getInstance().random.nextInt(Integer.MAX_VALUE) & this.jitter;
                int rand2 = Game.getInstance().random.nextInt(Integer.MAX_VALUE);
                // Both terms come from bits of one random value, the second from bits shifted up
                // by 12, so the horizontal offset lies between -spread and +spread.
                particle.x += (rand2 & this.spread) - ((rand2 << 12) & this.spread);
                // Type 1 particles start above the spawn point by toFixed(220) >> 3, then fall
                // with a positive velocity.
                particle.y -= (FixedMath.toFixed(220) >> 3);
                particle.frame = 0;
                return;
            case 2:
            case 3:
            case 4:
            case 9:
                // Velocity on each axis is centered like the position offsets: with jitter 7 it
                // lands in -3 to 4. Frame is not reset for these types; update sets it from age.
                particle.velocityX = (Game.getInstance().random.nextInt(Integer.MAX_VALUE) & this.jitter) - (this.jitter >> 1);
                particle.velocityY = (Game.getInstance().random.nextInt(Integer.MAX_VALUE) & this.jitter) - (this.jitter >> 1);
                int rand3 = Game.getInstance().random.nextInt(Integer.MAX_VALUE);
                particle.x += (rand3 & this.spread) - (this.spread >> 1);
                int rand4 = Game.getInstance().random.nextInt(Integer.MAX_VALUE);
                particle.y += (rand4 & this.spread) - (this.spread >> 1);
                return;
            case 5:
            case 6:
            case 7:
            case 8:
                particle.velocityX = (Game.getInstance().random.nextInt(Integer.MAX_VALUE) & this.jitter) - (this.jitter >> 1);
                particle.velocityY = (Game.getInstance().random.nextInt(Integer.MAX_VALUE) & this.jitter) - (this.jitter >> 1);
                int rand5 = Game.getInstance().random.nextInt(Integer.MAX_VALUE);
                particle.x += (rand5 & this.spread) - (this.spread >> 1);
                int rand6 = Game.getInstance().random.nextInt(Integer.MAX_VALUE);
                particle.y += (rand6 & this.spread) - (this.spread >> 1);
                particle.frame = 0;
                return;
            default:
                return;
        }
    }
    public boolean isActive() {
        return this.active;
    }
    public int getLifetime() {
        return this.lifetime;
    }
    public boolean active;
    public int type;
    public int spawnDelay;
    public int remaining;
    public int budget;
    public int spawnRate;
    public int lifetime;
    public int drift;
    public int spread;
    public int damping;
    public int baseFrame;
    public int jitter;
    public int originX;
    public int originY;
    public boolean looping;
    public Particle[] particles = new Particle[32];
    public SpriteSheet sheet;
    private Kart target;
    public int mode;
}
