/**
 * A point in the world in fixed point: x across the table, y the height, z along the table.
 */
public class WorldPos {
	public int x;
	public int y;
	public int z;

	/**
	 * Copies the values, so later changes to other do not move this point.
	 */
	public void set(WorldPos other) {
		x = other.x;
		y = other.y;
		z = other.z;
	}

	public void set(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
