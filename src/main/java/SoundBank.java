/**
 * Keeps the sound-manager handles for the game's cues, indexed by the same numbers callers pass to
 * playSound.
 */
public class SoundBank {

	public int[] sounds = new int[11];

	public SoundBank() {
		sounds[3] = Game.getInstance().soundManager.addTask("menu", 2, 0, 100);
		sounds[4] = Game.getInstance().soundManager.addTask("getready", 2, 0, 100);
		sounds[5] = Game.getInstance().soundManager.addTask("lose", 2, 0, 100);
		sounds[6] = Game.getInstance().soundManager.addTask("champion", 2, 0, 100);
		sounds[7] = Game.getInstance().soundManager.addTask("victory", 2, 0, 100);
		sounds[8] = Game.getInstance().soundManager.addTask("fx07", 5, 0, 100);
		sounds[9] = Game.getInstance().soundManager.addTask("score", 5, 0, 100);
		sounds[10] = Game.getInstance().soundManager.addTask("pickup", 2, 0, 100);

	}

	/**
	 * An index outside 0..10 returns without playing, so a bad cue number cannot throw; with music
	 * turned off in the settings nothing plays.
	 */
	public void playSound(int idx, boolean looping) {
		if (idx < 0 || idx >= 11 || !Game.getInstance().saveData.musicOn) {
			return;
		}

		Game.getInstance().soundManager.selectTask(sounds[idx]);

	}

	public void stopSound(int idx) {
		Game.getInstance().soundManager.pauseCurrent();
	}

}
