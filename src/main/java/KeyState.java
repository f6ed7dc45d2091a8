/*
 * Tracks keys as bits: press and release set and clear one bit per recognised code in a live mask,
 * and update, run once per frame, turns that mask into held, pressed (newly down) and released
 * (newly up) masks for isHeld and isPressed. Taps made between two updates are kept through
 * pendingFlags, and the bit for code -6 is dropped after each update so that it reads as a single
 * press. paint, paintOverlay and getNextScreen return 0 and do nothing here; PromoScreen overrides
 * them.
 */
import javax.microedition.lcdui.Graphics;

public class KeyState
{
    /**
     * Clears every mask including pendingFlags, but unlike reset leaves elapsed and resetRequested
     * as they are.
     */
    public void clearState()
    {
        pendingFlags = 0;
        held = 0;
        released = 0;
        pressed = 0;
        flags = 0;
    }

    public int update(int delta)
    {
        elapsed += delta;
        // While resetRequested is set, every mask is cleared before edge detection, so no key
        // reads as held or pressed.
        if (resetRequested)
        {
            pendingFlags = 0;
            held = 0;
            released = 0;
            pressed = 0;
            flags = 0;
        }

        int current = flags;
        // Edge detection against the last frame: held 4 and flags 6 give pressed 2 and released 0,
        // while held 6 and flags 4 give released 2.
        pressed = current & (current ^ held);
        released = (current ^ held) & held;
        held = current;
        // A key pressed and released between two updates still counts once
        if (pendingFlags != 0)
        {
            // Example: press(50) then release(50) before update leave flags 0 and pendingFlags
            // 128; held and pressed become 128 here, and the next update reports 128 as released.
            if (pendingFlags != flags)
            {
                held = pendingFlags;
                pressed = pendingFlags;
                pendingFlags = 0;
            }
            else
            {
                pendingFlags = 0;
            }
        }

        // Code -6 sets bit 2097152; clearing it here makes that key show as pressed for one update
        // and as released on the next, even while it stays down.
        if ((flags & 2097152) != 0)
        {
            flags &= -2097153;
        }

        return 0;
    }

    public int getElapsed()
    {
        return elapsed;
    }

    /**
     * Clears the bit that press sets for the same code, each constant being that bit's complement,
     * so -33 clears 32 for code 48; unknown codes return false, and pendingFlags is left alone so
     * a tap stays pending.
     */
    public boolean release(int keyCode)
    {
        boolean handled = true;
        switch (keyCode)
        {
            case -7:
                flags &= -4194305;
                break;
            case -6:
                flags &= -2097153;
                break;
            case 1:
                flags &= -5;
                break;
            case 2:
                flags &= -2;
                break;
            case 5:
                flags &= -3;
                break;
            case 6:
                flags &= -9;
                break;
            case 8:
                flags &= -17;
                break;
            case 9:
                flags &= -131073;
                break;
            case 10:
                flags &= -262145;
                break;
            case 11:
                flags &= -524289;
                break;
            case 12:
                flags &= -1048577;
                break;
            case 35:
                flags &= -65537;
                break;
            case 42:
                flags &= -32769;
                break;
            case 48:
                flags &= -33;
                break;
            case 49:
                flags &= -65;
                break;
            case 50:
                flags &= -129;
                break;
            case 51:
                flags &= -257;
                break;
            case 52:
                flags &= -513;
                break;
            case 53:
                flags &= -1025;
                break;
            case 54:
                flags &= -2049;
                break;
            case 55:
                flags &= -4097;
                break;
            case 56:
                flags &= -8193;
                break;
            case 57:
                flags &= -16385;
                break;
            default:
                handled = false;
        }

        return handled;
    }

    public boolean isHeld(int mask)
    {
        // True when any bit of the mask is in held, so a mask that combines several keys matches
        // any one of them.
        return (held & mask) != 0 != false;
    }

    public boolean isPressed(int mask)
    {
        return (pressed & mask) != 0 != false;
    }

    public int paint(Graphics graphics)
    {
        return 0;
    }

    /**
     * Unlike clearState, this also zeroes elapsed and sets resetRequested, so update keeps
     * clearing the masks while that flag stays set.
     */
    public int reset()
    {
        elapsed = 0;
        held = 0;
        flags = 0;
        pressed = 0;
        released = 0;
        resetRequested = true;
        return 0;
    }

    /**
     * Codes 48 to 57 set bits 32 to 16384 in order, 42 and 35 set 32768 and 65536, 9 to 12 set
     * 131072 to 1048576, and -6 and -7 set 2097152 and 4194304.
     */
    public boolean press(int keyCode)
    {
        boolean handled = true;
        switch (keyCode)
        {
            case -7:
                flags |= 4194304;
                break;
            case -6:
                flags |= 2097152;
                break;
            case 1:
                flags |= 4;
                break;
            case 2:
                flags |= 1;
                break;
            case 5:
                flags |= 2;
                break;
            case 6:
                flags |= 8;
                break;
            case 8:
                flags |= 16;
                break;
            case 9:
                flags |= 131072;
                break;
            case 10:
                flags |= 262144;
                break;
            case 11:
                flags |= 524288;
                break;
            case 12:
                flags |= 1048576;
                break;
            case 35:
                flags |= 65536;
                break;
            case 42:
                flags |= 32768;
                break;
            case 48:
                flags |= 32;
                break;
            case 49:
                flags |= 64;
                break;
            case 50:
                flags |= 128;
                break;
            case 51:
                flags |= 256;
                break;
            case 52:
                flags |= 512;
                break;
            case 53:
                flags |= 1024;
                break;
            case 54:
                flags |= 2048;
                break;
            case 55:
                flags |= 4096;
                break;
            case 56:
                flags |= 8192;
                break;
            case 57:
                flags |= 16384;
                break;
            default:
                handled = false;
        }

        // Copies the whole mask after every call, recognised or not, so update can tell a finished
        // tap from a key still down.
        pendingFlags = flags;
        return handled;
    }

    public int paintOverlay(Graphics graphics)
    {
        return 0;
    }

    public int getNextScreen()
    {
        return 0;
    }

    private int elapsed;
    public int held;
    /**
     * Live mask changed by press and release between updates.
     */
    private int flags;
    public int pressed;
    public int released;
    public int pendingFlags;
    public boolean resetRequested;

    public KeyState()
    {
        pendingFlags = 0;
        resetRequested = false;
        elapsed = 0;
        held = 0;
        flags = 0;
        pressed = 0;
        released = 0;
    }
}
