/*
 * Drives a screen whose input handling and drawing are delegated to Game's levelState. reset()
 * loads two sprites of bank 0 and opens levelState for the current stage. update() passes this
 * frame's key queries to levelState.update and acts on the code it returns: -66 reads
 * levelState.pendingChar and the current index to spend AirHockeyBoard.score, change saveData and
 * slot records, and set Game.stage and difficulty. Each branch writes stage before it calls
 * screenStack.select. getNextScreen() unloads the sprites when the next screen is anything other
 * than menuId.
 */
import javax.microedition.lcdui.Graphics;

public class GameScreen2 extends KeyState {
    /**
     * Each flag is set to 1 next to a buyItem call in update; nothing in this class reads or
     * clears them.
     */
    public static byte pendingFlagA;
    public static byte pendingFlagB;
    public static byte pendingFlagC;

    /**
     * super.reset runs first. Then resumeMatch is cleared and bank 0 sprites 1 and 0 are loaded.
     * Stage 0 clears the scoreboard and forces hintShown, so checkIntroMusic always runs on stage
     * 0 but on other stages only when hintShown is already set.
     */
    public int reset() {
        super.reset();
        Game.getInstance().resumeMatch = false;
        Game.getInstance().spriteBanks[0].getSprite(1).loadImage();
        Game.getInstance().spriteBanks[0].getSprite(0).loadImage();
        if (Game.getInstance().stage == 0) {
            Game.getInstance().scoreboard.clear();
        }
        Game.getInstance().levelState.open(Game.getInstance().stage);
        if (Game.getInstance().stage == 0) {
            Game.getInstance().hintShown = true;
        }
        if (Game.getInstance().hintShown) {
            Game.getInstance().checkIntroMusic();
        }
        return 0;
    }

