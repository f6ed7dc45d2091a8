/**
 * What a stage remembers while other stages are shown: the stage it was opened from and the item
 * last activated in it.
 */
public class StageState
{
	private int parent;
	private MenuItem selected;

	public StageState()
	{
		reset();
	}

	public void reset()
	{
		// After reset, parent 0 leads back to stage 0.
		parent = 0;
		// Null until an item of the stage is activated, so callers have to allow for it.
		selected = null;
	}

	public int getParent()
	{
		return parent;
	}

	public void setParent(int stage)
	{
		parent = stage;
	}

	public MenuItem getSelected()
	{
		return selected;
	}

	public void setSelected(MenuItem item)
	{
		selected = item;
	}
}
