/**
 * Keeps two persisted scores, the raw play score and a scaled "up" score capped at 5000, and
 * rebuilds a message string from them after each change. submitScore stores the play score,
 * derives and stores the up score, then rebuilds the message. startSubmit runs run on a new
 * thread, which sends the encoded up score through the midlet and, on success, zeroes both scores
 * and updates the dialog. All this state is static, so every instance shares it.
 */
public class ScoreSubmitter implements Runnable
{
	private static final String addressKey;
	private static final String portKey;
	private static final String textBodyKey;
	private static final String binaryBodyKey;
	public static AlertMidlet midlet;
	public static String playerName;
	public static String playerId;
	public static boolean hasName;
	public static int playScore;
	public static int scoreMultiplier;
	public static int scoreDivisor;
	public static int upScore;
	public static String messageBody;
	public static boolean submitted = false;
	private volatile Thread worker;
	
	public ScoreSubmitter(final AlertMidlet midlet) {
		super();
		this.worker = null;
		ScoreSubmitter.midlet = midlet;
	}
	
	/**
	 * Multiplies before dividing in int arithmetic: multiplier 3 and divisor 2 turn 7 into 21 / 2
	 * = 10. A divisor of 0 throws ArithmeticException.
	 */
	public static int scaleScore(final int n) {
		return n * ScoreSubmitter.scoreMultiplier / ScoreSubmitter.scoreDivisor;
	}
	
	public static void resetScores() {
		ScoreSubmitter.upScore = 0;
		ScoreSubmitter.playScore = 0;
		buildMessage();
		savePlayScore();
		saveUpScore();
	}
	
	/**
	 * A stored value that is not a number makes parseInt throw NumberFormatException.
	 */
	public static int loadPlayScore() {
		final String a = Storage.load("PlayScore");
		if (a == null) {
			ScoreSubmitter.playScore = 0;
			savePlayScore();
		}
		else {
			ScoreSubmitter.playScore = Integer.parseInt(a);
		}
		return ScoreSubmitter.playScore;
	}
	
	// encodes each digit as a letter
	public static String mapDigits(final String s) {
		// Characters that are not digits append nothing, so "-12" becomes "am".
		final StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); ++i) {
			switch (s.charAt(i)) {
				case '0': {
					sb.append("g");
					break;
				}
				case '1': {
					sb.append("a");
					break;
				}
				case '9': {
					sb.append("g");
					break;
				}
				case '8': {
					sb.append("s");
					break;
				}
				case '7': {
					sb.append("n");
					break;
				}
				case '6': {
					sb.append("i");
					break;
				}
				case '2': {
					sb.append("m");
					break;
				}
				case '5': {
					sb.append("o");
					break;
				}
				case '4': {
					sb.append("p");
					break;
				}
				case '3': {
					sb.append("e");
					break;
				}
			}
		}
		return sb.toString();
	}
	
	public static int loadUpScore() {
		final String a = Storage.load("UpScore");
		if (a == null) {
			ScoreSubmitter.upScore = 0;
			saveUpScore();
		}
		else {
			ScoreSubmitter.upScore = Integer.parseInt(a);
		}
		return ScoreSubmitter.upScore;
	}
	
	public static void savePlayScore() {
		Storage.save(String.valueOf(ScoreSubmitter.playScore), "PlayScore");
	}
	
	public static void saveUpScore() {
		Storage.save(String.valueOf(ScoreSubmitter.upScore), "UpScore");
	}
	
	public static void setPlayerName(final String s) {
		ScoreSubmitter.playerName = null;
		ScoreSubmitter.playerName = s;
	}
	
	public static void submitScore(final int playScore) {
		ScoreSubmitter.playScore = playScore;
		savePlayScore();
		ScoreSubmitter.upScore = scaleScore(playScore);
		// With the default 1/1 scaling, a play score of 7200 is stored as an up score of 5000.
		if (ScoreSubmitter.upScore > 5000) {
			ScoreSubmitter.upScore = 5000;
		}
		saveUpScore();
		buildMessage();
	}
	
	public static void setMultiplier(final int scoreMultiplier, final int scoreDivisor) {
		ScoreSubmitter.scoreMultiplier = scoreMultiplier;
		ScoreSubmitter.scoreDivisor = scoreDivisor;
	}
	
	public static void buildMessage() {
		ScoreSubmitter.messageBody = null;
		// Example with an empty player id, name "0000" and up score 120: "544,,1,0000UPSamg".
		ScoreSubmitter.messageBody = new StringBuffer().append("544,").append(ScoreSubmitter.playerId).append(",1,").append(ScoreSubmitter.playerName).append("UPS").append(mapDigits(String.valueOf(ScoreSubmitter.upScore))).toString();
	}
	
	public synchronized void clearThread() {
		if (this.worker != null) {
			this.worker = null;
		}
	}
	
	public void run() {
		ScoreSubmitter.submitted = false;
		try {
			// submitted becomes true and the scores are reset only after sendMessage returns; if
			// it throws, both scores are kept and the failure is shown.
			ScoreSubmitter.midlet.sendMessage("0000", "UPS", mapDigits(String.valueOf(ScoreSubmitter.upScore)), 0);
			ScoreSubmitter.submitted = true;
			resetScores();
			SubmitDialog.showSent();
			SubmitDialog.returnToGame();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			ScoreSubmitter.submitted = false;
			SubmitDialog.showFailed();
		}
		finally {
			// Runs on success and on failure, so the worker reference is always dropped when run
			// ends.
			this.clearThread();
		}
	}
	
	public boolean startSubmit() {
		this.worker = new Thread(this);
		this.worker.start();
		// Does not wait for the worker; the flag returned is whatever run has set by this moment.
		return ScoreSubmitter.submitted;
	}
	
	static {
		// Defaults of 1 and 1 make scaleScore return its input until setMultiplier is called.
		ScoreSubmitter.hasName = false;
		ScoreSubmitter.playerId = "";
		ScoreSubmitter.playerName = "";
		ScoreSubmitter.midlet = null;
		ScoreSubmitter.scoreMultiplier = 1;
		ScoreSubmitter.scoreDivisor = 1;
		addressKey = new String("Message-Address");
		portKey = new String("SMS_Port");
		textBodyKey = new String("Message-Text-Body");
		binaryBodyKey = new String("Binary-Message-Body-File");
	}
}
