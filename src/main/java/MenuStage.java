/**
 * One screen of the menu: its items and where its soft keys lead. Items with target -3, -4 or -5
 * take backTarget, newTarget or previousTarget from the stage, so stages can share their items.
 */
public class MenuStage
{
	/**
	 * Entry into the stage's ring of items; each item is reached by following next from here until
	 * the walk comes back to it.
	 */
	public MenuItem firstItem;
	public int itemCount;
	public int id;                  // index of the header sprite drawn above the stage
	public boolean scrollOnly;
	public boolean inheritsParent;
	public MenuItem backItem;
	public int backTarget;
	public int previousTarget;
	public int newTarget;
}
