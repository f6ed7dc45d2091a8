/*
 * Runs a scripted tutorial sequence stored in ROWS. advance moves to the next row, shows its text
 * in a paged panel and sets the input kind that row waits for, while handleKey feeds keys to the
 * panel and counts down a per-row timeout and a short wait. Inputs arrive through queueInput,
 * which stores one pending code, and checkPending compares it with the expected kind: it either
 * moves step past a row or enters the wait state, which later queues code 11. step 0 means the
 * sequence is off, and reaching the row whose x is -1 turns it off and clears the save's tutorial
 * flag.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Steps through a scripted sequence of text prompts, each of which may wait for an expected input.
 */
public class ComboMachine {

    public AirHockeyBoard owner;
    /**
     * Index into ROWS of the next row advance will use; 0 means inactive, and begin starts it at
     * 1.
     */
    public int step;
    public PagedTextPanel textPanel;
    /**
     * waitTicks and waiting form the short wait set by enterWait; when it runs out, handleKey
     * queues code 11.
     */
    public int waitTicks;
    public boolean waiting;
    /**
     * timeout and timing form the per-row limit set by startTimeout; when it runs out, handleKey
     * queues code 12.
     */
    public int timeout;
    public boolean timing;
    /**
     * pendingCode holds the last queued code, and inputPending says it has not been checked yet.
     */
    public int pendingCode;
    public boolean inputPending;
    /**
     * Input kind the current row expects; it is 11 while a wait is running.
     */
    public int currentKind;
    public boolean hold;
    /**
     * Passes left over a repeating row; 0 means the next visit starts a new count.
     */
    public int repeat;
    public boolean started;
    /**
     * When set, the row reached after a finished repeat uses text id 'Y' in place of its own
     * prefix text.
     */
    public boolean useFallbackChar;

    public static final ComboEntry[] ROWS = new ComboEntry[26];

    static {
        ROWS[0] = new ComboEntry(0, 0, -1, 0, '\uffff', '\uffff', 0, false, 0);
        ROWS[1] = new ComboEntry(0, 327680, 0, 0, 'H', '\uffff', 3, false, 0);
        ROWS[2] = new ComboEntry(-196608, 327680, 0, 0, 'I', '\uffff', 3, false, 0);
        ROWS[3] = new ComboEntry(-196608, 327680, 0, 0, 'J', '\u012a', 3, false, 0);
        ROWS[4] = new ComboEntry(-196608, 327680, 0, 0, '\uffff', '\uffff', 1, true, 0);
        ROWS[5] = new ComboEntry(0, 327680, -32768, 0, 'K', '\u012b', 3, false, 0);
        ROWS[6] = new ComboEntry(0, 327680, 32768, 0, '\uffff', '\uffff', 1, true, 0);
        ROWS[7] = new ComboEntry(0, 582542, 32768, 0, 'L', '\u012c', 3, false, 0);
        ROWS[8] = new ComboEntry(0, 582542, 32768, 0, '\uffff', '\uffff', 1, true, 0);
        ROWS[9] = new ComboEntry(196608, 1146880, 0, 0, 'M', '\u012d', 3, false, 0);
        ROWS[10] = new ComboEntry(196608, 1146880, 0, 0, 'N', '\uffff', 3, true, 0);
        ROWS[11] = new ComboEntry(196608, 1146880, 0, -32768, '\uffff', '\uffff', 2, true, 0);
        ROWS[12] = new ComboEntry(196608, 1146880, 0, 0, 'O', '\uffff', 3, true, 4);
        ROWS[13] = new ComboEntry(0, 436906, 0, 0, 'P', '\u012e', 3, false, 0);
        ROWS[14] = new ComboEntry(0, 436906, -32768, 0, 'Q', '\uffff', 3, true, 0);
        ROWS[15] = new ComboEntry(0, 436906, -32768, 0, '\uffff', '\uffff', 4, true, 0);
        ROWS[16] = new ComboEntry(0, 436906, 0, 0, 'V', '\uffff', 3, true, 4);
        ROWS[17] = new ComboEntry(0, 436906, 0, 0, 'R', '\u012f', 3, true, 0);
        ROWS[18] = new ComboEntry(0, 436906, 32768, 0, '\uffff', '\uffff', 5, true, 0);
        ROWS[19] = new ComboEntry(0, 436906, 0, 0, 'W', '\uffff', 3, true, 4);
        ROWS[20] = new ComboEntry(0, 491520, 0, 0, 'S', '\u0130', 3, true, 0);
        ROWS[21] = new ComboEntry(0, 491520, 32768, 0, '\uffff', '\uffff', 9, true, 0);
        ROWS[22] = new ComboEntry(0, 491520, 0, 0, 'X', '\uffff', 3, true, 4);
        ROWS[23] = new ComboEntry(0, 491520, 0, 0, 'T', '\u0131', 3, true, 0);
        ROWS[24] = new ComboEntry(0, 491520, 0, 0, 'U', '\uffff', 3, true, 0);
        ROWS[25] = new ComboEntry(-1, 0, 0, 0, '\uffff', '\uffff', 0, false, 0);
    }

