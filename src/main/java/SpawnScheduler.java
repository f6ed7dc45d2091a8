/**
 * Picks a random kind per level. record sets the interval table, pulse and boost values and speeds
 * for levels 0 to 2, leaves them unchanged for any other level, and zeroes the countdown. roll
 * picks a kind from 1 to 4 and returns it again for intervals[kind] further calls, so at level 1 a
 * pick of kind 1 comes back 33 times in all.
 */
public class SpawnScheduler
{
	private int[] intervals = new int[5];
	private int countdown;
	public int slowSpeed;
	private int current;
	public int level;
	public int pulseInterval;
	public int boostLength;
	public int fastSpeed;

	public void record(int level)
	{
		this.level = level;
		countdown = 0;

		switch(this.level)
		{
		case 0:
			intervals[1] = 1;
			intervals[2] = 1;
			intervals[3] = 1;
			intervals[4] = 1;
			
			pulseInterval = 8;
			boostLength = 8;
			slowSpeed = 0xC000;
			fastSpeed = 0xA000;
			break;

		case 1:
			intervals[1] = 32;
			intervals[2] = 8;
			intervals[3] = 4;
			intervals[4] = 2;
			
			pulseInterval = 3;
			boostLength = 3;
			slowSpeed = 0xC000;
			fastSpeed = 0xC000;
			break;

		case 2:
			intervals[1] = 16;
			intervals[2] = 8;
			intervals[3] = 8;
			intervals[4] = 8;

			pulseInterval = 1;
			boostLength = 3;
			slowSpeed = 0xC000;
			fastSpeed = 0xC800;
			break;

		default:
			break;
		}
		countdown = 0;
	}

	// repeats the current kind until its interval runs out, then picks a new one
	public int roll()
	{
		if(countdown != 0)
		{
			--countdown;
		}
		else
		{
			current = 1 + Game.getInstance().random.nextInt(4);
			countdown = intervals[current];
		}
		return current;
	}

}
