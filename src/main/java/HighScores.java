/**
 * Keeps career statistics for eight profile slots, stores them as one record in a named record
 * store, and fills menu label rows from them. load must run before anything is written, because
 * save does nothing while loadedSlot is -1. load reads record 0 and falls back to defaults,
 * written back at once, when the record is missing or its leading version value is not 5. addScore
 * and advance change slot values, and sortRanking orders slot indices by total into rankOrder,
 * which fillRanking reads, so sortRanking has to run first.
 */
public class HighScores
{
    /**
     * Holds the text parts last fetched by fillGameResult, whose title row uses the first two.
     */
    public String[] labelParts;

    public HighScores()
    {
        // Each of the eight slots is created here, so methods that index 0 to 7 find a ScoreData
        // object.
        slots = new ScoreData[8];
        int i = 0;
        while (i < 8)
        {
            slots[i] = new ScoreData();
            i++;
        }

        rankOrder = new int[8];
        loadedSlot = -1;
    }

    public void load()
    {
        // loadedSlot is set to -1 first, so the save inside resetAll is skipped and the stored
        // record is still read, on a second load too.
        loadedSlot = -1;
        resetAll();
        loadedSlot = 0;
        RecordStore2 recordStore = new RecordStore2();
        recordStore.open("JamdatAirHockeyStats");
        boolean flag = false;
        // The store is closed before parsing; a null reader means there is no record and leads to
        // the reset-and-save path below.
        DataReader reader = recordStore.read(0);
        recordStore.close();
        if (reader != null)
        {
            flag = readSlots(reader);
        }
        if (!flag)
        {
            // Also reached when the version check fails, which returns before any slot is read;
            // the slots are reset here and the defaults are written over the old record.
            resetAll();
            save();
        }
    }

    public void resetAll()
    {
        for (int i = 0; i < 8; i++)
        {
            resetSlot(i);
        }

        save();
    }

    public void resetSlot(int index)
    {
        // Starts the slot again, named with the default name text from the main menu's text table.
        slots[index].init(Game.getInstance().mainMenu.getText('\u00f5')[0]);
    }

    public void saveSlot(int index)
    {
        // Starts the slot again but keeps its current name, then writes all eight slots.
        slots[index].init(slots[index].getName());
        save();
    }

    public boolean hasIncomplete()
    {
        for (int i = 0; i < 8; i++)
        {
            if (!slots[i].isActive())
                return true;
        }

        return false;
    }

    public void save()
    {
        // Nothing is stored until the stats have been loaded once
        if (loadedSlot == -1)
        {
            return;
        }
        RecordStore2 recordStore2 = new RecordStore2();
        recordStore2.open("JamdatAirHockeyStats");
        // A DataReader serves as the output buffer; writeSlots fills it and it is stored as record
        // loadedSlot.
        DataReader dos = new DataReader();
        writeSlots(dos);
        recordStore2.write(loadedSlot, dos);
        recordStore2.close();
    }

    /**
     * After a career match: the selected profile's total takes in the counters the match added,
     * and the stats are written.
     */
    public void advance()
    {
        slots[Game.getInstance().saveData.selectedSlot].computeTotal();
        save();
    }

    public void fillSlotLabels(ItemState[] labels, int slot, int levelRow, int firstStatRow)
    {
        String fmt1 = this.slots[slot].getName() + Game.getInstance().mainMenu.getText('\u00d9')[0];
        this.headerText = fmt1;
        labels[0].setText(fmt1);


        // The level text id is 29 plus the slot level, so level 2 reads text id 31.
        String fmt4 = Game.getInstance().mainMenu.getText('\u00fc')[0] + Game.getInstance().mainMenu.getText((char) (29 + this.slots[slot].getLevel()))[0];
        this.headerText = fmt4;
        labels[levelRow].setText(fmt4);

        for (int j = 0; j < 15; j++)
        {
            String fmt2 = ScoreData.getLabel(j) + this.slots[slot].getValue(j);
            this.rowText = fmt2;
            labels[firstStatRow + j].setText(fmt2);
            labels[firstStatRow + j].disable();
        }
    }

    public void fillNames(ItemState[] labels, int firstRow)
    {
        for (int i = 0; i < 8; i++)
        {
            if (this.slots[i].isActive())
            {
                resetSlot(i);
            }
            labels[firstRow + i].setText(this.slots[i].getName());
        }
    }

