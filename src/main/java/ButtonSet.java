/**
 * Looks up four button sprites in sprite bank 3 through the character map once, at construction,
 * and keeps their bank indices; getButton returns the sprite for index 0 to 3 and null for any
 * other index, including negative ones.
 */
public class ButtonSet
{
    public SpriteSheet getButton(int index)
    {
        SpriteSheet button;
        if (index >= 0 && index < 4)
        {
            button = Game.getInstance().spriteBanks[3].getSprite(buttonIndices[index]);
        }
        else
        {
            button = null;
        }

        return button;
    }

    private int[] buttonIndices = new int[4];

    public ButtonSet()
    {
        buttonIndices[0] = Game.getInstance().spriteBanks[3].indexOf(Game.getInstance().charMap.lookup('\030'));
        buttonIndices[1] = Game.getInstance().spriteBanks[3].indexOf(Game.getInstance().charMap.lookup('\031'));
        buttonIndices[2] = Game.getInstance().spriteBanks[3].indexOf(Game.getInstance().charMap.lookup('\016'));
        buttonIndices[3] = Game.getInstance().spriteBanks[3].indexOf(Game.getInstance().charMap.lookup('\r'));
    }
}
