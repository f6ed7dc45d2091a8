/*
 * Follows the exit path while listening to MicroEmulator's messages, where platform requests show
 * up. No on the exit prompt returns to the main menu. Yes reaches the promo screen with no URL
 * requested yet. Fire there requests the web site, destroys the MIDlet and clears the canvas.
 */
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Job 12: exit asks first (no goes back to the main menu); yes shows the promo screen, whose
 * confirm asks the platform for the web site and ends the MIDlet (notifyDestroyed).
 */
public class ExitTest {

	@Test
	public void confirmOnThePromoScreenOpensTheWebSiteAndEndsTheMidlet() throws Exception {
		final Vector messages = new Vector();
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable t) {
				messages.addElement(text);
			}
		});
		GameDriver.startOnMainMenu();
		GameDriver.waitForInput();
		final Game game = Game.getInstance();
		final AirHockeyMIDlet midlet = AirHockeyMIDlet.instance;
		// Exit is the ninth row of the main menu.
		GameDriver.choose(8);
		GameDriver.readyOnStage(20);
		GameDriver.press(GameDriver.SOFT_RIGHT);     // no: the main menu again
		GameDriver.readyOnStage(0);
		GameDriver.press(GameDriver.FIRE);
		GameDriver.readyOnStage(20);
		GameDriver.press(GameDriver.FIRE);           // yes
		GameDriver.waitFor("the promo screen", new Callable() {
			public Object call() {
				return Boolean.valueOf(game.screenStack.getCurrentIndex() == game.exitId);
			}
		}, 10000);
		GameDriver.waitForInput();
		// Nothing may ask for a URL before the promo screen is confirmed.
		assertTrue(messages.toString().indexOf("http:") < 0);
		// Kept in a local because the exit clears AirHockeyMIDlet.canvas, which press would read
		// again for the release.
		GameScreen canvas = AirHockeyMIDlet.canvas;
		canvas.keyPressed(GameDriver.FIRE);          // confirm
		Thread.sleep(150);
		canvas.keyReleased(GameDriver.FIRE);
		GameDriver.waitFor("the request for the web site", new Callable() {
			public Object call() {
				return Boolean.valueOf(messages.contains("MIDlet requests that the device handle the following URL: http://wap.publisher.example"));
			}
		}, 10000);
		// The destroyed flag is private to MIDlet, so it is read by reflection.
		final Field destroyed = MIDlet.class.getDeclaredField("destroyed");
		destroyed.setAccessible(true);
		GameDriver.waitFor("the MIDlet destroyed", new Callable() {
			public Object call() throws Exception {
				return (Boolean) destroyed.get(midlet);
			}
		}, 10000);
		assertNull(AirHockeyMIDlet.canvas);
	}
}
