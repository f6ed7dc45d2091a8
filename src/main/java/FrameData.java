/**
 * Describes one sprite sheet: the image /NAME.png holds its frames side by side, in a row when
 * horizontal, else in a column. frameX and frameY place each frame relative to the draw point,
 * pivot is the point spreadChars puts on the projected position, and anchor the point drawCharAt
 * puts on the given position.
 */
public class FrameData {
	private String name;
	private boolean horizontal;
	public char[] widths;
	public char[] heights;
	public int[] frameX;
	public int[] frameY;
	public char[] pivotX;
	public char[] pivotY;
	public char[] anchorX;
	public char[] anchorY;

	/**
	 * count frames of w by h; a stacked sheet places frame i i*h lower, so its frames tile one
	 * picture.
	 */
	public FrameData(String name, int count, int w, int h, boolean horizontal, boolean stacked) {
		this.name = name;
		this.horizontal = horizontal;
		// All eight arrays have length count, and frameCount reads that length back from widths.
		widths = new char[count];
		heights = new char[count];
		frameX = new int[count];
		frameY = new int[count];
		pivotX = new char[count];
		pivotY = new char[count];
		anchorX = new char[count];
		anchorY = new char[count];
		for (int i = 0; i < count; i++) {
			widths[i] = (char) w;
			heights[i] = (char) h;
			// frameX is never set, so it stays 0. Only a stacked sheet offsets its frames,
			// downward: with h 14, frame 3 sits at y 42.
			frameY[i] = stacked ? i * h : 0;
			// The pivot is the bottom centre and the anchor the centre, so a 20 by 20 frame gets
			// pivot (10, 20) and anchor (10, 10). w / 2 rounds down, so a width of 9 gives 4.
			pivotX[i] = (char) (w / 2);
			pivotY[i] = (char) h;
			anchorX[i] = (char) (w / 2);
			anchorY[i] = (char) (h / 2);
		}
	}

	public char frameCount() {
		return (char) widths.length;
	}

	public String imageName() {
		return name;
	}

	public boolean isHorizontal() {
		return horizontal;
	}
}
