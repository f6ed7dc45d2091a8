// One profile: name, active flag, level and 15 counters with a weighted total.

public class ScoreData {
    /**
     * One weight per counter; counter 1 has weight 0 and never adds to the total.
     */
    private static final int[] weights = {
        10, 0, 20, 10, 10, 30, 30, 30,
        10, 10, 10, 20, 10, 20, 20
    };

    private String name;
    public boolean active;
    public int level;
    private int[] values;
    /**
     * Cached weighted sum, which only computeTotal and read change.
     */
    private int total;

    /**
     * values stays null until init, so getValue, setValue, write, read and computeTotal all need
     * init to run first.
     */
    public ScoreData() {
        values = null;
        name = "";
        total = 0;
    }

    /**
     * Starts a profile with all 15 counters at 0, active and at level 0; total keeps its old value
     * until computeTotal runs.
     */
    public void init(String text) {
        values = new int[15];
        for (int i = 0; i < 15; i++) {
            values[i] = 0;
        }
        active = true;
        level = 0;
        name = text;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Both setters return the value they just stored.
     */
    public boolean setActive(boolean flag) {
        active = flag;
        return active;
    }

    public int getLevel() {
        return level;
    }

    public int setLevel(int value) {
        level = value;
        return level;
    }

    /**
     * Indexes 0 to 14 read text key index plus 221, so index 5 reads key 226; any other index
     * returns null.
     */
    public static String getLabel(int index) {
        TextTable table = Game.getInstance().mainMenu;
        String result = null;
        switch (index) {
            case 0:
                result = table.getText((char)221)[0];
                break;
            case 1:
                result = table.getText((char)222)[0];
                break;
            case 2:
                result = table.getText((char)223)[0];
                break;
            case 3:
                result = table.getText((char)224)[0];
                break;
            case 4:
                result = table.getText((char)225)[0];
                break;
            case 5:
                result = table.getText((char)226)[0];
                break;
            case 6:
                result = table.getText((char)227)[0];
                break;
            case 7:
                result = table.getText((char)228)[0];
                break;
            case 8:
                result = table.getText((char)229)[0];
                break;
            case 9:
                result = table.getText((char)230)[0];
                break;
            case 10:
                result = table.getText((char)231)[0];
                break;
            case 11:
                result = table.getText((char)232)[0];
                break;
            case 12:
                result = table.getText((char)233)[0];
                break;
            case 13:
                result = table.getText((char)234)[0];
                break;
            case 14:
                result = table.getText((char)235)[0];
                break;
        }
        return result;
    }

    public void setName(String text) {
        name = text;
    }

    public String getName() {
        return name;
    }

    public int setValue(int index, int value) {
        values[index] = value;
        return value;
    }

    public int getValue(int index) {
        return values[index];
    }

    /**
     * Returns the cached sum, so call computeTotal after changing values.
     */
    public int getTotal() {
        return total;
    }

    /**
     * Writes the 15 counters, then total, name, active and level in that order; read must consume
     * them in the same order.
     */
    public void write(DataReader reader) {
        for (int i = 0; i < 15; i++) {
            reader.writeInt(values[i]);
        }
        reader.writeInt(total);
        reader.writeString(name);
        reader.writeBoolean(active);
        reader.writeInt(level);
    }

    /**
     * Each readCell yields one cell, and the field taken from it (value, text or flag) follows
     * write's order. The counters go into the array that init created.
     */
    public void read(DataReader reader) {
        DataCell cell = new DataCell();
        for (int i = 0; i < 15; i++) {
            cell = reader.readCell();
            values[i] = cell.value;
        }
        cell = reader.readCell();
        total = cell.value;
        cell = reader.readCell();
        name = cell.text;
        cell = reader.readCell();
        active = cell.flag;
        cell = reader.readCell();
        level = cell.value;
    }

    /**
     * Weighted sum: values[0] of 2 and values[5] of 1 give 2*10 + 1*30 = 50.
     */
    public void computeTotal() {
        total = 0;
        for (int i = 0; i < 15; i++) {
            total += weights[i] * values[i];
        }
    }
}
