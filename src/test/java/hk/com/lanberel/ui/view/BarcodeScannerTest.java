/*
 * Robolectric tests for the BarcodeScanner activity. They read its private camera field by
 * reflection and drive it through the shadow camera. open() sets a W by H preview size and fires
 * the preview surface's change event, which starts the preview. The tests then feed NV21 frames to
 * the preview callback. A frame holding a QR code must broadcast the trimmed text, finish the
 * screen, and stop and release the camera. Back must also release the camera.
 */
package hk.com.lanberel.ui.view;

import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import hk.com.lanberel.htf.trade1.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerTest {

	/**
	 * The QR code is drawn as an H by H square, so it fits inside the W-wide frame.
	 */
	private static final int W = 320, H = 240;

	/** Opens the scanner and lets the host's preview surface appear, which starts the preview. */
	private static BarcodeScanner open() {
		BarcodeScanner scanner = Robolectric.buildActivity(BarcodeScanner.class).setup().get();
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		Camera.Parameters parameters = camera.getParameters();
		// The size is set before the surface event, so the preview it starts, and the frames fed
		// later, are W by H.
		parameters.setPreviewSize(W, H);
		camera.setParameters(parameters);
		FrameLayout frame = scanner.findViewById(R.id.cameraPreview);
		shadowOf((CameraPreview) frame.getChildAt(0)).getFakeSurfaceHolder().emitSurfaceChanged(0, W, H);
		assertTrue(shadowOf(camera).isPreviewing());
		return scanner;
	}

	/** An NV21 frame whose luminance plane shows a QR code of text. */
	private static byte[] qrFrame(String text) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, H, H);
		// NV21 holds W*H luminance bytes followed by W*H/2 interleaved chroma bytes: 320*240*3/2 =
		// 115200 bytes.
		byte[] frame = new byte[W * H * 3 / 2];
		// Filling with 0xff makes the background white. Only the dark modules are then written, as
		// luminance 0.
		Arrays.fill(frame, (byte) 0xff);
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < H; x++) {
				if (code.get(x, y)) {
					// Row y starts at byte y*W, and the offset (W - H) / 2 = 40 centres the
					// 240-wide code in the 320-wide row.
					frame[y * W + x + (W - H) / 2] = 0;
				}
			}
		}
		return frame;
	}

	@Test
	public void aFrameWithAQrCodeIsBroadcastThenTheScreenClosesAndFreesTheCamera() throws Exception {
		BarcodeScanner scanner = open();
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		ShadowCamera shadowCamera = shadowOf(camera);
		assertTrue(shadowCamera.hasRequestedAutoFocus());
		// Completes the autofocus the scanner requested when it opened.
		shadowCamera.invokeAutoFocusCallback(true, camera);

		// An all-zero frame holds no code, so the screen stays open.
		shadowCamera.invokePreviewCallback(new byte[W * H * 3 / 2]);
		assertFalse(scanner.isFinishing());

		// The spaces around the text are stripped before the broadcast, as the extra checked below
		// shows.
		shadowCamera.invokePreviewCallback(qrFrame("  HK.00700 "));
		assertTrue(scanner.isFinishing());
		assertFalse(shadowCamera.isPreviewing());
		assertTrue(shadowCamera.isReleased());
		// the pending autofocus and the broadcast run on; the former finds the loop stopped
		shadowOf(scanner.getMainLooper()).idleFor(Duration.ofSeconds(1));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Even after a second of looper time, exactly one broadcast has been sent.
		assertEquals(1, sent.size());
		assertEquals("qrScanningSuccess", sent.get(0).getAction());
		assertEquals("HK.00700", sent.get(0).getStringExtra("qrScanningSuccess"));
	}

	@Test
	public void backReleasesTheCamera() {
		BarcodeScanner scanner = open();
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		// A back key press alone is enough to release the camera.
		scanner.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(camera).isReleased());
	}
}
