// Accumulates the bounding box of dirty rectangles, clipped to the 176x220 screen.

public class DirtyRegion {
    private int minX;
    private int minY;
    private int maxX;
    private int maxY;
    private int offsetX;
    private int offsetY;
    private int marginX;
    private int marginY;
    private int cursorX;
    private int cursorLimit;
    private boolean empty;
    private boolean enabled;

    public DirtyRegion() {
        offsetX = 0;
        offsetY = 0;
        marginX = 0;
        marginY = 0;
        enabled = false;
        reset();
    }

    public void disable() {
        enabled = false;
    }

    /**
     * Setting empty makes the next include copy its corners instead of merging them with the
     * zeroed bounds, so the box never stretches back to (0,0).
     */
    public void reset() {
        minX = 0;
        minY = 0;
        maxX = 0;
        maxY = 0;
        cursorX = 0;
        cursorLimit = 219;
        empty = true;
    }

    /**
     * Width and height become inclusive corners: a 10x5 rect at (170,0) gives (170,0)-(179,4),
     * which include then clips to x 175.
     */
    public void add(Rect rect) {
        include(rect.x, rect.y, rect.x + rect.width - 1, rect.y + rect.height - 1);
    }

    /**
     * Corners are inclusive. A rect wholly past any edge, such as one with x0 of 180, is dropped
     * before clamping, so it never marks the border column.
     */
    public void include(int x0, int y0, int x1, int y1) {
        if (x0 > 175) {
            return;
        }
        if (y0 > 219) {
            return;
        }
        if (x1 < 0) {
            return;
        }
        if (y1 < 0) {
            return;
        }

        if (x0 < 0) {
            x0 = 0;
        }
        if (y0 < 0) {
            y0 = 0;
        }
        if (x1 > 175) {
            x1 = 175;
        }
        if (y1 > 219) {
            y1 = 219;
        }

        // The first rect after reset sets the box outright; later ones can only widen it.
        if (empty) {
            minX = x0;
            minY = y0;
            maxX = x1;
            maxY = y1;
            empty = false;
        } else {
            if (x0 < minX) {
                minX = x0;
            }
            if (y0 < minY) {
                minY = y0;
            }
            if (x1 > maxX) {
                maxX = x1;
            }
            if (y1 > maxY) {
                maxY = y1;
            }
        }
    }
}
