/*
 * Runs RedeemTest.redeem with a descriptor that has no Message-Address. It then checks the failure
 * notice, an empty SMS log, and that 1234 remains on the board, in the MIDlet and in
 * ScoreSubmitter's stored score.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 9, the failure: a descriptor without Message-Address cannot send, and the scores stay. */
public class RedeemFailTest {

	@Test
	public void redeemWithoutAnAddressShowsTheFailureAndKeepsTheScores() throws Exception {
		java.io.File log = RedeemTest.redeem("src/test/resources/airhockey-nosms.jad", 1234);
		GameDriver.waitForShown("积分兑换: 发送失败");
		assertEquals(0, RedeemTest.lines(log).size());
		assertEquals(1234, AirHockeyBoard.score);
		assertEquals(1234, AirHockeyMIDlet.instance.getScore());
		assertEquals(1234, ScoreSubmitter.loadUpScore());
	}
}
