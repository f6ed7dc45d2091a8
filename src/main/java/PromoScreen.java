/*
 * A KeyState screen that hands each frame's held and pressed masks to the game's level state and
 * reacts to two of the codes it returns. On -66 it clears the canvas keys, opens the website and
 * requests a tap; on -2 it does the same without opening the website. Its overlay paints fixed
 * lines of white text over a black 176 by 220 area, and paint and getNextScreen return 0.
 */
import javax.microedition.lcdui.Graphics;

public class PromoScreen extends KeyState
{
    public PromoScreen()
    {
        lastEvent = -1;
        mode = 3;
        pageIndex = 0;
    }

    public int reset()
    {
        super.reset();
        pageIndex = 0;
        return 0;
    }

    public int update(int delta)
    {
        super.update(delta);
        // Each mask combines press bits, so 132 is 128 from code 50 plus 4 from code 1, and the
        // held mask 9372 covers codes 1, 6, 8, 50, 53 and 56.
        switch (Game.instance.levelState.update(delta,
                                              super.isHeld(9372),
                                              super.isPressed(132),
                                              super.isPressed(8200),
                                              super.isPressed(513),
                                              super.isPressed(2050),
                                              super.isPressed(1040),
                                              super.isPressed(0x400000),
                                              super.isPressed(0x200000),
                                              pressed))
        {
            case -66:
                // Keys are cleared on the canvas first, so the code that caused this event does
                // not stay down on later frames.
                AirHockeyMIDlet.canvas.resetKeys();
                AirHockeyMIDlet.instance.openWebsite();
                Game.instance.requestTap();
                break;

            case -2:
                AirHockeyMIDlet.canvas.resetKeys();
                Game.instance.requestTap();
                break;

            default:
                break;
        }

        return 0;
    }

    public int paint(Graphics graphics)
    {
        return 0;
    }

    public int paintOverlay(Graphics graphics)
    {
        graphics.setColor(0, 0, 0);
        // The whole area is filled before the text is drawn, so nothing painted earlier shows
        // behind it.
        graphics.fillRect(0, 0, 176, 220);
        graphics.setColor(255, 255, 255);
        graphics.drawString("更多精彩游戏请访", 10, 5, 0);
        graphics.drawString("问示例公司", 10, 25, 0);
        graphics.drawString("wap.publisher.example", 10, 45, 0);
        graphics.drawString("WEB请访问：", 10, 65, 0);
        graphics.drawString("www.publisher.example", 10, 85, 0);
        graphics.drawString("确认", 0, 165, 0);
        graphics.drawString("取消", 130, 160, 0);
        return 0;
    }

    public int getNextScreen()
    {
        super.getNextScreen();
        return 0;
    }

    private final int mode;
    private int lastEvent;
    private int pageIndex;
}
