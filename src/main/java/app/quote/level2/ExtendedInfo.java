/*
 * Reads two 4-byte integers into long fields, then a nested SpeedInfo. This makes 20 bytes in all
 * (4 + 4 + 12), as getLength reports.
 */
package app.quote.level2;

import java.nio.ByteBuffer;

public class ExtendedInfo
{

	private long ext1;//扩展字段 	
	private long stopFlag;// 停牌标志
	private SpeedInfo speed;


	public long getExt1()
	{
		return ext1;
	}


	public SpeedInfo getSpeed()
	{
		return speed;
	}


	public long getStopFlag()
	{
		return stopFlag;
	}
	
	public int getLength () {
		return 20;
	}
	

	public void read(ByteBuffer buf) {
		ext1 = buf.getInt();
		stopFlag = buf.getInt();
		speed = new SpeedInfo();
		speed.read(buf);
	}
}
