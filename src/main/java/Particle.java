/**
 * One particle of a ParticleEmitter's pool. Position and velocity are fixed point.
 */
public class Particle {
    /**
     * Inactive entries are free slots that the emitter's pool can reuse.
     */
    public boolean active;
    public int age;
    public int x;
    public int y;
    public int velocityX;
    public int velocityY;
    public int frame;
}
