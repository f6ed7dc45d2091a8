/*
 * Plays SoundClips from one worker thread. addTask registers a clip and returns its index, and
 * selectTask stores the requested index and wakes the worker. run() then loads that clip,
 * unloading the previous one, and plays it unless suspended. suspendCurrent and resumeCurrent
 * bracket an interruption, remembering whether the requested clip had started. start2 must run
 * before selectTask, because a notify with no thread waiting is lost.
 */
import java.util.Vector;

public class TaskRunner implements Runnable {
    private Vector tasks;
    private int currentIndex;
    private int requestedIndex;
    private boolean running;
    private boolean stopRequested;
    private boolean paused;
    private Object lock;
    private boolean pendingResume;
    private boolean suspended;
    private SoundClip current;

    public TaskRunner() {
        currentIndex = -1;
        pendingResume = false;
        suspended = false;
        current = null;
        tasks = new Vector();
        stopRequested = false;
        running = false;
        paused = false;
        lock = new Object();
    }

    /**
     * Also clears paused, so isPaused is false after any unload.
     */
    public void pauseAll() {
        paused = false;
        for (int i = 0; i < tasks.size(); i++) {
            ((SoundClip) tasks.elementAt(i)).unload();
        }
    }

    public void pauseCurrent() {
        paused = false;
        if (currentIndex != -1) {
            ((SoundClip) tasks.elementAt(currentIndex)).unload();
        }
    }

    public void start2() {
        if (!running) {
            new Thread(this).start();
        }
    }

    public int addTask(String path, int type, int repeatCount, int priority) {
        SoundClip task = new SoundClip(path, type, repeatCount, priority);
        tasks.addElement(task);
        return tasks.size() - 1;
    }

    /**
     * Ignored while the clip at the old requestedIndex is started. Since requestedIndex starts at
     * 0, at least one task must exist.
     */
    public void selectTask(int taskId) {
        if (!((SoundClip) tasks.elementAt(requestedIndex)).isStarted()) {
            requestedIndex = taskId;
            // paused is set only when the requested id equals soundTable.sounds[3].
            if (taskId == Game.getInstance().soundTable.sounds[3]) {
                paused = true;
            } else {
                paused = false;
            }
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    public void wake() {
        synchronized (lock) {
            lock.notify();
        }
    }

    public void run() {
        running = true;
        // After each wake only the latest requestedIndex is handled; an exception from wait is
        // printed and the request is still handled.
        while (!stopRequested) {
            try {
                synchronized (lock) {
                    lock.wait();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (stopRequested) {
                break;
            }
            if (requestedIndex >= 0 && requestedIndex < tasks.size()) {
                SoundClip task = (SoundClip) tasks.elementAt(requestedIndex);
                // A clip is reloaded only when the request differs from the current one; the same
                // index simply plays again.
                if (requestedIndex != currentIndex) {
                    if (currentIndex != -1) {
                        pauseCurrent();
                    }
                    task.load();
                    currentIndex = requestedIndex;
                }
                if (!suspended && task.isPlayable()) {
                    task.play();
                }
            }
        }
        running = false;
    }

    public void suspend() {
        pauseAll();
    }

    public void suspendCurrent() {
        try {
            suspended = true;
            // pendingResume records that the requested clip was playing, so resumeCurrent can
            // restart it; exceptions are swallowed.
            if (getTask(requestedIndex) != null && getTask(requestedIndex).isStarted()) {
                pendingResume = true;
            }
            suspend();
        } catch (Exception ex) {
        }
    }

    public void resumeCurrent(boolean allowed) {
        try {
            suspended = false;
            if (pendingResume && allowed) {
                selectTask(requestedIndex);
            }
        } catch (Exception ex) {
        }
        // Cleared on every call, so at most one resume follows each suspend.
        pendingResume = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public SoundClip getTask(int index) {
        if (index >= 0 && index < tasks.size()) {
            return (SoundClip) tasks.elementAt(index);
        }
        return null;
    }
}