    public ComboMachine(AirHockeyBoard owner) {
        this.owner = owner;
        this.step = 0;
        this.textPanel = new PagedTextPanel();
        this.waiting = false;
        this.timing = false;
    }

    /**
     * full restarts the sequence from row 1, otherwise step 0 switches it off; both paths clear
     * the wait and the timeout.
     */
    public void stop(boolean full) {
        if (full) {
            begin();
        } else {
            step = 0;
        }
        waitTicks = 0;
        waiting = false;
        timeout = 0;
        timing = false;
    }

    public void begin() {
        step = 1;
        currentKind = 0;
        pendingCode = 0;
        started = true;
        repeat = 0;
        useFallbackChar = false;
        inputPending = false;
        textPanel.dismiss();
    }

    /**
     * Trace with row 12 (repeatCount 4) after row 11: the first visit sets repeat to 4 and step
     * back to 11 while still returning row 12. Advancing from 11 returns to 12, and each later
     * visit to 12 takes one off repeat. When repeat reaches 0, step jumps to 14 and row 13 is
     * shown with the fallback prefix. A matching input in checkPending does step++ and clears
     * repeat instead, which skips the repeating row.
     */
    public ComboEntry advance() {
        if (step == 0) {
            return null;
        }

        useFallbackChar = false;

        int expected = step;

        if (ROWS[step].repeatCount != 0) {
            if (repeat != 0) {
                repeat--;
                if (repeat == 0) {
                    step += 2;
                    expected = step - 1;
                    useFallbackChar = true;
                } else {
                    step--;
                }
            } else {
                repeat = ROWS[step].repeatCount;
                step--;
            }
        } else {
            step++;
            // Only rows without a repeat count restart the timeout.
            startTimeout();
        }

        // End of the sequence
        if (ROWS[expected].x == -1) {
            textPanel.dismiss();
            stop(false);
            Game.getInstance().saveData.tutorialPending = false;
            Game.getInstance().saveData.save();
            return null;
        }

        textPanel.dismiss();
        // A row without text leaves the panel closed, so isActive stays false until a row with
        // text is shown.
        if (ROWS[expected].textId != '\uffff') {
            char fallback;
            String text;
            if (ROWS[expected].prefixTextId != '\uffff') {
                fallback = ROWS[expected].prefixTextId;
                if (useFallbackChar) {
                    fallback = 'Y';
                }
                // The two texts are joined directly, prefix first.
                text = Game.getInstance().mainMenu.getText(fallback)[0] + Game.getInstance().mainMenu.getText(ROWS[expected].textId)[0];
            } else {
                text = Game.getInstance().mainMenu.getText(ROWS[expected].textId)[0];
            }
            // The panel always covers the full 176 by 220 area and also gets the text for id 'Z'.
            textPanel.show(0, 0, 176, 220, text, 5, 2, null, Game.getInstance().mainMenu.getText('Z')[0], true);
        }

        currentKind = ROWS[expected].expectedInput;
        hold = ROWS[expected].holdAfterText;
        // Any code queued for the previous row is discarded.
        pendingCode = 0;

        return ROWS[expected];
    }

