/**
 * A floating item type: how many draws of the type it takes to spawn it, and the id of its name
 * text.
 */
public class PowerUpType {
    /**
     * With charges 3, the item spawns on the third draw of its type.
     */
    public int charges;
    public char textId;

    public PowerUpType(int charges, char textId) {
        this.charges = charges;
        this.textId = textId;
    }
}
