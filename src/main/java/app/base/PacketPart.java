package app.base;

/**
 * A part of a packet with its length on the wire.
 */
public interface PacketPart {
	int getLength();
}
