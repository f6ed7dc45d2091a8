/**
 * Lengths, in ticks, of the table's animations. Entry 1 is an item appearing on the table;
 * HazardSpawner spends two thirds of it in its appearing phase.
 */
public class AnimationTable {
    /**
     * Both entries hold 30, so entry 1's appearing phase lasts two thirds of 30, which is 20
     * ticks.
     */
    public int length;

    /**
     * Indexed by animation id, and sized for exactly two entries; the static block below fills
     * both at class load.
     */
    public static final AnimationTable[] entries = new AnimationTable[2];

    static {
        entries[0] = new AnimationTable(30);
        entries[1] = new AnimationTable(30);
    }

    public AnimationTable(int length) {
        this.length = length;
    }
}
