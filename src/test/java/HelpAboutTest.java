/*
 * Drives the help and about pages through the main menu with key presses, then reads the help
 * panel's ScrollText through reflection to check its scroll position. Each press assumes the stage
 * the previous one reached, so the steps must keep this order. The cursor left on help decides
 * that one DOWN lands on about. A last check lays out text directly, without the game, and counts
 * its lines.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Job 11: a help topic's page scrolls with DOWN and UP, back leads to the topics and the main
 * menu, and the about page shows the MIDlet-Version of the descriptor.
 */
public class HelpAboutTest {

	@Test
	public void helpPageScrollsAndAboutShowsTheVersion() throws Exception {
		GameDriver.startOnMainMenu();
		GameDriver.waitForInput();
		Game game = Game.getInstance();
		GameDriver.choose(6);
		GameDriver.readyOnStage(2);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.FIRE);           // the second topic, longer than a page
		GameDriver.readyOnStage(4);
		Field panel = ItemMenu.class.getDeclaredField("textPanel");
		panel.setAccessible(true);
		// textPanel is a private field declared on ItemMenu but read from game.levelState, so
		// levelState must be an ItemMenu at stage 4, and the cast assumes its panel is a
		// PagedTextPanel.
		final ScrollText text = ((PagedTextPanel) panel.get(game.levelState)).textView;
		// The topic must start at the top and not already fit, otherwise the end check below could
		// not show that scrolling happened.
		assertTrue(text.getScrollPercent() == 0 && !text.isAtEnd());
		for (int i = 0; i < 6; i++) {                // the page holds 13 lines
			GameDriver.press(GameDriver.DOWN);
		}
		// Scrolling happens on the game's thread, so the end is polled for rather than asserted
		// right after the presses.
		GameDriver.waitFor("the page's end", new Callable() {
			public Object call() {
				return Boolean.valueOf(text.isAtEnd());
			}
		}, 5000);
		// The end position is kept so that one UP can be checked to land strictly between the top
		// and this value.
		final int scrolled = text.getScrollPercent();
		GameDriver.press(GameDriver.UP);
		GameDriver.waitFor("a line back up", new Callable() {
			public Object call() {
				return Boolean.valueOf(text.getScrollPercent() > 0 && text.getScrollPercent() < scrolled);
			}
		}, 5000);

		GameDriver.press(GameDriver.SOFT_RIGHT);     // back to the topics, then to the main menu
		GameDriver.readyOnStage(2);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.readyOnStage(0);
		GameDriver.press(GameDriver.DOWN);           // the cursor stayed on help: about is next
		GameDriver.press(GameDriver.FIRE);
		GameDriver.readyOnStage(5);
		// The message is also the failure text, so a failing run shows the about page's actual
		// content.
		assertTrue(game.levelState.message, game.levelState.message.indexOf("1.0.0") >= 0);

		ScrollText blank = new ScrollText();         // a blank line keeps the lines after it
		// "a\n\nb" has an empty middle line, so three lines mean the empty one was kept and b
		// still follows it.
		blank.layout("a\n\nb", 150, 100, 0, 0, 5, 1);
		Field lines = ScrollText.class.getDeclaredField("lines");
		lines.setAccessible(true);
		assertEquals(3, ((java.util.Vector) lines.get(blank)).size());
	}
}
