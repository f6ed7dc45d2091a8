/*
 * Full-screen canvas that hands painting and key events to the Game singleton and keeps purchased
 * item counts in static fields. buyItem spends the score, which showNotify copies from the MIDlet
 * each time the canvas is shown. It then raises a count or opens a payment prompt, writes the
 * score back and saves. saveRecord and loadRecord keep the seven counts plus
 * AirHockeyBoard.exitFlag as one eight-byte record with ID 1.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

public class GameScreen extends GameCanvas
{
	
	public static byte currentLevel=1;
	
	/**
	 * Counts are bytes and are stored as one byte each, so a count incremented past 127 wraps to
	 * -128.
	 */
	public static byte item1Count = 0;
	public static byte item5Count = 0;
	public static byte item6Count = 0;
	public static byte item7Count = 0;
	public static byte item8Count = 0;
	public static byte item9Count = 0;
	public static byte item10Count = 0;
	
    private RecordStore recordStore;
	
	public boolean running;

	public GameScreen()
	{
		super(false); // key events are still delivered to keyPressed/keyReleased
		
			this.setFullScreenMode(true);
		
		this.running=false;
	}
	
	public void init()
	{
		loadRecord();
	}

	/**
	 * Drops the keys the current screen holds.
	 */
	public void resetKeys()
	{
		Game.getInstance().screenStack.activateCurrent();
	}

	/**
	 * Back to the match kept under the pause menu, as its resume item does.
	 */
	public void resume()
	{
		Game.getInstance().resumeMatch = true;
		Game.getInstance().screenStack.select(Game.getInstance().matchId);
	}

	public void hideNotify()
	{
		this.running=false;
	}

	public void showNotify()
	{ 
		AirHockeyBoard.score = AirHockeyMIDlet.instance.getScore();
		
		ItemMenu.needsRedraw = true;
		this.running = true;
		try
		{
			// On the match screen, the pause screen's exitGame also runs after the music resumes.
			// Any exception here is swallowed, so showing the canvas never throws.
			if (Game.getInstance().screenStack.currentIndex==Game.getInstance().matchId)
            {
                Game.getInstance().soundManager.resumeCurrent(Game.getInstance().saveData.musicOn);
                Game.getInstance().pauseScreen.exitGame();
            }
            else
            {
                Game.getInstance().soundManager.resumeCurrent(Game.getInstance().saveData.musicOn);
            }
		}catch(Exception ex)
		{
		}
	}
	
	@Override
	public void paint(Graphics graphics)
	{
		
		try
		{
			// Exceptions from rendering are dropped, so paint never throws.
			Game.getInstance().render(graphics);
		}
		catch(Exception ex)
		{
		}
	}

	public void keyPressed(int keyCode)
	{
		// Tries the raw key code first, then its game action. GameCanvas gets the key only when
		// Game handled neither.
		boolean ret = Game.getInstance().isKeyPressed(keyCode);
		if(!ret)
		{
			final int gameKey = getGameAction(keyCode);
			ret = Game.getInstance().isKeyPressed(gameKey);
		}
		if(!ret)
		{
			super.keyPressed(keyCode);
		}
	}

	public void keyReleased(int keyCode)
	{
		boolean ret = Game.getInstance().isKeyReleased(keyCode);
		if(!ret)
		{
			final int gameKey = getGameAction(keyCode);
			ret = Game.getInstance().isKeyReleased(gameKey);
		}
		if(!ret)
		{
			super.keyReleased(keyCode);
		}
	}
	
	/**
	 * 购买道具
	 * @param itemID
	 */
	public static void buyItem(int itemID)
	{
		Game.instance.screenStack.activateCurrent();
		switch(itemID)
		{
		// Items 1 and 5 cost 400, items 6 and 7 cost 300, and items 8 to 10 cost 200; a short
		// score opens prompt 1 instead. For example, a score of 450 buying item 6 leaves 150 and
		// sets item6Count to 1.
		case 1:
			if(AirHockeyBoard.score>=400)
			{
				AirHockeyBoard.score -= 400;
				item1Count++;
			}
			else
			{
				showPurchaseDialog(1);
			}
			break;
		case 2:
			// Item 2 opens prompt 1 only when the score is under 5000. At 5000 or more it returns
			// at once, skipping the score write-back and save below.
			if(AirHockeyBoard.score>=5000)
			{
				return;
			}
			else
			{
				showPurchaseDialog(1);
			}
			break;
		// Items 3 and 4 always open prompts 2 and 3, whatever the score.
		case 3:
			showPurchaseDialog(2);
			break;
		case 4:
			showPurchaseDialog(3);
			break;
		case 5:
			if(AirHockeyBoard.score>=400)
			{
				AirHockeyBoard.score -= 400;
				item5Count++;
			}
			else
			{
				showPurchaseDialog(1);
			}
			break;
		case 6:
			if(AirHockeyBoard.score>=300)
			{
				AirHockeyBoard.score -= 300;
				item6Count++;
			}
			else
			{
				showPurchaseDialog(1);
			}
			break;
		case 7:
			if(AirHockeyBoard.score>=300)
			{
				AirHockeyBoard.score -= 300;
				item7Count++;
			}
			else
			{
				showPurchaseDialog(1);
			}
			break;
		case 8:
			if(AirHockeyBoard.score>=200)
			{
				AirHockeyBoard.score -= 200;
				item8Count++;
			}
			else
			{
				showPurchaseDialog(1);
			}
			break;
		case 9:
			if(AirHockeyBoard.score>=200)
			{
				AirHockeyBoard.score -= 200;
				item9Count++;
			}
			else
			{
				showPurchaseDialog(1);
			}
			break;
		case 10:
			if(AirHockeyBoard.score>=200)
			{
				AirHockeyBoard.score -= 200;
				item10Count++;
			}
			else
			{
				showPurchaseDialog(1);
			}
			break;
		}
		
		// Runs after every other case, failed purchases included, so the MIDlet score and the
		// saved record follow the static fields.
		AirHockeyMIDlet.instance.setScore(AirHockeyBoard.score);
		AirHockeyMIDlet.canvas.saveRecord();
	}
	
	/**
	 * Opens the MIDlet's payment screen with a message, this canvas to return to, a code string,
	 * the return state and a price index. Prompts 1 and 2 both use price index 1, prompt 3 uses 3,
	 * and any other value shows nothing.
	 */
	public static void showPurchaseDialog(int returnState)
	{
		switch(returnState)
		{
		case 1:
            AirHockeyMIDlet.instance.showScreen(
            	"您的豆币不足，请按确认键充值1000"
        		+ "豆币，本次收费" + Billing.price(1)
        		+ "元，不会产生其他费用。", AirHockeyMIDlet.canvas, "0001", returnState, 1);
        	break;
		case 2:
            AirHockeyMIDlet.instance.showScreen(
            		"您当前胜出可赢取1倍豆币，按确认键购买加倍，使您可多获得一倍豆币。"
            		+ "本次消费" + Billing.price(1) + "元", AirHockeyMIDlet.canvas, "0002", returnState, 1);
        	break;
		case 3:
            AirHockeyMIDlet.instance.showScreen("该游戏目前为免费版，按确认永久" +
            		"获得正式版，本次收费" + Billing.price(3) + "元，不会产生其他费用。",
            		AirHockeyMIDlet.canvas, "0003", returnState, 3);
        	break;
		}
	}
	
	/**
	 * The byte order here must match deserialize field for field, or records already saved would
	 * be read into the wrong counts.
	 */
	private byte[] serialize() throws IOException
    {
    	final ByteArrayOutputStream baos=new ByteArrayOutputStream();
    	final DataOutputStream dos=new DataOutputStream(baos);
    	
    	dos.writeByte(GameScreen.item1Count);
    	dos.writeByte(GameScreen.item5Count);
    	dos.writeByte(GameScreen.item6Count);
    	dos.writeByte(GameScreen.item7Count);
    	dos.writeByte(GameScreen.item8Count);
    	dos.writeByte(GameScreen.item9Count);
    	dos.writeByte(GameScreen.item10Count);
    	dos.writeByte(AirHockeyBoard.exitFlag);
    	
    	baos.close();
    	dos.close();
    	
    	return baos.toByteArray();
    }
    public void deserialize(final byte[] data) throws IOException
    {
    	final ByteArrayInputStream bais=new ByteArrayInputStream(data);
    	final DataInputStream dis=new DataInputStream(bais);
    	
    	System.out.println("dddddddddd");
    	
    	// Reads the fields in the order serialize writes them. With fewer than eight bytes,
    	// DataInputStream throws before the later fields are set.
    	GameScreen.item1Count=dis.readByte();
    	GameScreen.item5Count=dis.readByte();
    	GameScreen.item6Count=dis.readByte();
    	GameScreen.item7Count=dis.readByte();
    	GameScreen.item8Count=dis.readByte();
    	GameScreen.item9Count=dis.readByte();
    	GameScreen.item10Count=dis.readByte();
    	AirHockeyBoard.exitFlag=dis.readByte();
    	
    	bais.close();
    	dis.close();
    }
    
	public void saveRecord()
	{
		try
		{
		    	recordStore = RecordStore.openRecordStore("GameRecordaaa", true);
		    	final byte[] data=serialize();
		    	
				// A next record ID of 1 means the store is empty, so addRecord creates record 1;
				// otherwise record 1 is overwritten. The store name must match the one loadRecord
				// opens.
				if(recordStore.getNextRecordID()==1)
					recordStore.addRecord(data, 0, data.length);
				else
				{	
					recordStore.setRecord(1, data, 0, data.length);
				}
				
				recordStore.closeRecordStore();
				recordStore=null;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// recordStore may still be null if opening failed; the inner catch absorbs that close
			// attempt.
			try { recordStore.closeRecordStore(); } catch(Exception e) {}
			recordStore=null;
		}
	}
	
	public boolean loadRecord()
	{	    
	    try
		{
	    	recordStore = RecordStore.openRecordStore("GameRecordaaa", true);
	    	// An empty store returns false and leaves the static fields at their current values.
	    	if (recordStore.getNextRecordID()==1)
	    	{
	    		recordStore.closeRecordStore();
	    		recordStore=null;
	    		return false;
	    	}
	    	byte [] cachedData = null;
	    	cachedData = recordStore.getRecord(1);
	    	deserialize(cachedData);
			recordStore.closeRecordStore();
	    	recordStore = null;
		}
	    catch(Exception ex)
	    {
	    	ex.printStackTrace();
	    }

	    return true;
	}
}