    public boolean handleKey(int dt, int bitmask) {
        if (step == 0) {
            return false;
        }

        // Each group of bitmask bits becomes one flag for the panel; the returned value reports
        // what the panel did with the keys.
        int held = textPanel.handleInput(dt,
                (bitmask & 4) != 0,
                (bitmask & 8) != 0,
                (bitmask & 1040) != 0,
                (bitmask & 12582912) != 0,
                (bitmask & 2097152) != 0);

        // 3: the text panel was closed
        if (held == 3) {
            inputPending = false;
            // A row with holdAfterText stays put after its text closes and returns true without
            // advancing or running the timers.
            if (hold) {
                return true;
            }
            advance();
        }

        // The timeout is checked before the wait, and each returns at once after queueing, so at
        // most one code is queued per call.
        if (timing) {
            timeout -= dt;
            if (timeout <= 0) {
                timeout = 0;
                timing = false;
                return queueInput(12);
            }
        }

        if (waiting) {
            waitTicks -= dt;
            if (waitTicks <= 0) {
                waitTicks = 0;
                waiting = false;
                return queueInput(11);
            }
        }

        // With nothing queued, this returns false.
        return checkPending();
    }

    /**
     * Consumes the pending code once. Only kind 11 can return true, when the wait's own code 11
     * arrives; the other kinds change step or start a wait and return false. A code the row does
     * not react to is still consumed.
     */
    public boolean checkPending() {
        if (!inputPending) {
            return false;
        }
        inputPending = false;

        boolean hit = false;

        switch (currentKind) {
            // Codes 1 and 2 both end a kind 1 row: the count is cleared and the wait starts, but
            // step is not changed here.
            case 1:
                switch (pendingCode) {
                    case 1:
                    case 2:
                        repeat = 0;
                        enterWait();
                        break;
                }
                break;

            case 2:
                // A matching code moves step one further; any other code, including the timeout's
                // 12, only starts the wait.
                if (pendingCode == currentKind) {
                    enterWait();
                    step++;
                    repeat = 0;
                } else {
                    enterWait();
                }
                break;

            case 11:
                hit = currentKind == pendingCode;
                break;

            case 4:
                // Kinds 4 and 5 react only while the first puck's side is 2; otherwise the code is
                // dropped.
                if (owner.pucks[0].side == 2) {
                    switch (pendingCode) {
                        case 1:
                            break;
                        case 4:
                            enterWait();
                            step++;
                            repeat = 0;
                            break;
                        default:
                            enterWait();
                            break;
                    }
                }
                break;

            case 5:
                if (owner.pucks[0].side == 2) {
                    switch (pendingCode) {
                        case 1:
                            break;
                        case 5:
                            enterWait();
                            step++;
                            repeat = 0;
                            break;
                        default:
                            enterWait();
                            break;
                    }
                }
                break;

            case 9:
                // Codes 1, 4, 5 and 8 are ignored for this kind; 9 moves on and anything else
                // starts the wait.
                switch (pendingCode) {
                    case 1:
                    case 4:
                    case 5:
                    case 8:
                        break;
                    case 9:
                        enterWait();
                        step++;
                        repeat = 0;
                        break;
                    default:
                        enterWait();
                        break;
                }
                break;
        }

        return hit;
    }

    /**
     * Accepts a code only while the sequence runs. During a wait only code 11 gets through, and
     * once a code is pending only the timeout's 12 may replace it.
     */
    public boolean queueInput(int kind) {
        if (step == 0) {
            return false;
        }

        if (!inputPending) {
            if (currentKind == 11 && kind != currentKind) {
                return false;
            }
        } else if (kind != 12) {
            return false;
        }

        pendingCode = kind;
        inputPending = true;
        return checkPending();
    }

    public void render(Graphics g) {
        if (step != 0) {
            textPanel.paint(g);
        }
    }

    /**
     * Setting currentKind to 11 makes queueInput reject other codes until this wait of 1000 dt
     * units ends.
     */
    public void enterWait() {
        waiting = true;
        waitTicks = 1000;
        currentKind = 11;
    }

    public void startTimeout() {
        timing = true;
        // Each plain step gets 15000 dt units before code 12 is queued.
        timeout = 15000;
    }

    public boolean isActive() {
        // True only while the sequence runs and a row's text is on the panel.
        return step != 0 && textPanel.textView != null;
    }
}
