package com.briratec.yumeprince.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn in code: on is a green track with the knob at the right, off a grey track
 * with the knob at the left. A tap flips it and tells the listener (1 on, 0 off); setStatus sets
 * it without telling anyone.
 */
public class SlideSwitch extends View {
	private static final int COLOR_ON = Color.rgb(76, 217, 100);
	private static final int COLOR_OFF = Color.rgb(204, 204, 204);

	/**
	 * Reused by every draw; color and text settings are set again each time.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private final float density;

	private boolean status = false;
	private String onText = "";
	private String offText = "";
	private SwitchListener listener;

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		// Clickable so taps reach performClick.
		setClickable(true);
	}

	public void setOnSwitchChangedListener(SwitchListener listener) {
		this.listener = listener;
	}

	/** Sets the state quietly: the listener is not called. */
	public void setStatus(boolean on) {
		status = on;
		invalidate();
	}

	/** Text drawn on the track: onText while on, offText while off. */
	public void setSwitchText(String onText, String offText) {
		this.onText = onText;
		this.offText = offText;
		invalidate();
	}

	@Override
	public boolean performClick() {
		status = !status;
		invalidate();
		// Called after the flip, so click listeners and accessibility see the new state.
		super.performClick();
		if (listener != null) {
			listener.onSwitchChanged(this, status ? 1 : 0);
		}
		// True marks the click as handled.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Default 52×30 dp; resolveSize still honours exact or at-most sizes from the parent.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		// Half the height rounds the track ends into a pill and sizes the knob.
		float radius = height / 2;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(status ? COLOR_ON : COLOR_OFF);
		track.set(0, 0, width, height);
		canvas.drawRoundRect(track, radius, radius, paint);

		String text = status ? onText : offText;
		if (text != null && text.length() > 0) {
			paint.setColor(Color.WHITE);
			paint.setTextSize(height * 0.4f);
			paint.setTextAlign(Paint.Align.CENTER);
			// The text sits in the half of the track the knob does not cover.
			float textX = status ? (width - height) / 2 : height + (width - height) / 2;
			// ascent is negative, so this puts the text's middle on the track's middle.
			float textY = radius - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, textX, textY, paint);
		}

		float knobX = status ? width - radius : radius;
		paint.setColor(Color.WHITE);
		// Knob inset 2 dp from the track edge.
		canvas.drawCircle(knobX, radius, radius - 2 * density, paint);
	}
}
