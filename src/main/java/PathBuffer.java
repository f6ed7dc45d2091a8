/**
 * The legs of a path traced by Kart.traceBounce: where each leg starts and where it meets a side
 * or the end line. count is the number of legs of a path that reaches the end line.
 */
public class PathBuffer {
    public int count;
    /**
     * Four entries each, so a path keeps at most four legs; leg i runs from (pathX[i], pathY[i])
     * to (hitX[i], hitY[i]).
     */
    public int[] pathX = new int[4];
    public int[] pathY = new int[4];
    public int[] hitX = new int[4];
    public int[] hitY = new int[4];
}
