package hk.com.lanberel.security;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * The end-to-end PIN encryption of the login and password flows, and the values those flows hand
 * on to each other (pre-auth's e2ee_sid, public_key and random_code, the forget-password account,
 * the OTP result, the encrypted PINs).
 * A PIN block is "e2ee_sid\nrandom_code\nPIN..." encrypted with the server's RSA public key
 * (Base64 X.509) by RSA/ECB/PKCS1Padding, sent in Base64.
 */
public class EncryptionManager {

	/** Receives the encrypted values. */
	public interface EncryptionCallback {

		void onEncryptPinForAm(String encryptedPin);

		/** "e2ee_sid,block" of the old and new PINs. */
		void onEncryptChangePinForAmOldAndNew(String encrypted);
	}

	private static final EncryptionManager instance = new EncryptionManager();

	private String e2ee_sid;
	private String public_key;
	private String random_code = "";
	private String otp_success = "N";
	private String posang_client_acc_code;
	private String encryptChangePinForAM_oldAndNew;
	private String encryptChangePinForAM_confirm;
	private EncryptionCallback callback;

	public static EncryptionManager getInstance() {
		return instance;
	}

	public void setCallback(EncryptionCallback callback) {
		this.callback = callback;
	}

	/** Encrypts one PIN; the result also goes to the callback's onEncryptPinForAm. */
	public String encryptPinForAm(String e2eeSid, String publicKey, String randomCode, String pin) {
		String block = encrypt(publicKey, e2eeSid + "\n" + randomCode + "\n" + pin);
		if (callback != null) {
			callback.onEncryptPinForAm(block);
		}
		return block;
	}

	/** Encrypts the old and new PINs in one block; "e2ee_sid,block" also goes to the callback. */
	public String encryptChangePinForAm(String e2eeSid, String publicKey, String randomCode, String oldPin, String newPin) {
		String result = e2eeSid + "," + encrypt(publicKey, e2eeSid + "\n" + randomCode + "\n" + oldPin + "\n" + newPin);
		if (callback != null) {
			callback.onEncryptChangePinForAmOldAndNew(result);
		}
		return result;
	}

	private static String encrypt(String publicKey, String text) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalArgumentException("PIN encryption failed", e);
		}
	}

	public String getE2ee_sid() {
		return e2ee_sid;
	}

	public void setE2ee_sid(String e2ee_sid) {
		this.e2ee_sid = e2ee_sid;
	}

	public String getPublic_key() {
		return public_key;
	}

	public void setPublic_key(String public_key) {
		this.public_key = public_key;
	}

	/** "" when none is held. */
	public String getRandom_code() {
		return random_code == null ? "" : random_code;
	}

	public void setRandom_code(String random_code) {
		this.random_code = random_code;
	}

	/** "Y" once the OTP screen verified the OTP. */
	public String getOtp_success() {
		return otp_success;
	}

	public void setOtp_success(String otp_success) {
		this.otp_success = otp_success;
	}

	/** The account of the forget-password flow. */
	public String getPosang_client_acc_code() {
		return posang_client_acc_code;
	}

	public void setPosang_client_acc_code(String posang_client_acc_code) {
		this.posang_client_acc_code = posang_client_acc_code;
	}

	public String getEncryptChangePinForAM_oldAndNew() {
		return encryptChangePinForAM_oldAndNew;
	}

	public void setEncryptChangePinForAM_oldAndNew(String encryptChangePinForAM_oldAndNew) {
		this.encryptChangePinForAM_oldAndNew = encryptChangePinForAM_oldAndNew;
	}

	public String getEncryptChangePinForAM_confirm() {
		return encryptChangePinForAM_confirm;
	}

	public void setEncryptChangePinForAM_confirm(String encryptChangePinForAM_confirm) {
		this.encryptChangePinForAM_confirm = encryptChangePinForAM_confirm;
	}
}