    public int update(int keys) {
        super.update(keys);
        // Only the returned action is used here; the key masks are passed as they stand, with the
        // raw pressed value last.
        int action = Game.getInstance().levelState
            .update(keys, super.isHeld(9372), super.isPressed(132), super.isPressed(8200), super.isPressed(513), super.isPressed(2050), super.isPressed(1040),
                super.isPressed(4194304), super.isPressed(2097152), super.pressed);

        // -2 opens the menuId screen; -66 is dispatched on levelState.pendingChar below, and other
        // actions are ignored.
        if (action == -2) {
            // Code -2 selects menuId without touching stage.
            Game.getInstance().screenStack.select(Game.getInstance().menuId);
        } else if (action == -66) {
            // These are separate if blocks, so pendingChar is re-read for each test rather than
            // matched once.
            if (Game.instance.levelState.pendingChar == 309) {
                // Codes 309 to 318, except 312, buy item number code minus 308, so 309 buys item 1
                // and 318 buys item 10. Codes 309, 310 and 311 set flags A, B and C, and 313 to
                // 318 all set flag B.
                GameScreen.buyItem(1);
                pendingFlagA = 1;
            }
            if (Game.instance.levelState.pendingChar == 310) {
                GameScreen.buyItem(2);
                pendingFlagB = 1;
            }
            if (Game.instance.levelState.pendingChar == 311) {
                GameScreen.buyItem(3);
                pendingFlagC = 1;
            }
            if (Game.instance.levelState.pendingChar == 313) {
                GameScreen.buyItem(5);
                pendingFlagB = 1;
            }
            if (Game.instance.levelState.pendingChar == 314) {
                GameScreen.buyItem(6);
                pendingFlagB = 1;
            }
            if (Game.instance.levelState.pendingChar == 315) {
                GameScreen.buyItem(7);
                pendingFlagB = 1;
            }
            if (Game.instance.levelState.pendingChar == 316) {
                GameScreen.buyItem(8);
                pendingFlagB = 1;
            }
            if (Game.instance.levelState.pendingChar == 317) {
                GameScreen.buyItem(9);
                pendingFlagB = 1;
            }
            if (Game.instance.levelState.pendingChar == 318) {
                GameScreen.buyItem(10);
                pendingFlagB = 1;
            }
            if (Game.instance.levelState.pendingChar == 308) {
                // Code 308 only resets the game through the MIDlet; stage and screen are left as
                // they are here.
                AirHockeyMIDlet.instance.resetGame();
            }
            if (Game.instance.levelState.pendingChar == 255) {
                // With exitFlag at 1, buyItem(4) is called and nothing is charged or started.
                if (AirHockeyBoard.exitFlag == 1) {
                    GameScreen.buyItem(4);
                    return 0;
                }
                // Difficulty 1 costs 10 score and difficulty 2 costs 50; any other difficulty is
                // free. Too little score calls buyItem(2) and returns before any change. Example:
                // score 35 at difficulty 1 leaves 25 and starts, but at difficulty 2 it is
                // refused.
                if (Game.instance.saveData.difficulty == 1) {
                    if (AirHockeyBoard.score < 10) {
                        GameScreen.buyItem(2);
                        return 0;
                    }
                    AirHockeyBoard.score -= 10;
                    AirHockeyMIDlet.instance.setScore(AirHockeyBoard.score);
                } else if (Game.instance.saveData.difficulty == 2) {
                    if (AirHockeyBoard.score < 50) {
                        GameScreen.buyItem(2);
                        return 0;
                    }
                    AirHockeyBoard.score -= 50;
                    AirHockeyMIDlet.instance.setScore(AirHockeyBoard.score);
                }
                // The achievement is recorded and a match started on stage 0 with difficulty 0
                // only after the charge succeeds.
                Game.instance.achievements.record(Game.instance.saveData.difficulty);
                Game.instance.restartIntro();
                Game.instance.stage = 0;
                Game.instance.difficulty = 0;
                Game.instance.screenStack.select(Game.instance.matchId);
            }
            if (Game.instance.levelState.pendingChar == 29) {
                // Mode 0 has no score check, and it goes to stage 10 as modes 1 and 2 do.
                Game.instance.saveData.mode = 0;
                Game.instance.stage = 10;
                Game.instance.screenStack.select(Game.instance.menuId);
            }
            // Modes 1 and 2 only check for 10 and 50 score here; the cost is deducted when pendingChar
            // 237 starts play.
            if (Game.instance.levelState.pendingChar == 30) {
                // Too little score calls buyItem(2) and returns, leaving mode and stage as they
                // were.
                if (AirHockeyBoard.score < 10) {
                    GameScreen.buyItem(2);
                    return 0;
                }
                Game.instance.saveData.mode = 1;
                Game.instance.stage = 10;
                Game.instance.screenStack.select(Game.instance.menuId);
            }
            if (Game.instance.levelState.pendingChar == 31) {
                if (AirHockeyBoard.score < 50) {
                    GameScreen.buyItem(2);
                    return 0;
                }
                Game.instance.saveData.mode = 2;
                Game.instance.stage = 10;
                Game.instance.screenStack.select(Game.instance.menuId);
            }
            if (Game.instance.levelState.pendingChar >= 154 && Game.instance.levelState.pendingChar <= 161) {
                // Codes 154 to 161 pick slot 0 to 7, so 157 selects slot 3. The slot is stored
                // even when the current index is neither 10 nor 32, and in that case no screen
                // change follows.
                Game.instance.saveData.selectedSlot = Game.instance.levelState.pendingChar - 154;
                switch (Game.instance.levelState.getCurrentIndex()) {
                    case 10:
                        // At index 10 an active slot is reset, given the current mode as its
                        // level, recorded, and sent to stage 9; an inactive slot goes to stage 30
                        // instead.
                        if (Game.instance.transitions.slots[Game.instance.saveData.selectedSlot].isActive()) {
                            Game.instance.transitions.resetSlot(Game.instance.saveData.selectedSlot);
                            Game.instance.transitions.slots[Game.instance.saveData.selectedSlot].setLevel(Game.instance.saveData.mode);
                            Game.instance.achievements.record(Game.instance.saveData.mode);
                            Game.instance.stage = 9;
                        } else {
                            Game.instance.stage = 30;
                        }
                        Game.instance.screenStack.select(Game.instance.menuId);
                        break;
                    case 32:
                        // At index 32 the test is reversed: an active slot leads to stage 33,
                        // while an inactive one records its stored level and goes to stage 12.
                        if (Game.instance.transitions.slots[Game.instance.saveData.selectedSlot].isActive()) {
                            Game.instance.stage = 33;
                        } else {
                            Game.instance.achievements.record(Game.instance.transitions.slots[Game.instance.saveData.selectedSlot].getLevel());
                            Game.instance.stage = 12;
                        }
                        Game.instance.screenStack.select(Game.instance.menuId);
                        break;
                }
            }
            if (Game.instance.levelState.pendingChar == 165) {
                // Key codes 164 and 165 test customSlot, not selectedSlot.
                if (Game.instance.transitions.slots[Game.instance.saveData.customSlot].isActive()) {
                    Game.instance.stage = 35;
                } else {
                    // Only the inactive outcome differs from code 164: stage 15 here, stage 16
                    // there.
                    Game.instance.stage = 15;
                }
                Game.instance.screenStack.select(Game.instance.menuId);
            }
            if (Game.instance.levelState.pendingChar == 164) {
                if (Game.instance.transitions.slots[Game.instance.saveData.customSlot].isActive()) {
                    Game.instance.stage = 35;
                } else {
                    Game.instance.stage = 16;
                }
                Game.instance.screenStack.select(Game.instance.menuId);
            }
            if (Game.instance.levelState.pendingChar == 237) {
                // Uses the same exitFlag and cost rules as code 255, but keyed on saveData.mode
                // instead of difficulty. A paid start also deactivates the selected slot and sets
                // difficulty 1, and it records no achievement.
                if (AirHockeyBoard.exitFlag == 1) {
                    GameScreen.buyItem(4);
                    return 0;
                }
                if (Game.instance.saveData.mode == 1) {
                    if (AirHockeyBoard.score < 10) {
                        GameScreen.buyItem(2);
                        return 0;
                    }
                    AirHockeyBoard.score -= 10;
                    AirHockeyMIDlet.instance.setScore(AirHockeyBoard.score);
                } else if (Game.instance.saveData.mode == 2) {
                    if (AirHockeyBoard.score < 50) {
                        GameScreen.buyItem(2);
                        return 0;
                    }
                    AirHockeyBoard.score -= 50;
                    AirHockeyMIDlet.instance.setScore(AirHockeyBoard.score);
                }
                Game.instance.restartIntro();
                Game.instance.transitions.slots[Game.instance.saveData.selectedSlot].setActive(false);
                Game.instance.stage = 0;
                Game.instance.difficulty = 1;
                Game.instance.screenStack.select(Game.instance.matchId);
            }
            if (Game.instance.levelState.pendingChar == 92) {
                // Code 92 resets the selected slot and goes to stage 1.
                Game.instance.transitions.resetSlot(Game.instance.saveData.selectedSlot);
                Game.instance.stage = 1;
                Game.instance.screenStack.select(Game.instance.menuId);
            }
            if (Game.instance.levelState.pendingChar == 48) {
                // The first press while resumeAllowed is set goes to stage 25 and clears the flag,
                // so later presses go to stage 29 while it stays false.
                if (Game.instance.saveData.resumeAllowed) {
                    Game.instance.stage = 25;
                    Game.instance.saveData.resumeAllowed = false;
                } else {
                    Game.instance.stage = 29;
                }
                Game.instance.screenStack.select(Game.instance.menuId);
            }
            if (Game.instance.levelState.pendingChar == 'A' || Game.instance.levelState.pendingChar == '?') {
                // Codes 'A' and '?' act on the current index; any index not listed does nothing.
                switch (Game.instance.levelState.getCurrentIndex()) {
                    case 17:
                        // The pause screen is released and its reference dropped, so a later visit
                        // does not release it a second time.
                        if (Game.instance.pauseScreen != null) {
                            Game.instance.pauseScreen.release();
                            Game.instance.pauseScreen = null;
                        }
                        Game.instance.stage = 0;
                        Game.instance.screenStack.select(Game.instance.menuId);
                        break;
                    case 19:
                        Game.instance.stage = 0;
                        Game.instance.screenStack.select(Game.instance.matchId);
                        break;
                    case 20:
                        // Index 20 leaves stage unchanged and opens exitId.
                        Game.instance.screenStack.select(Game.instance.exitId);
                        break;
                    case 21:
                        // Index 21 saves customSlot, not selectedSlot, before going to stage 13.
                        Game.instance.transitions.saveSlot(Game.instance.saveData.customSlot);
                        Game.instance.stage = 13;
                        Game.instance.screenStack.select(Game.instance.menuId);
                        break;
                    case 22:
                        Game.instance.transitions.resetAll();
                        Game.instance.stage = 3;
                        Game.instance.screenStack.select(Game.instance.menuId);
                        break;
                    case 23:
                        // Like index 20, index 23 keeps the current stage.
                        Game.instance.saveData.confirmed = true;
                        Game.instance.screenStack.select(Game.instance.matchId);
                        break;
                    case 30:
                        // Naming, activating, setting the level and recording all happen before
                        // stage 9 is chosen; the name is the first string mainMenu returns for
                        // this key.
                        Game.instance.transitions.slots[Game.instance.saveData.selectedSlot].setName(Game.instance.mainMenu.getText('\u00f5')[0]);
                        Game.instance.transitions.slots[Game.instance.saveData.selectedSlot].setActive(true);
                        Game.instance.transitions.slots[Game.instance.saveData.selectedSlot].setLevel(Game.instance.saveData.mode);
                        Game.instance.achievements.record(Game.instance.saveData.mode);
                        Game.instance.stage = 9;
                        Game.instance.screenStack.select(Game.instance.menuId);
                        break;
                    case 37:
                        Game.instance.saveData.reset();
                        Game.instance.stage = 0;
                        Game.instance.screenStack.select(Game.instance.menuId);
                        break;
                    default:
                        break;
                }
            }
            if (Game.instance.levelState.pendingChar == '@' || Game.instance.levelState.pendingChar == 'B' || Game.instance.levelState.pendingChar == '7') {
                // For '@', 'B' and '7', indices 6 to 8 return to the match without changing stage.
                // Index 19 goes to menuId, where 'A' would open matchId, and index 37 is handled
                // as 'A' handles it.
                switch (Game.instance.levelState.getCurrentIndex()) {
                    case 6:
                    case 7:
                    case 8:
                        // reset() sets resumeMatch back to false when this screen is entered again.
                        Game.instance.resumeMatch = true;
                        Game.instance.screenStack.select(Game.instance.matchId);
                        break;
                    case 19:
                        Game.instance.stage = 0;
                        Game.instance.screenStack.select(Game.instance.menuId);
                        break;
                    case 37:
                        Game.instance.saveData.reset();
                        Game.instance.stage = 0;
                        Game.instance.screenStack.select(Game.instance.menuId);
                        break;
                }
            }
            if (Game.instance.levelState.pendingChar == 243) {
                // Code 243 checks exitFlag but charges no score; it always records achievement 1
                // and starts with difficulty 2.
                if (AirHockeyBoard.exitFlag == 1) {
                    GameScreen.buyItem(4);
                    return 0;
                }
                Game.instance.restartIntro();
                Game.instance.achievements.record(1);
                Game.instance.stage = 0;
                Game.instance.difficulty = 2;
                Game.instance.screenStack.select(Game.instance.matchId);
            }
        }
        // Every path returns 0, whatever the action was.
        return 0;
    }

    /**
     * The base class paints first, so levelState draws over it.
     */
    public int paint(Graphics graphics) {
        super.paint(graphics);
        Game.getInstance().levelState.paint(graphics);
        return 0;
    }

    /**
     * Draws only levelState's background, with no super call.
     */
    public int paintOverlay(Graphics graphics) {
        Game.getInstance().levelState.paintBackground(graphics);
        return 0;
    }

    public int getNextScreen() {
        super.getNextScreen();
        // The sprite banks stay loaded only when the next screen is menuId; reset() resets them
        // on return.
        if (Game.getInstance().screenStack.pendingIndex != Game.getInstance().menuId) {
            // Unloads in the reverse of the load order in reset().
            Game.getInstance().spriteBanks[0].getSprite(0).unloadImage();
            Game.getInstance().spriteBanks[0].getSprite(1).unloadImage();
        }
        return 0;
    }
}
