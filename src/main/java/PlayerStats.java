// indexMap pairs each target column (row 0) with the score index it is checked against (row 1).

public class PlayerStats {
    /**
     * Row 1 never contains 1 or 8, so mapSlot returns -1 for those. For example, mapSlot(12) finds
     * 12 in column 3 and returns 3.
     */
    public static final int[][] indexMap = {
        {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12},
        {0, 2, 3, 12, 11, 9, 10, 4, 5, 6, 7, 13, 14}
    };

    // Targets per level, one row for each level.
    public static final int[][] thresholds = {
        {5, 1, 1, 10, 5, 5, 5, 1, 1, 1, 1, 3, 2},
        {6, 2, 2, 11, 6, 6, 6, 2, 2, 2, 2, 4, 3},
        {7, 3, 3, 12, 7, 7, 7, 3, 3, 3, 3, 5, 4}
    };

    public int[] counts;                // [8] round counters
    public int[] targets;               // [13] targets for the current level
    public SlotState[] slots;           // [2] per-side tracking
    public int moves;
    /**
     * Id of the side that moved last; clearState sets it to 0, which matches slots[0].
     */
    private int lastSlotId;
    private int phase;                  // 0 after clearState, 1 or 2 after a move
    private boolean recordable;         // set by applyBonuses

    public PlayerStats() {
        slots = new SlotState[2];
        for (int i = 0; i < 2; i++) {
            slots[i] = new SlotState();
        }
        counts = new int[8];
        targets = new int[13];
    }

    /**
     * Linear search of row 1; returns the row-0 column of the first match, or -1.
     */
    public int mapSlot(int index) {
        for (int i = 0; i < 13; i++) {
            if (indexMap[1][i] == index) {
                return indexMap[0][i];
            }
        }
        return -1;
    }

    /**
     * Zeroes the round counters and loads targets for the level stored in the selected slot, so
     * Game's transitions and saveData must be set up first.
     */
    public void reset() {
        for (int i = 0; i < 8; i++) {
            counts[i] = 0;
        }
        Game game = Game.getInstance();
        loadTargets(game.transitions.slots[game.saveData.selectedSlot].getLevel());
    }

    /**
     * Clears the round counters, reloads the targets and clears the side tracking.
     */
    public void clear() {
        reset();
        clearState();
    }

    public void clearState() {
        moves = 0;
        lastSlotId = 0;
        phase = 0;
        for (int i = 0; i < 2; i++) {
            SlotState slot = slots[i];
            slot.currentStreak = 0;
            slot.bestStreak = 0;
            slot.currentRun = 0;
            slot.bestRun = 0;
            slot.moves = 0;
            slot.state = 0;
            // Ids are reassigned so that slots[i].id equals i, which recordMove compares with
            // lastSlotId.
            slot.id = i;
        }
    }

    public void recordMove(int state0, int state1) {
        SlotState current = new SlotState();
        SlotState previous = new SlotState();
        // Both states are stored before the mover is chosen, so previous.state below holds this
        // call's value.
        slots[0].state = state0;
        slots[1].state = state1;

        // Any state0 other than 7 makes side 1 the mover, whatever state1 is.
        if (state0 == 7) {
            current = slots[0];
            previous = slots[1];
        } else {
            current = slots[1];
            previous = slots[0];
        }

        boolean isDoubleRoll = false;
        // When the other side's state is 0, the streak grows if the last call was also of this
        // kind (phase 2) by the same side. Otherwise it starts at 1 from 0 and is left alone if
        // nonzero. Any other state resets it to 0. Example after clearState: recordMove(7,0) twice
        // gives side 0 a streak of 1, then 2.
        if (previous.state == 0) {
            isDoubleRoll = true;
            if (phase != 2 || lastSlotId != current.id) {
                if (current.currentStreak != 0) {
                    // fall through to bookkeeping below
                } else {
                    current.currentStreak++;
                    if (current.currentStreak > current.bestStreak) {
                        // The streak rises by at most one per call, so adding one here keeps
                        // bestStreak equal to its maximum.
                        current.bestStreak++;
                    }
                }
            } else {
                current.currentStreak++;
                if (current.currentStreak > current.bestStreak) {
                    current.bestStreak++;
                }
            }
        } else {
            current.currentStreak = 0;
        }

        current.moves++;

        // A side change starts the run at 1 only if it is 0 and otherwise leaves it; a repeat by
        // the same side adds one. Only clearState sets runs back to 0.
        if (current.id != lastSlotId) {
            if (current.currentRun != 0) {
                // fall through
            } else {
                current.currentRun++;
                if (current.currentRun > current.bestRun) {
                    current.bestRun = current.currentRun;
                }
            }
        } else {
            current.currentRun++;
            if (current.currentRun > current.bestRun) {
                current.bestRun = current.currentRun;
            }
        }

        lastSlotId = current.id;
        moves++;
        if (isDoubleRoll) {
            phase = 2;
        } else {
            phase = 1;
        }
    }

    /**
     * tier must be 0 to 2. Each row is row 0 plus the tier, so tier 2 gives a target of 12 for
     * column 3.
     */
    public void loadTargets(int tier) {
        for (int i = 0; i < 13; i++) {
            targets[i] = thresholds[tier][i];
        }
    }

