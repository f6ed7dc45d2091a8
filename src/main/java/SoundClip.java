/*
 * Wraps one MIDP media Player for a sound resource named after the clip. load picks the file
 * extension and content type from type (4 wav, 2 MIDI, 5 AMR), realizes the player and registers
 * this object as its listener. play starts it, playerUpdate keeps the started and playing flags in
 * step with player events and wakes the game's paused sound task runner when playback stops or
 * ends, and unload releases the player.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class SoundClip implements PlayerListener {

    public String	    name;
    private int		    type;
    private Object	    data;
    private int		    repeatCount;
    private int		    priority;
    private boolean	    started;
    private boolean	    playing;
    private int[]		    frameStarts;
    private int[]		    frameEnds;
    private int[]		    frameSizes;
    
	private Player  player = null;

    public SoundClip(String name, int type, int repeatCount, int priority) {
        data = null;
        this.name = name;
        this.type = type;
        this.repeatCount = repeatCount;
        this.priority = priority;
        frameStarts = null;
        frameEnds = null;
        frameSizes = null;
        playing = false;
        started = false;
    }

    public boolean isLoaded() {
		return (player != null);
	}
	
	public boolean isStarted()
	{
		if (player == null)
		{
			return false;
		}
		else
		{
			return (player.getState() == Player.STARTED);
		}
	}

    /**
     * Returns true at once when a player already exists. A creation or realize failure prints the
     * trace, releases any partial player and returns false; an unknown type returns false without
     * creating a player.
     */
    public boolean load() {
		if (isLoaded())
			return true;
		String url = "";      
		
		switch (type) {	
			case 4:
				url = "/" + name + ".wav";
				try{
					player = Manager.createPlayer(this.getClass().getResourceAsStream (url), "audio/x-wav");
					player.addPlayerListener(this);
					player.realize();
				} catch (Exception e){e.printStackTrace();unload();return false;}			
				break;
				
			case 2:
				url = "/" + name + ".mid";     
				try{
					player = Manager.createPlayer(this.getClass().getResourceAsStream (url), "audio/midi");
					player.addPlayerListener(this);
					player.realize();
				} catch (Exception e){e.printStackTrace();unload();return false;} 
				break;

			case 5:
				url = "/" + name + ".amr";      
				try{
					player = Manager.createPlayer(this.getClass().getResourceAsStream (url), "audio/amr");
					player.addPlayerListener(this);
					player.realize();
				} catch (Exception e){e.printStackTrace();unload();return false;} 
				break;
			
			default:
				return false;
		}
		return true;
    }

    /**
     * Each release step has its own try, so a failure in stop still lets deallocate and close run;
     * clearing the flags and the player makes isStarted and isLoaded false afterwards.
     */
    public void unload() {
		if(player != null) {
			System.out.println("unload sound " + name);
			try {
				player.stop();
			} catch (Exception e) {}
			try {
				player.deallocate();
			} catch (Exception e) {}
			try {
				player.close();
			} catch (Exception e) { e.printStackTrace(); }
			playing = started = false;
			player = null;
		}
    }

    /**
     * Attempts a load when no player exists, but the answer depends only on type: 4, 2 and 5 give
     * true even if that load failed.
     */
    public boolean isPlayable() {
		if (player == null) {
			load();
		}
        try {
            switch (type) {
				case 4:
				case 2:
				case 5:
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts the loaded player; a clip that could not be loaded stays silent.
     */
    public void play() {
		if (player == null) {
			return;
		}
		try {
			player.start();
			// playing is set only when start did not throw.
			playing = true;
		} catch (Exception e) {}
    }

	public void playerUpdate(Player p, String e, Object msg) {
		if (e.equals(PlayerListener.STARTED)) {
			started	= true;
		} else if (e.equals(PlayerListener.END_OF_MEDIA) || e.equals(PlayerListener.STOPPED)) {
			if (Game.getInstance().soundManager.isPaused()) {
				Game.getInstance().soundManager.wake();
			}
			started = false;
			playing	= false;
		}
	}

}
