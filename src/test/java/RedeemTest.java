/*
 * Redeems coins by SMS. redeem starts the MIDlet, sets the score, picks the redeem entry, confirms
 * its form and returns the log file the SMS centre writes to; lines reads that log back. The
 * success test expects exactly one logged message and all three score holders reset to 0.
 */
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;

import org.junit.Test;

/** Job 9: redeem points sends the score as one SMS to the descriptor's Message-Address. */
public class RedeemTest {

	@Test
	public void redeemSendsTheEncodedScoreOnceAndResetsTheScores() throws Exception {
		File log = redeem("airhockey.jad", 1234);
		GameDriver.waitForShown("积分兑换: 发送成功");
		GameDriver.command(Command.OK);
		GameDriver.waitFor("the game's canvas", new Callable() {
			public Object call() {
				return Boolean.valueOf(GameDriver.current() == AirHockeyMIDlet.canvas);
			}
		}, 10000);
		// The log has one line per message, with the destination and the body separated by a tab.
		// The Vector's toString wraps a single line in brackets, so a second send would break the
		// match.
		assertEquals("[sms://5550100\t0000UPSamep]", lines(log).toString());
		assertEquals(0, AirHockeyBoard.score);
		assertEquals(0, AirHockeyMIDlet.instance.getScore());
		assertEquals(0, ScoreSubmitter.loadUpScore());
	}

	/**
	 * Starts the MIDlet with the descriptor, sets the coins, picks redeem points on the main menu and
	 * answers OK on its form; returns the SMS centre's log.
	 */
	static File redeem(String jad, int coins) throws Exception {
		File log = File.createTempFile("sms", ".log");
		// The file is deleted right after creation, so it exists only if a message is written;
		// lines returns an empty Vector when it is absent.
		log.delete();
		log.deleteOnExit();
		// The property is set before the MIDlet starts so the SMS centre writes to this file.
		System.setProperty("sms.log", log.getPath());
		GameDriver.start(jad);
		GameDriver.readyOnStage(0);
		AirHockeyMIDlet.instance.setScore(coins);
		// The board's static score and the MIDlet's score are both set, since the tests check each
		// of them afterwards.
		AirHockeyBoard.score = coins;
		GameDriver.choose(4);
		// The form shows the coin count, so waiting for it also checks that the score set above
		// reached the form.
		GameDriver.waitForShown("积分兑换: 兑换积分：" + coins);
		GameDriver.command(Command.OK);
		return log;
	}

	static Vector lines(File log) throws Exception {
		Vector lines = new Vector();
		if (log.exists()) {
			BufferedReader in = new BufferedReader(new FileReader(log));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				lines.addElement(line);
			}
			in.close();
		}
		return lines;
	}
}