    /**
     * The slots parameter shadows the field. Entry 0 gets the name plus a fixed text, and
     * headerIndex gets a badge keyed on the level (level 0 uses key 29). Entries startIndex to
     * startIndex+12 get one line per target, from keys 204 to 216.
     */
    public void updateLabels(ItemState[] slots, int slotIndex, int headerIndex, int startIndex) {
        Game game = Game.getInstance();
        String name = game.transitions.slots[slotIndex].getName();
        String title = new StringBuffer().append(name).append(game.mainMenu.getText('\u00c8')[0]).toString();
        slots[0].setText(title);

        game = Game.getInstance();
        int tierKey = 29 + game.transitions.slots[slotIndex].getLevel();
        game = Game.getInstance();
        String badge = new StringBuffer().append(game.mainMenu.getText('\u00fb')[0]).append(game.mainMenu.getText((char) tierKey)[0]).toString();
        slots[headerIndex].setText(badge);

        for (int row = 0; row < 13; row++) {
            char id = (char) (204 + row);
            Game instance = Game.getInstance();
            String[] args = instance.mainMenu.getText(id);
            String value;
            if (row < 2) {
                value = new StringBuffer().append(args[0]).append(targets[row]).append(args[1]).toString();
            } else {
                value = new StringBuffer().append(targets[row]).append(args[0]).toString();
            }

            // A target of exactly 1 takes one suffix key, and any other value takes the other; a
            // null suffix is skipped.
            if (targets[row] == 1) {
                instance = Game.getInstance();
                String suffix = instance.mainMenu.getText('\u00fd')[0];
                if (suffix != null) {
                    value = new StringBuffer().append(value).append(suffix).toString();
                }
            } else {
                instance = Game.getInstance();
                String suffix = instance.mainMenu.getText('\u00fe')[0];
                if (suffix != null) {
                    value = new StringBuffer().append(value).append(suffix).toString();
                }
            }

            slots[row + startIndex].setText(value);
            boolean completed = false;
            // Row 0 of indexMap is 0 to 12 in order, so this compares against targets[row], the
            // value just shown.
            if (Game.getInstance().transitions.slots[slotIndex].getValue(indexMap[1][row]) >= targets[indexMap[0][row]]) {
                completed = true;
            }
            slots[row + startIndex].setChecked(completed);
            slots[row + startIndex].disable();
        }
    }

    /**
     * An active slot shows a fixed text; otherwise it shows the count of met targets, such as
     * 9/13.
     */
    public void updateSummary(ItemState[] slots, int slotIndex, int index) {
        String summary = "";
        if (Game.getInstance().transitions.slots[slotIndex].isActive()) {
            summary = Game.getInstance().mainMenu.getText('\u00f4')[0];
        } else {
            int solved = countSolved(slotIndex);
            summary = new StringBuffer().append(solved).append("/").append(13).toString();
        }
        slots[index].setText(summary);
    }

    public int countSolved(int slotIndex) {
        int completed = 0;
        for (int i = 0; i < 13; i++) {
            if (Game.getInstance().transitions.slots[slotIndex].getValue(indexMap[1][i]) >= targets[indexMap[0][i]]) {
                completed++;
            }
        }
        return completed;
    }

    /**
     * Returns false at the first score of the selected slot that is below its target.
     */
    public boolean isComplete() {
        for (int i = 0; i < 13; i++) {
            if (Game.getInstance().transitions.slots[Game.getInstance().saveData.selectedSlot].getValue(indexMap[1][i]) < targets[indexMap[0][i]]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each addScore result is ORed into changed with |=, which does not short-circuit, so every
     * call runs and one true result is enough. A singleMoves of 7 adds to score 0, and any other
     * value adds to score 1.
     */
    public boolean applyBonuses(int extraMoves, int singleMoves) {
        HighScores scores = Game.getInstance().transitions;
        int slot = Game.getInstance().saveData.selectedSlot;
        boolean changed = false;

        changed |= scores.addScore(slot, 8, singleMoves);
        if (counts[6] == 0) {
            changed |= scores.addScore(slot, 3, 1);
        }

        if (singleMoves == 7) {
            changed |= scores.addScore(slot, 0, 1);
            // With no extra moves, score 2 grows and the 7 and 6 bonuses are possible; with extra
            // moves only score 5 or 4 can follow. Example: counts[1..4] of 2,2,2,1 with counts[5]
            // of 3 and no extra moves adds to scores 2, 6 and 4.
            if (extraMoves == 0) {
                changed |= scores.addScore(slot, 2, 1);
                if (counts[5] == 7) {
                    changed |= scores.addScore(slot, 7, 1);
                    changed |= scores.addScore(slot, 5, 1);
                } else {
                    int total = counts[1] + counts[2] + counts[3] + counts[4];
                    if (total == 7) {
                        changed |= scores.addScore(slot, 6, 1);
                        changed |= scores.addScore(slot, 4, 1);
                    }
                }
            } else if (counts[5] == 7) {
                changed |= scores.addScore(slot, 5, 1);
            } else {
                int total = counts[1] + counts[2] + counts[3] + counts[4];
                if (total == 7) {
                    changed |= scores.addScore(slot, 4, 1);
                }
            }
        } else {
            changed |= scores.addScore(slot, 1, 1);
        }

        // Score 12 is compared directly, and -12 is passed only when counts[7] beats the stored
        // value.
        if (scores.slots[slot].getValue(12) < counts[7]) {
            changed |= scores.addScore(slot, -12, counts[7]);
        }

        changed |= scores.addScore(slot, 9, counts[1]);
        changed |= scores.addScore(slot, 10, counts[2]);
        changed |= scores.addScore(slot, 11, counts[5]);
        // These two use side 1's best run and best streak.
        changed |= scores.addScore(slot, -13, slots[1].bestRun);
        changed |= scores.addScore(slot, -14, slots[1].bestStreak);
        recordable = changed;
        return changed;
    }

    /**
     * True when the last applyBonuses carried a value across its target.
     */
    public boolean isRecordable() {
        return recordable;
    }
}
