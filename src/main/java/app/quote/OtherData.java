package app.quote;

/**
 * Extra data of a market packet (MarketPacket.extraLength bytes on the wire).
 */
public class OtherData {
}
