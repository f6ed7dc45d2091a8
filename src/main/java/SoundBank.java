/**
 * Keeps the sound-manager handles for the game's cues, indexed by the same numbers callers pass to
 * playSound.
 */
public class SoundBank {

	public int[] sounds = new int[11];

	public SoundBank() {
		sounds[3] = Game.getInstance().soundManager.load("menu", 2, 0, 100);
		sounds[4] = Game.getInstance().soundManager.load("getready", 2, 0, 100);
		sounds[5] = Game.getInstance().soundManager.load("lose", 2, 0, 100);
		sounds[6] = Game.getInstance().soundManager.load("champion", 2, 0, 100);
		sounds[7] = Game.getInstance().soundManager.load("victory", 2, 0, 100);
		sounds[8] = Game.getInstance().soundManager.load("fx07", 5, 0, 100);
		sounds[9] = Game.getInstance().soundManager.load("score", 5, 0, 100);
		sounds[10] = Game.getInstance().soundManager.load("pickup", 2, 0, 100);

	}

	/**
	 * An index outside 0..10 returns without playing, so a bad cue number cannot throw.
	 */
	public void playSound(int idx, boolean looping) {
		if (idx < 0 || idx >= 11) {
			return;
		}

		Game.getInstance().soundManager.play(sounds[idx]);

	}

	public void stopSound(int idx) {
		Game.getInstance().soundManager.stop();
	}

}
