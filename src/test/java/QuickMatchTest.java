/*
 * Plays a quick match's money path. With no coins, the 10-coin bet opens the billing prompt, which
 * is backed out of. With 100 coins, the bet is taken and a 7-to-3 win is scored. The pay-out is
 * checked in lastPoints, the board's static score and the MIDlet's score. The win sets exitFlag,
 * which loadRecord restores from the record store, so the next start goes to the full-version
 * prompt and the score stays unchanged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;

import org.junit.Test;

/**
 * Job 2: a quick match on the 10-coin bet, won 7 to 3, pays (margin + 10) * level + 10 coins
 * through the result panels back to stage 19; the free version has then ended, so the next start
 * asks for the full version instead of starting a match.
 */
public class QuickMatchTest {

	@Test
	public void wonBetPaysCoinsAndEndsTheFreeVersion() throws Exception {
		GameDriver.startOnMainMenu();
		GameDriver.waitForInput();
		final Game game = Game.getInstance();
		GameDriver.hintsOff();

		// the 10-coin bet without 10 coins goes to the billing prompt
		GameDriver.press(GameDriver.FIRE);
		// Stage 28 is the match setup; DOWN then RIGHT moves to the 10-coin bet.
		GameDriver.readyOnStage(28);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.RIGHT);
		GameDriver.waitForShown("豆币不足");
		GameDriver.command(Command.BACK);
		GameDriver.waitForCanvas();
		// Backing out of the prompt must leave the difficulty at 1.
		assertEquals(1, game.saveData.difficulty);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.readyOnStage(0);

		AirHockeyMIDlet.instance.setScore(100);
		AirHockeyBoard.score = 100;
		final AirHockeyBoard board = GameDriver.startQuickMatch();
		assertEquals(0, board.getGameMode());
		// 100 coins minus the 10-coin stake gives 90 once the match starts.
		assertEquals(90, AirHockeyBoard.score);
		GameDriver.panelKey(board);                  // the opening panel

		// won 7 to 3
		GameDriver.winningGoal(board, 3);
		// For example, at currentLevel 2 the win pays (7 - 3 + 10) * 2 + 10 = 38, so the score
		// becomes 128.
		int won = (7 - 3 + 10) * GameScreen.currentLevel + 10;
		assertEquals(won, AirHockeyBoard.lastPoints);
		assertEquals(90 + won, AirHockeyBoard.score);
		assertEquals(90 + won, AirHockeyMIDlet.instance.getScore());

		GameDriver.panelKey(board);                  // the goal
		GameDriver.panelKey(board);                  // the match won
		GameDriver.readyOnStage(19);
		assertEquals(1, AirHockeyBoard.exitFlag);
		assertEquals(0, AirHockeyBoard.resetFlag);
		// the ended trial is kept for the next start
		AirHockeyBoard.exitFlag = 0;
		assertTrue(AirHockeyMIDlet.canvas.loadRecord());
		assertEquals(1, AirHockeyBoard.exitFlag);

		// back to the main menu, and a new quick match asks for the full version
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.readyOnStage(0);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.readyOnStage(28);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.waitForShown("正式版");
		GameDriver.command(Command.BACK);
		GameDriver.waitForCanvas();
		assertTrue(GameDriver.onMenuStage(28));
		// The prompt refuses the match before any stake is taken, so the score is unchanged.
		assertEquals(90 + won, AirHockeyBoard.score);
	}
}
