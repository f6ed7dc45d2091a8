/*
 * Starts the MIDlet and samples the top screen every 10 ms for up to 30 seconds. A screen index is
 * recorded only when it differs from the last one recorded, so the list keeps the order in which
 * screens appeared. Exactly splash, credits and menu are expected; a screen shown too briefly for
 * the sampling would be missed.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/** Job 1: the MIDlet starts, shows the splash and the copyright screen, then the main menu. */
public class StartTest {

	@Test
	public void startWalksSplashAndCopyrightToTheMainMenu() throws Exception {
		GameDriver.start();
		Vector seen = new Vector();
		long end = System.currentTimeMillis() + 30000;
		boolean onMenu = false;
		while (!onMenu && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			Game game = Game.getInstance();
			int screen = game == null ? -1 : game.screenStack.getCurrentIndex();
			if (screen >= 0 && (seen.isEmpty() || !seen.lastElement().equals(new Integer(screen)))) {
				seen.addElement(new Integer(screen));
			}
			// menuId alone is not enough: levelState must also be on stage 0 for the menu to count
			// as reached.
			onMenu = game != null && screen == game.menuId && game.levelState.getCurrentIndex() == 0;
		}
		Game game = Game.getInstance();
		assertEquals("[" + game.splashId + ", " + game.creditsId + ", " + game.menuId + "]", seen.toString());
		assertEquals(0, game.levelState.getCurrentIndex());
	}
}
