/**
 * Per-side tracking of PlayerStats across matches.
 */
public class SlotState {
    /**
     * Each current count has a best counterpart kept beside it.
     */
    public int currentStreak;
    public int bestStreak;
    public int currentRun;
    public int bestRun;
    public int moves;
    public int state;
    public int id;
}
