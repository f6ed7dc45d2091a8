/**
 * A line from (x1, y1) to (x2, y2) in screen pixels.
 */
public class Outline {
	public int x1;
	public int y1;
	public int x2;
	public int y2;

	/**
	 * The smallest rectangle holding both end points.
	 */
	public Rect bounds() {
		Rect r = new Rect();
		r.x = Math.min(x1, x2);
		r.y = Math.min(y1, y2);
		// The +1 counts both end pixels: x1 3 and x2 5 give width 3, and equal ends give width 1.
		r.width = Math.abs(x2 - x1) + 1;
		r.height = Math.abs(y2 - y1) + 1;
		return r;
	}
}
