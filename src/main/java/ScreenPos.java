/**
 * A 2D point or vector in fixed point (4096 is 1.0).
 */
public class ScreenPos {
	public int x;
	public int y;

	public void set(ScreenPos other) {
		x = other.x;
		y = other.y;
	}

	public void setXY(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int length() {
		// The long squares cannot overflow. With 4096 as 1.0, (3.0, 4.0) is (12288, 16384) and
		// gives 20480, which is 5.0.
		return FixedMath.isqrt((long) x * x + (long) y * y);
	}

	/**
	 * Makes the vector 1.0 long; a zero vector stays zero.
	 */
	public void normalize() {
		int len = length();
		// Skipping a zero length avoids a division by zero.
		if (len != 0) {
			x = FixedMath.div(x, len);
			y = FixedMath.div(y, len);
		}
	}

	/**
	 * Multiplies both parts by a fixed value.
	 */
	public void scale(int f) {
		x = FixedMath.mul(x, f);
		y = FixedMath.mul(y, f);
	}
}
