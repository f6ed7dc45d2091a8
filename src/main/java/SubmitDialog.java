/*
 * Puts the points redemption screens on the game's display: a form offering the points with OK and
 * back, an alert after a successful send, and the same form without OK after a failure. All fields
 * are static and set by the constructor, which has to run before any static method; its instance
 * is the command listener of every form. OK starts the submitter, and any other command puts the
 * game canvas back.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Points redemption. show puts up a form with the points that will be redeemed; OK sends them
 * through ScoreSubmitter.startSubmit and back returns to the game. The submitter reports the
 * outcome through showSent and returnToGame, or showFailed.
 */
public class SubmitDialog implements CommandListener {
    private static Display display;
    private static ScoreSubmitter submitter;
    private static Displayable canvas;
    private static SubmitDialog listener;
    private static Command okCommand;
    private static Command backCommand;

    public SubmitDialog(Display display, ScoreSubmitter submitter, Displayable canvas) {
        SubmitDialog.display = display;
        SubmitDialog.submitter = submitter;
        SubmitDialog.canvas = canvas;
        listener = this;
        okCommand = new Command("确定", Command.OK, 0);
        backCommand = new Command("返回", Command.BACK, 0);
    }

    public static void show() {
        // The points shown are read from ScoreSubmitter when the form is built.
        showForm("兑换积分：" + ScoreSubmitter.loadUpScore(), true);
    }

    /**
     * The game's screen comes back once the notice is dismissed.
     */
    public static void showSent() {
        // The alert is shown first, with the canvas as the screen that follows it.
        display.setCurrent(new Alert("积分兑换", "发送成功", null, AlertType.CONFIRMATION), canvas);
    }

    public static void showFailed() {
        showForm("发送失败", false);
    }

    /**
     * The game takes back the scores as they now stand.
     */
    public static void returnToGame() {
        // Copies ScoreSubmitter's playScore into the board's static score.
        AirHockeyBoard.score = ScoreSubmitter.playScore;
    }

    private static void showForm(String text, boolean send) {
        Form form = new Form("积分兑换");
        form.append(text);
        if (send) {
            // The failure form gets only back.
            form.addCommand(okCommand);
        }
        form.addCommand(backCommand);
        form.setCommandListener(listener);
        display.setCurrent(form);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            submitter.startSubmit();
        } else {
            display.setCurrent(canvas);
        }
    }
}
