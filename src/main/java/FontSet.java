// ids of the three font sheets registered in sprite bank 0
public class FontSet {

    private int[] glyphIds;

    public FontSet() {
        glyphIds = new int[3];
        glyphIds[0] = Game.getInstance().spriteBanks[0].indexOf(Game.getInstance().charMap.lookup('\u0000'));
        glyphIds[1] = Game.getInstance().spriteBanks[0].indexOf(Game.getInstance().charMap.lookup('\f'));
        glyphIds[2] = Game.getInstance().spriteBanks[0].indexOf(Game.getInstance().charMap.lookup('\u001f'));
    }

    public SpriteSheet getFont(int i) {
        if (i >= 0 && i < glyphIds.length) {
            return Game.getInstance().spriteBanks[0].getSprite(glyphIds[i]);
        } else {
            return null;
        }
    }

}
