/*
 * Abstract MIDlet that runs a small dialog flow over an existing screen and can also send a text
 * message. showScreen remembers the screen to return to, stores the code data and opens a prompt
 * form. commandAction sends OK on the prompt to the subclass's onConfirm and Back to
 * finish(false); Back on an error form opens a retry prompt, and Back on a notice form calls
 * finish(true). finish reports errorCode through onSuccess or onFailure, puts the remembered
 * screen back and drops all three forms. Subclasses call reportFailure and reportSuccess to turn
 * result codes into error or notice forms.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public abstract class AlertMidlet extends MIDlet implements CommandListener {

    /**
     * Starts as an empty string and is changed only through setLabels.
     */
    public String titleText = "";
    public String detailText;
    public String promptLabel;
    /**
     * Code handed to onSuccess or onFailure when finish runs; set by setPromptData.
     */
    public int errorCode;
    /**
     * Receives the success argument of setPromptData.
     */
    public int retryCount;
    public Display display;
    /**
     * Screen that finish returns to; showScreen must set it before finish runs, or finish restores
     * whatever it held before.
     */
    public Displayable currentScreen;
    private Form promptForm;
    private Form errorForm;
    private Form noticeForm;
    private Command okCommand;
    private Command backCommand;
    /**
     * Text shown in the prompt form that showScreen opens.
     */
    public String pendingTitle;

    public AlertMidlet() {
        this.display = Display.getDisplay(this);
        // The two commands are made once and shared by all forms, so commandAction can tell them
        // apart by comparing against these same instances.
        initCommands();
    }

    
    public void setPromptData(String prompt, int code, int success) {
        this.errorCode = code;
        this.promptLabel = prompt;
        this.retryCount = success;
    }

    public void setLabels(String title, String detail) {
        this.titleText = title;
        this.detailText = detail;
    }

    /**
     * The order matters: showPrompt reads pendingTitle, and the Back path through finish later
     * relies on currentScreen being stored.
     */
    public void showScreen(String title, Displayable screen, String prompt, int code, int success) {
        this.currentScreen = screen;
        this.pendingTitle = title;
        setPromptData(prompt, code, success);
        showPrompt(pendingTitle);
    }

    public void reportFailure(int code) {

        // Each code is tested on its own; codes other than 2, 3 and 4 show nothing and leave the
        // display as it is.
        if (code == 2) {
            showError("发送失败");
        }
        if (code == 3) {
            showError("接收失败");
        }
        if (code == 4) {
            showError("验证码错误");
        }
    }

    public void reportSuccess(int code) {
        // Only codes 0 and 1 show a notice, and its Back later calls finish(true).
        if (code == 0) {
            showNotice("发送成功");
        }
        if (code == 1) {
            showNotice("收到确认信息");
        }
    }

    /**
     * Sends name, command and text as one text message to the descriptor's Message-Address (with
     * the port appended when it is not 0). Throws when the address is unset or the send fails.
     */
    public void sendMessage(String name, String command, String text, int port) throws IOException {
        String address = getAppProperty("Message-Address");
        if (address == null) {
            throw new IOException("Message-Address is not set");
        }
        // Port 0 means no port: with port 16000 the address gets ":16000" appended, and with 0 it
        // is used as given.
        if (port != 0) {
            address = address + ":" + port;
        }
        // The cast throws ClassCastException if the address opens a connection that is not a
        // message connection.
        MessageConnection connection = (MessageConnection) Connector.open(address);
        try {
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            // The three parts are concatenated with no separator between them.
            message.setPayloadText(name + command + text);
            connection.send(message);
        } finally {
            // Closing in finally releases the connection even when newMessage or send throws; the
            // exception still reaches the caller.
            connection.close();
        }
    }

    /**
     * Called by finish with errorCode after a notice is dismissed, before the saved screen is
     * shown again.
     */
    public abstract void onSuccess(int code);

    /**
     * Called by finish with errorCode when a prompt is left with Back.
     */
    public abstract void onFailure(int code);

    /**
     * Called when OK is chosen on a prompt form, including the retry prompt opened from an error
     * form.
     */
    public abstract void onConfirm();

    private void initCommands() {
        okCommand = new Command("确定", Command.OK, 0);
        backCommand = new Command("返回", Command.BACK, 0);
    }

    // 清理表单
    private void clearForms() {
        // With the fields null, commandAction matches no form, so commands from a form that is
        // still showing are ignored.
        errorForm = null;
        noticeForm = null;
        promptForm = null;
        System.gc();
    }

    public void showPrompt(String msg) {
        // Any earlier prompt form is dropped and a fresh one is built each time, so the form only
        // ever holds one message.
        if (null != promptForm) {
            promptForm = null;
            System.gc();
        }
        promptForm = new Form("提示");
        promptForm.append(msg);
        promptForm.addCommand(okCommand);
        promptForm.addCommand(backCommand);
        promptForm.setCommandListener(this);
        display.setCurrent(promptForm);
    }

    public void showError(String msg) {
        if (null != errorForm) {
            errorForm = null;
            System.gc();
        }
        errorForm = new Form("错误");
        errorForm.append(msg);
        errorForm.addCommand(backCommand);
        errorForm.setCommandListener(this);
        display.setCurrent(errorForm);
    }

    public void showNotice(String msg) {
        if (null != noticeForm) {
            noticeForm = null;
            System.gc();
        }
        noticeForm = new Form("提示");
        noticeForm.append(msg);
        noticeForm.addCommand(backCommand);
        noticeForm.setCommandListener(this);
        display.setCurrent(noticeForm);
    }

    public void finish(boolean success) {
        if (success) {
            onSuccess(errorCode);
        } else {
            onFailure(errorCode);
        }
        display.setCurrent(currentScreen);
        clearForms();
    }

    public void commandAction(Command c, Displayable dis) {
        // Forms are matched against the fields; a command other than Back on the error or notice
        // form, or one from a form cleared by finish, does nothing.
        if (dis.equals(promptForm)) {
            if (c.equals(okCommand)) {
                onConfirm();
            } else {
                finish(false);
            }
        } else if (dis.equals(errorForm)) {
            if (c.equals(backCommand)) {
                // Back on an error offers a retry as a new prompt; its OK leads to onConfirm again
                // and its Back to finish(false).
                showPrompt("是否重试一次？");
            }
        } else if (dis.equals(noticeForm)) {
            if (c.equals(backCommand)) {
                finish(true);
            }
        }
    }

}
