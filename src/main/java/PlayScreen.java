/*
 * Screen state for a match. reset loads the sprite bank for the difficulty and builds and starts a
 * new board unless a match is being resumed. update passes the key state to the board, and the two
 * paint calls draw the table and the scene. getNextScreen pauses the sound and unloads the same
 * bank.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Screen that hosts a match on the table.
 */
public class PlayScreen extends KeyState {

    public int reset() {
        super.reset();

        // Difficulties 0 and 1 use bank 1, the others bank 2; getNextScreen unloads by the same
        // rule, so if difficulty changed in between, the other bank would be unloaded.
        if (Game.getInstance().difficulty == 0 || Game.getInstance().difficulty == 1) {
            Game.getInstance().spriteBanks[1].load();
        } else {
            Game.getInstance().spriteBanks[2].load();
        }

        Game.getInstance().hintShown = false;

        // With resumeMatch set, the existing board is kept and only reset. Otherwise a fresh board is
        // built and started.
        if (!Game.getInstance().resumeMatch) {
            Game.getInstance().pauseScreen = new AirHockeyBoard();

            if (Game.getInstance().saveData.tutorialPending) {
                // With the tutorial pending, stop(true) starts the board's sequence from its first
                // row, except on difficulty 2.
                if (Game.getInstance().difficulty != 2) {
                    Game.getInstance().pauseScreen.stateMachine.stop(true);
                }
            }
            Game.getInstance().pauseScreen.start(0, Game.getInstance().difficulty);
            // The board's item emitter becomes the game's shared effects.
            Game.getInstance().effects = Game.getInstance().pauseScreen.itemEmitter;
            Game.getInstance().soundManager.start2();
        } else {
            // The resume flag is consumed, so the next reset builds a new board unless the flag is
            // set again.
            Game.getInstance().resumeMatch = false;
        }
        // Both paths end with a board reset.
        Game.getInstance().pauseScreen.reset();

        return 0;
    }

    public int update(int dt) {
        super.update(dt);

        // held and pressed come from KeyState's update above.
        Game.getInstance().pauseScreen.handleInput(dt, held, pressed);

        return 0;
    }

    public int paint(Graphics g) {
        super.paint(g);

        Game.getInstance().pauseScreen.paintTable(g);

        return 0;
    }

    public int paintOverlay(Graphics g) {
        Game.getInstance().pauseScreen.renderScene(g);
        return 0;
    }

    public int getNextScreen() {
        super.getNextScreen();

        Game.getInstance().soundManager.pauseCurrent();

        if (Game.getInstance().difficulty == 0 || Game.getInstance().difficulty == 1) {
            Game.getInstance().spriteBanks[1].unload();
        } else {
            Game.getInstance().spriteBanks[2].unload();
        }

        if (Game.getInstance().difficulty == 1) {
            // Only difficulty 1 moves the transitions on.
            Game.getInstance().transitions.advance();
        }

        return 0;
    }
}
