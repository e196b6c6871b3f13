package hk.com.lanberel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Checks the app's signing certificates, read from the PackageManager, against the SHA-256 digests
 * of the release certificate. No expected digest ships with the app, so the check fails until one is set.
 */
public class SignatureVerifier {

	public static String[] expectedSha256 = {};

	public static boolean isValid(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (info.signatures == null) {
				return false;
			}
			for (Signature signature : info.signatures) {
				byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
				StringBuilder hex = new StringBuilder();
				for (byte b : digest) {
					hex.append(String.format("%02X", b));
				}
				for (String expected : expectedSha256) {
					if (expected.equalsIgnoreCase(hex.toString())) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
}
