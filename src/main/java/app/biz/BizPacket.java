package app.biz;

/**
 * A business packet a message may carry.
 */
public class BizPacket {
}
