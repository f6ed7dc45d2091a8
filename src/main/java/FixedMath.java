/**
 * 20.12 fixed point: 4096 is 1.0. Angles run 0 to 4095 for a full turn, and sin and cos return
 * -4096..4096.
 */
public class FixedMath {

	// sine of each angle 0..4095, filled once
	private static final int[] SIN = new int[4096];

	static {
		for (int i = 0; i < 4096; i++) {
			// Rounds to the nearest value. i * PI / 2048 maps 4096 steps to one turn, so SIN[1024]
			// = 4096, SIN[2048] = 0 and SIN[3072] = -4096.
			SIN[i] = (int) Math.floor(Math.sin(i * Math.PI / 2048.0) * 4096.0 + 0.5);
		}
	}

	public static int toFixed(int n) {
		return n << 12;
	}

	public static int toInt(int f) {
		return f >> 12;
	}

	/**
	 * Product of two fixed values.
	 */
	public static int mul(int a, int b) {
		// Widens to long so the product fits before shifting back. For example, 6144 * 8192 >> 12
		// = 12288, which is 1.5 * 2 = 3.
		return (int) (((long) a * b) >> 12);
	}

	/**
	 * Quotient of two fixed values.
	 */
	public static int div(int a, int b) {
		// Shifts the dividend up first so the quotient keeps its fraction; a b of 0 throws
		// ArithmeticException.
		return (int) (((long) a << 12) / b);
	}

	/**
	 * A fixed value times a plain integer.
	 */
	public static int scale(int a, int n) {
		return a * n;
	}

	public static int abs(int a) {
		return a < 0 ? -a : a;
	}

	public static int sin(int angle) {
		// & 4095 wraps any int into the table, negatives included: -1 becomes 4095.
		return SIN[angle & 4095];
	}

	public static int cos(int angle) {
		// Cosine is the sine a quarter turn (1024) ahead.
		return SIN[(angle + 1024) & 4095];
	}

	/**
	 * Square root of a fixed value, as a fixed value.
	 */
	public static int sqrt(int f) {
		// Shifting up by 12 before taking the whole root leaves a 12-bit fraction. For example,
		// sqrt(16384) = isqrt(67108864) = 8192, which is sqrt(4) = 2.
		return isqrt((long) f << 12);
	}

	/**
	 * Whole square root of n.
	 */
	public static int isqrt(long n) {
		if (n <= 0) {
			return 0;
		}
		long r = n;
		// Newton's iteration, starting from above. It stops once the estimate stops falling, which
		// leaves floor(sqrt(n)); n = 1 returns 1 without looping.
		long next = (r + 1) >> 1;
		while (next < r) {
			r = next;
			next = (r + n / r) >> 1;
		}
		return (int) r;
	}

	/**
	 * Angle of the vector (x, y), 0..4095, with cos on x and sin on y.
	 */
	public static int angleOf(int x, int y) {
		if (x == 0 && y == 0) {
			return 0;
		}
		long ax = abs(x);
		long ay = abs(y);
		// first quadrant: the largest angle whose tangent does not pass ay / ax
		int lo = 0;
		int hi = 1024;
		// Compares sin(mid)*ax with cos(mid)*ay, which tests tan(mid) <= ay/ax without dividing.
		// mid rounds up so that lo = mid always makes progress.
		while (lo < hi) {
			int mid = (lo + hi + 1) >> 1;
			if (SIN[mid] * ax <= SIN[(mid + 1024) & 4095] * ay) {
				lo = mid;
			} else {
				hi = mid - 1;
			}
		}
		// Mirrors the first-quadrant angle into the others: x < 0 reflects it about the quarter
		// turn, and y < 0 about the x axis. For example, (-1, 0) searches to 0 and becomes 2048.
		if (x < 0) {
			lo = 2048 - lo;
		}
		if (y < 0) {
			lo = 4096 - lo;
		}
		return lo & 4095;
	}
}
