/*
 * Runs the first quick match, where ComboMachine starts at step 2 and the opening panel is absent,
 * shown by touchController.state 0. The test advances the tutorial with FIRE, jumps its step to 21
 * and scores a goal by placing the puck. It then sees the sequence end at step 0 and be stored as
 * done. Finally it restarts from the pause menu and expects step 0 and panel state 8. The step
 * field is written from the test thread while the game runs, so each advance is polled.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Job 5: the first match runs the tutorial (ComboMachine) instead of the opening panel; its rows
 * advance on what they wait for (a key on a text, a strike, a goal), a goal during the tutorial
 * scores nothing, and once the sequence ends the next match starts without it.
 */
public class TutorialTest {

	@Test
	public void firstMatchRunsTheTutorialToItsEndAndTheNextMatchDoesNot() throws Exception {
		GameDriver.startOnMainMenu();
		GameDriver.waitForInput();
		final Game game = Game.getInstance();
		final AirHockeyBoard board = GameDriver.startQuickMatch();
		final ComboMachine tutorial = board.stateMachine;
		assertEquals(2, tutorial.step);
		assertTrue(tutorial.isActive());
		assertEquals(0, board.touchController.state);

		// three texts, each closed with FIRE; then row 4 waits for a strike, and FIRE strikes
		for (int step = 3; step <= 6; step++) {
			GameDriver.press(GameDriver.FIRE);
			waitForStep(tutorial, step);
		}
		assertTrue(tutorial.isActive());

		// on to the row that waits for a goal (kind 9): the goal passes it and counts nothing
		tutorial.step = 21;
		GameDriver.press(GameDriver.FIRE);
		waitForStep(tutorial, 22);
		assertEquals(9, tutorial.currentKind);
		Kart puck = board.pucks[0];
		puck.velX = puck.velY = 0;
		puck.posX = 0;
		// The puck is set past 0x140000 by more than its radius, so the board counts a goal on its
		// next tick.
		puck.posY = 0x140000 + puck.radius + 4096;
		// The goal moves the tutorial two rows, from 22 to 24.
		waitForStep(tutorial, 24);
		// Zero penalty on both mallets shows the goal counted for neither side.
		assertEquals(0, board.pucks[1].penalty);
		assertEquals(0, board.pucks[2].penalty);
		assertEquals(0, board.touchController.state);

		// the last two texts end the sequence, which is stored as done
		GameDriver.press(GameDriver.FIRE);
		waitForStep(tutorial, 25);
		GameDriver.press(GameDriver.FIRE);
		waitForStep(tutorial, 0);
		assertFalse(game.saveData.tutorialPending);
		SaveData stored = new SaveData();
		stored.load();
		assertFalse(stored.tutorialPending);

		// restart from the pause menu: the new match opens with its panel, no tutorial
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.readyOnStage(6);
		GameDriver.choose(4);
		GameDriver.readyOnStage(23);
		GameDriver.startMatch();                     // the second match
		// After the restart, game.pauseScreen is the new match's board.
		assertEquals(0, game.pauseScreen.stateMachine.step);
		assertEquals(8, game.pauseScreen.touchController.state);
	}

	private static void waitForStep(final ComboMachine tutorial, final int step) throws Exception {
		GameDriver.waitFor("tutorial step " + step, new Callable() {
			public Object call() {
				return Boolean.valueOf(tutorial.step == step);
			}
		}, 5000);
	}
}
