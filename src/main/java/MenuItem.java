/**
 * One entry of a menu stage. The items of a stage form a ring through next; up, down, left and
 * right are the neighbours the cursor moves to (null where it does not move).
 */
public class MenuItem
{
	public int type;          // how the item is drawn and what activating it does (see ItemMenu)
	public char textKey;      // text table id, also reported as ItemMenu.pendingChar
	public int row;           // list row, or -1 title, -2 right soft key, -3 left soft key, -4 hidden
	public int align;
	public int stateIndex;    // index of the item's ItemState
	public int target;        // stage id, or a negative action (see ItemMenu.onAction)
	/**
	 * Following next from MenuStage.firstItem comes back round to the first item, so a walk over
	 * the items has to stop there rather than at null.
	 */
	public MenuItem next;
	/**
	 * A null neighbour leaves the cursor where it is.
	 */
	public MenuItem up;
	public MenuItem down;
	public MenuItem left;
	public MenuItem right;
}
