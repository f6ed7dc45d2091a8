/**
 * The runtime state of one menu item: the label it shows and whether it is visible, enabled and
 * checked. A fresh array of these is built each time a stage opens.
 */
public class ItemState
{
	private String label;
	private boolean visible;
	private boolean enabled;
	private boolean checked;

	public ItemState()
	{
		// The empty literal matters: ItemMenu tests an unset label with == "".
		label = "";
		visible = true;
		enabled = true;
		checked = false;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String text)
	{
		label = text;
	}

	/**
	 * Does the same as setLabel: either one replaces the label outright.
	 */
	public void setText(String text)
	{
		label = text;
	}

	/**
	 * Marks a filled-in row as a display line: it is still drawn, but it is not activated, and
	 * opening the stage does not replace its check mark with an option value.
	 */
	public void disable()
	{
		enabled = false;
	}

	/**
	 * visible is only ever set to true, so this always returns true.
	 */
	public boolean isVisible()
	{
		return visible;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public boolean isChecked()
	{
		return checked;
	}

	/**
	 * The checked state is independent of enabled; disable leaves it unchanged.
	 */
	public void setChecked(boolean value)
	{
		checked = value;
	}
}
