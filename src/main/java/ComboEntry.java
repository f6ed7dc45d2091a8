/**
 * One row of the tutorial sequence: where the puck is served (x across, y along the table) and
 * with what velocity, the texts shown, the input the row waits for and how often it repeats.
 */
public class ComboEntry {
    public int x;
    public int y;
    public int vx;
    public int vy;
    /**
     * Both text ids are chars, the same type CharMap and the menu table use for their ids and
     * keys.
     */
    public char textId;
    public char prefixTextId;
    public int expectedInput;
    public boolean holdAfterText;
    public int repeatCount;

    /**
     * Stores each argument exactly as given, with no checks; a row is plain data read by whatever
     * runs the tutorial.
     */
    public ComboEntry(int x, int y, int vx, int vy, char textId, char prefixTextId, int expectedInput, boolean holdAfterText, int repeatCount) {
        this.x = x;
        this.y = y;
        this.vx = vx;
        this.vy = vy;
        this.textId = textId;
        this.prefixTextId = prefixTextId;
        this.expectedInput = expectedInput;
        this.holdAfterText = holdAfterText;
        this.repeatCount = repeatCount;
    }
}
