/**
 * One step of a Kart's forecast: a position and a velocity for the puck, or a reach and that
 * reach squared for a mallet.
 */
public class Segment {
    /**
     * The meaning depends on whose forecast holds it, the puck's or a mallet's.
     */
    public int x;
    public int y;
    public int dx;
    public int dy;
}
