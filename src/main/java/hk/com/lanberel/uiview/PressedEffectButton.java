/*
 * A Button that turns its alpha to 0.5 while pressed and back to 1 when released.
 */
package hk.com.lanberel.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that dims while pressed.
 */
public class PressedEffectButton extends Button {

	public PressedEffectButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setPressed(boolean pressed) {
		// The normal pressed state is set by super first; the alpha change only adds the dimming
		// on top of it.
		super.setPressed(pressed);
		setAlpha(pressed ? 0.5f : 1f);
	}
}
