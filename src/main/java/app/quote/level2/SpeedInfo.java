/*
 * Reads a 4-byte float and two 4-byte ints widened into long fields, matching the 12 bytes
 * getLength reports.
 */
package app.quote.level2;

import java.nio.ByteBuffer;

public class SpeedInfo
{
	private float  speedUp;// 涨速
	private long res1;// 预留
	private long res2;

	public long getRes1()
	{
		return res1;
	}
	public long getRes2()
	{
		return res2;
	}
	public float getSpeedUp()
	{
		return speedUp;
	}
	public int getLength()
	{
		return 12;
	}

	public void read(ByteBuffer buf)
	{
		speedUp = buf.getFloat();
		res1 = buf.getInt();
		res2 = buf.getInt();
	}
}
