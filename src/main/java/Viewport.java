/**
 * Holds a world position and a screen position, and project maps the first onto the second. Mode 0
 * is a perspective view in which a z-dependent divisor scales x and y around the screen centre,
 * and mode 3 is a flat view built from z and -x; any other mode leaves screenPos unchanged. projX,
 * projY and projZ are scratch values used only by mode 0.
 */
public class Viewport {

    public WorldPos worldPos = new WorldPos();
    public ScreenPos screenPos = new ScreenPos();

    private int projX;
    private int projY;
    private int projZ;

    public void copyFrom(Viewport other) {
        worldPos.set(other.worldPos);
        screenPos.set(other.screenPos);
    }

    public void setWorld(int x, int y, int z) {
        worldPos.set(x, y, z);
    }

    /**
     * y is left as it was.
     */
    public void setWorldXY(int x, int z) {
        worldPos.x = x;
        worldPos.z = z;
    }

    // Projects the world position onto the screen for the given view
    public void project(int mode) {
        switch (mode) {
            case 0: {
                // projX is the divisor and grows with z; projY shifts y by an amount that depends
                // on z before the divide.
                projX = FixedMath.mul(worldPos.z, 428);
                projX += 294912;
                projY = FixedMath.mul(worldPos.z, 4064);
                projZ = FixedMath.mul(worldPos.x, 256256);
                projZ = FixedMath.div(projZ, projX);
                screenPos.x = projZ + (FixedMath.toFixed(176) >> 1);
                projZ = FixedMath.mul(worldPos.y - projY, 232320);
                projZ = FixedMath.div(projZ, projX);
                // Both axes are offset to the centre of the 176 by 220 area, and y by a further
                // 4096.
                screenPos.y = projZ + (FixedMath.toFixed(220) >> 1) + 4096;
                break;
            }
            case 3:
                // Screen x follows z and screen y follows -x, so the table is turned a quarter
                // turn.
                screenPos.x = FixedMath.scale(1310720 - worldPos.z, 161);
                screenPos.x /= 320;
                screenPos.x += FixedMath.toFixed(7);
                screenPos.y = FixedMath.mul(-worldPos.x, 21);
                screenPos.y = FixedMath.scale(screenPos.y, 96);
                screenPos.y += FixedMath.toFixed(104);
                break;
            default:
                break;
        }
    }
}
