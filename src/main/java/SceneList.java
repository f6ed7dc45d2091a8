/*
 * Holds the game's screens in a Vector and forwards update, paint and key events to the current
 * one. select only records a target; the switch happens on the next update, after the current
 * screen has been updated and told through getNextScreen. Some switches detour through the loading
 * screen, which is given the real target. paint draws nothing until an update has run a current
 * screen.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class SceneList {
    private Vector items;
    /**
     * -1 means no current screen; every forwarding method checks for it.
     */
    public int currentIndex;
    public int pendingIndex;
    public int previousIndex;
    private boolean changePending;
    private boolean active;
    private DirtyRegion transition;
    private boolean leavingTransition;

    public SceneList() {
        this.leavingTransition = false;
        this.items = new Vector();
        this.transition = new DirtyRegion();
        this.currentIndex = -1;
        this.previousIndex = -1;
        this.active = false;
    }

    /**
     * The returned id is the Vector position, so the order of addItem calls fixes each screen's
     * id.
     */
    public int addItem(KeyState scene) {
        this.items.addElement(scene);
        return this.items.size() - 1;
    }

    /**
     * Out-of-range indexes are ignored; a second select before the next update replaces the first.
     */
    public void select(int index) {
        if (index >= 0 && index < this.items.size()) {
            this.pendingIndex = index;
            this.changePending = true;
        }
    }

    public void update(int dt) {
        if (this.currentIndex != -1) {
            final KeyState scene = (KeyState) this.items.elementAt(this.currentIndex);
            scene.update(dt);
            // Cleared again when a switch starts, so paint skips frames until the new screen has
            // been updated once.
            this.active = true;
        }
        if (this.changePending) {
            this.active = false;
            if (this.currentIndex != -1) {
                final KeyState scene2 = (KeyState) this.items.elementAt(this.currentIndex);
                scene2.getNextScreen();
            }
            this.previousIndex = this.currentIndex;
            this.currentIndex = this.pendingIndex;
            this.changePending = false;
            // The detour is taken when not already leaving a transition and the target is the
            // match or menu screen, differs from the previous one and the previous one is not
            // credits, or when the target is the menu while stage is 2, 4 or 5. leavingTransition
            // then stays true, so the loading screen's own next switch normally goes straight
            // through the else branch, which clears it.
            if (this.currentIndex != -1) {
                // some switches pass through an intermediate screen that is told the real target
                if (!this.leavingTransition && ((this.currentIndex == Game.getInstance().matchId || this.currentIndex == Game.getInstance().menuId) && this.currentIndex != this.previousIndex && this.previousIndex != Game.getInstance().creditsId
                        || this.pendingIndex == Game.getInstance().menuId && (Game.getInstance().stage == 4 || Game.getInstance().stage == 5 || Game.getInstance().stage == 2))) {
                    final SplashScreen2 screen2 = (SplashScreen2) this.items.elementAt(Game.getInstance().loadingId);
                    screen2.setSelection(this.currentIndex);
                    this.currentIndex = Game.getInstance().loadingId;
                    screen2.reset();
                    this.transition.disable();
                    this.leavingTransition = true;
                } else {
                    final KeyState scene2 = (KeyState) this.items.elementAt(this.currentIndex);
                    scene2.reset();
                    scene2.resetRequested = true;
                    this.transition.disable();
                    this.leavingTransition = false;
                }
            }
        }
    }

    public boolean keyPressed(final int keyCode) {
        boolean b = false;
        if (this.currentIndex != -1) {
            final KeyState scene = (KeyState) this.items.elementAt(this.currentIndex);
            b = scene.press(keyCode);
        }
        return b;
    }

    public boolean keyReleased(final int keyCode) {
        boolean b = false;
        if (this.currentIndex != -1) {
            final KeyState scene = (KeyState) this.items.elementAt(this.currentIndex);
            b = scene.release(keyCode);
        }
        return b;
    }

    public void paint(final Graphics g) {
        if (!this.active) {
            return;
        }
        if (this.currentIndex != -1) {
            this.transition.reset();
            final KeyState scene = (KeyState) this.items.elementAt(this.currentIndex);
            // The interrupted and exiting flags are checked before and after the overlay; either
            // one cancels the rest of this frame and both are cleared.
            if (Game.getInstance().interrupted || Game.getInstance().exiting) {
                Game.getInstance().interrupted = false;
                Game.getInstance().exiting = false;
                return;
            }
            scene.paintOverlay(g);
            if (Game.getInstance().interrupted || Game.getInstance().exiting) {
                Game.getInstance().interrupted = false;
                Game.getInstance().exiting = false;
                return;
            }
            scene.paint(g);
            // Cleared only after a complete paint, so a screen sees resetRequested on its first
            // full frame after a reset.
            scene.resetRequested = false;
        }
    }

    /**
     * The key mask is ignored and the answer is always false.
     */
    public boolean isBusy(final int n) {
        return false;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public DirtyRegion getTransition() {
        return this.transition;
    }

    public boolean isActive() {
        return this.active;
    }

    public void activateCurrent() {
        ((KeyState) this.items.elementAt(this.currentIndex)).clearState();
    }
}