    public void fillRanking(ItemState[] labels, int spareIndex, int firstRow)
    {
        for (int i = 0; i < 8; i++)
        {
            // rankOrder maps rank position to slot index; until sortRanking runs it is all zeros,
            // so slot 0 would be shown eight times.
            int j = this.rankOrder[i];

            // Position i prints as i + 1, so the top entry starts with "1. ", followed by the
            // name, a colon and the total passed to NumberFormat.pad with 6.
            String fmt = String.valueOf(i + 1) + ". " + this.slots[j].getName() + ":" + NumberFormat.pad(this.slots[j].getTotal(), 6);
            this.entryText = fmt;
            labels[firstRow + i].setText(fmt);
            labels[firstRow + i].disable();
        }
    }

    public void fillGameResult(ItemState[] labels, int slot, int titleRow, int spareRow, int nameRow, int spareIndex, int levelRow)
    {
        // Names and levels here come from the transitions object's slots, not from this
        // instance's.
        labels[nameRow].setText((Game.getInstance()).transitions.slots[slot].getName());
        if ((Game.getInstance()).transitions.slots[slot].isActive()) {
            labels[levelRow].setText((Game.getInstance()).mainMenu.getText('\u00f4')[0]);
        } else {
            String str3 = (Game.getInstance()).mainMenu.getText((char)(29 + (((Game.getInstance()).transitions.slots[slot]).getLevel())))[0];
            labels[levelRow].setText(str3);
        }
        this.labelParts = (Game.getInstance()).mainMenu.getText('\u0096');
        // The 1-based slot number sits between the first two text parts, so slot 0 shows 1.
        String label2 = this.labelParts[0] + String.valueOf(slot + 1) + this.labelParts[1];
        labels[titleRow].setText(label2);
    }

    public boolean addScore(int slot, int category, int points)
    {
        int oldValue = 0;
        int newValue = 0;
        // A negative category keeps the best value instead of adding to it
        if (category < 0)
        {
            category = -category;
            oldValue = slots[slot].getValue(category);
            newValue = points;
            if (newValue > oldValue)
            {
                slots[slot].setValue(category, points);
            }
        }
        else
        {
            oldValue = slots[slot].getValue(category);
            // newValue is what setValue returns rather than the plain sum, so the threshold test
            // below uses the stored result.
            newValue = slots[slot].setValue(category, oldValue + points);
        }
        int targetIndex = Game.getInstance().scoreboard.mapSlot(category);
        if (targetIndex < 0)
        {
            return false;
        }
        else
        {
            int target = (Game.getInstance().scoreboard).targets[targetIndex];
            // True only on the call that moves the value from below the target to at least the
            // target: with target 100, old 95 plus 10 gives true, and the next call starts at 105
            // and gives false.
            return oldValue < target && newValue >= target;
        }
    }

    public void sortRanking() {
        for (int i = 0; i < 8; i++) {
            // Totals are recomputed before comparing, and rankOrder starts as the identity order.
            this.slots[i].computeTotal();
            this.rankOrder[i] = i;
        }
        // Exchange sort in descending order of total: after each pass, position j holds the
        // largest total among positions j to 7.
        for (int j = 0; j < 7; j++) {
            for (int k = j + 1; k < 8; k++) {
                if (this.slots[this.rankOrder[j]].getTotal() < this.slots[this.rankOrder[k]].getTotal()) {
                    int tmp = this.rankOrder[j];
                    this.rankOrder[j] = this.rankOrder[k];
                    this.rankOrder[k] = tmp;
                }
            }
        }
    }

    private void writeSlots(DataReader reader)
    {
        // The leading 5 is the version value that readSlots checks before accepting a record.
        reader.writeInt(5);
        for (int i = 0; i < 8; i++)
        {
            slots[i].write(reader);
        }
    }

    private boolean readSlots(DataReader reader)
    {
        new DataCell();

        if ((reader.readCell()).value !=5)
        {
            return false;
        }
        else
        {
            for (int i = 0; i < 8; i++)
            {
                slots[i].read(reader);
            }

            return true;
        }
    }

    public String headerText;


    public String rowText;


    public String entryText;


    public ScoreData[] slots;

    public int[] rankOrder;

    /**
     * Record index that save writes to; -1 until load runs.
     */
    private int loadedSlot;
}
