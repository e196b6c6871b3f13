/*
 * Pairs a package-private length with the packet's PacketBase information.
 */
package app.packet;

public class PacketHeader {

	// 报文长度
	int length;
	// 报文基本信息
	public PacketBase base;

	public int getLength() {
		return this.length;
	}

}
