/**
 * A screen rectangle: top-left corner and size in pixels.
 */
public class Rect {
	public int x;
	public int y;
	/**
	 * Sizes count pixels, so the last column is x + width - 1.
	 */
	public int width;
	public int height;
}
