/*
 * Opens a two-player match from the main menu and checks mode 2. It waits for the opening panel to
 * reach offset 0 before both players press their keys, then calls strike for each key in turn.
 * strike sends the key press straight to the canvas, waits for the mallet's phase to leave 0 and,
 * after 300 ms, checks that the mallet moved and the other mallet stayed at phase 0. The key is
 * released in finally, so a failed check cannot leave it held for the next strike.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Job 4: two players start a match (key 243) in game mode 2; '4' strikes with the mallet of
 * side 0 (pucks[1]) and '6' with the mallet of side 1 (pucks[2]), each only its own.
 */
public class TwoPlayerTest {

	@Test
	public void twoPlayerMatchRunsInModeTwoAndEachPlayerDrivesOwnMallet() throws Exception {
		GameDriver.startOnMainMenu();
		GameDriver.waitForInput();
		final Game game = Game.getInstance();
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.readyOnStage(34);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.startMatch();                     // start (243)
		assertEquals(2, game.pauseScreen.getGameMode());
		GameDriver.waitFor("the opening panel in place", new Callable() {
			public Object call() {
				return Boolean.valueOf(game.pauseScreen.touchController.offset == 0);
			}
		}, 10000);
		// Presses sent before the panel is in place could be missed, so they come only after the
		// offset wait.
		GameDriver.press('4');                       // both players are ready: the opening panel goes
		GameDriver.press('6');
		GameDriver.waitFor("the opening panel gone", new Callable() {
			public Object call() {
				return Boolean.valueOf(game.pauseScreen.touchController.state == 0);
			}
		}, 10000);

		strike('4', game.pauseScreen.pucks[1], game.pauseScreen.pucks[2]);
		strike('6', game.pauseScreen.pucks[2], game.pauseScreen.pucks[1]);
	}

	// holds the key: its mallet starts a move (phase 1-3, then 4 while held) and moves, the other stays idle
	private static void strike(int key, final Kart mallet, Kart other) throws Exception {
		// The start position is saved so that movement can be checked while the key is held.
		int x = mallet.posX, y = mallet.posY;
		AirHockeyMIDlet.canvas.keyPressed(key);
		try {
			GameDriver.waitFor("a strike on key " + (char) key, new Callable() {
				public Object call() {
					return Boolean.valueOf(mallet.phase != 0);
				}
			}, 5000);
			// The 300 ms hold gives the mallet time to move while the key is still down.
			Thread.sleep(300);
			assertTrue(mallet.phase != 0);
			assertEquals(0, other.phase);
			assertTrue(mallet.posX != x || mallet.posY != y);
		} finally {
			AirHockeyMIDlet.canvas.keyReleased(key);
		}
		// Waiting for rest before returning keeps the second strike from starting while the first
		// mallet is still moving.
		GameDriver.waitFor("the mallet back at rest", new Callable() {
			public Object call() {
				return Boolean.valueOf(mallet.phase == 0);
			}
		}, 5000);
	}
}
