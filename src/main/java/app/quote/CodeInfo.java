package app.quote;

import app.market.MarketCode;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A security's code and code type; the type's high bits (0xF000) are its market. On the wire:
 * the type as a short, then the code in 6 ASCII bytes, zero-padded.
 */
public class CodeInfo implements MarketCode {
	public static final int LENGTH = 8;

	private final String code;
	private final int codeType;

	public CodeInfo(String code, int codeType) {
		this.code = code;
		this.codeType = codeType;
	}

	public static CodeInfo read(ByteBuffer buf) {
		int codeType = buf.getShort() & 0xFFFF;
		byte[] code = new byte[6];
		buf.get(code);
		int length = 0;
		while (length < code.length && code[length] != 0) {
			length++;
		}
		return new CodeInfo(new String(code, 0, length, StandardCharsets.US_ASCII), codeType);
	}

	public void write(ByteBuffer buf) {
		buf.putShort((short) codeType);
		byte[] bytes = code.getBytes(StandardCharsets.US_ASCII);
		buf.put(bytes, 0, Math.min(bytes.length, 6));
		for (int i = bytes.length; i < 6; i++) {
			buf.put((byte) 0);
		}
	}

	public String getCode() {
		return code;
	}

	public int getCodeType() {
		return codeType;
	}

	@Override
	public int getMarket() {
		return codeType & 0xF000;
	}

	public boolean isSameAs(CodeInfo other) {
		return other != null && codeType == other.codeType && code.equals(other.code);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof CodeInfo && isSameAs((CodeInfo) other);
	}

	@Override
	public int hashCode() {
		return 31 * codeType + code.hashCode();
	}
}
