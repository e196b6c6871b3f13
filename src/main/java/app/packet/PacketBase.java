/*
 * An empty class with only a no-argument constructor and no state.
 */
package app.packet;

/**
 * <p>Description: 数据包basepacket</p>
 */
public class PacketBase {

	public PacketBase() {

	}

}
