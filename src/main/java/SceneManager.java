/**
 * The game's run state: 1 paused, 2 running, 3 suspended.
 */
public class SceneManager {
	/**
	 * Starts at 0, which is none of the three states, until setState is called.
	 */
	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
