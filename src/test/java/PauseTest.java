/*
 * Pauses a quick match with the right soft key and works the pause menu. The second row flips
 * music and writes it straight to the record store. The first row resumes the match. choose(3)
 * opens the list of bought power-ups. After each resume, waitForMatch confirms that the same board
 * object is back and that its clock moves. item1Count is set directly so the list has one power-up
 * to use.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Job 6: the right soft key pauses a quick match (stage 6); the music item flips the setting,
 * resume returns to the same match, and a bought power-up used from the list (39, 40) is spent,
 * boosts the player and resumes the match.
 */
public class PauseTest {

	@Test
	public void pauseMenuTogglesMusicResumesAndUsesABoughtPowerUp() throws Exception {
		GameDriver.startOnMainMenu();
		GameDriver.waitForInput();
		Game game = Game.getInstance();
		GameDriver.hintsOff();
		AirHockeyBoard board = GameDriver.startQuickMatch();
		GameDriver.panelKey(board);

		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.readyOnStage(6);
		boolean music = game.saveData.musicOn;
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.FIRE);
		// The expected value is the negation of the value read before, so the check holds whether
		// music started on or off.
		assertEquals(!music, game.saveData.musicOn);
		SaveData stored = new SaveData();
		stored.load();
		assertEquals(!music, stored.musicOn);
		// UP goes back from the music row to the resume row.
		GameDriver.press(GameDriver.UP);
		GameDriver.press(GameDriver.FIRE);           // resume
		waitForMatch(board);

		GameScreen.item1Count = 1;
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.readyOnStage(6);
		GameDriver.choose(3);
		GameDriver.readyOnStage(39);
		GameDriver.press(GameDriver.FIRE);           // the boost (stage 40)
		waitForMatch(board);
		// Using the power-up spends the only one, leaving 0.
		assertEquals(0, GameScreen.item1Count);
		assertEquals(1, AirHockeyBoard.boostFlag);
		// Stage 40 must not stay up after the power-up is used.
		assertFalse(GameDriver.onMenuStage(40));
	}

	// the same board is back on the match screen and ticks again
	private static void waitForMatch(final AirHockeyBoard board) throws Exception {
		final Game game = Game.getInstance();
		GameDriver.waitFor("the match again", new Callable() {
			public Object call() {
				return Boolean.valueOf(game.screenStack.getCurrentIndex() == game.matchId);
			}
		}, 10000);
		// assertSame shows that the pause returned to the same board rather than a new match.
		assertSame(board, game.pauseScreen);
		// currentTime must advance after the return, which shows the match ticks and is not only
		// drawn.
		final long time = board.currentTime;
		GameDriver.waitFor("the match running", new Callable() {
			public Object call() {
				return Boolean.valueOf(board.currentTime > time);
			}
		}, 5000);
	}
}
