/*
 * A vertical letter index that draws one letter per 20dip row and maps the touch Y to a letter. It
 * reports that letter to the listener and shows it in a centered Toasty dialog. To build the
 * dialog, defaultFactory is set as Toasty's global view factory, and reflection on the library's
 * private fields fetches the ToastDialog for sizing and reuse. On detach, the factory captured at
 * construction is restored. touching and lastLetter drive the background tint and stop the same
 * letter from being shown twice.
 */
package com.brasalor.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brasalor.util.UiUtils;
import com.zalnora.toast.ToastDialog;
import com.zalnora.toast.ToastViewFactory;
import com.zalnora.toast.ToastManager;
import com.zalnora.toast.ToastTextView;
import com.zalnora.toast.Toasty;
import com.zalnora.toast.ToastBuilder;
import com.zalnora.toast.view.ToastView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class SlideBar extends View {

	/**
	 * Selection depends on this: with no listener, down and move events neither select a letter
	 * nor show the toast.
	 */
	private OnTouchLetterListener listener;
	private Paint paint = new Paint();
	private boolean touching = false;
	/**
	 * Starts empty; setLetters may store null, which dispatchTouchEvent and onDraw both check.
	 */
	public String[] letters = new String[0];
	private ToastDialog toast;
	/**
	 * Holds the letter the toast is showing; it is cleared when the gesture ends, so the next
	 * press shows the toast again.
	 */
	private String lastLetter;
	/**
	 * Builds the toast content: a centered white label, text size 72, on a half-transparent orange
	 * background.
	 */
	ToastViewFactory defaultFactory = new ToastViewFactory() {
		@Override
		public ToastView createView(Activity activity) {
			ToastTextView dialogView = new ToastTextView(activity);
			dialogView.setBackgroundColor(0x7FFF6600);
			dialogView.setTextColor(Color.WHITE);
			dialogView.setTextSize(72f);
			dialogView.setGravity(Gravity.CENTER);
			return dialogView;
		}
	};
	ToastViewFactory factory;

	public SlideBar(Context context) {
		super(context);
		// Saves Toasty's static field viewFactory before selectLetter passes defaultFactory to Toasty.setViewFactory, so
		// onDetachedFromWindow can pass the saved value back. If reflection fails, factory stays
		// null.
		try {
			Field f;
			f = Toasty.class.getDeclaredField("viewFactory");
			f.setAccessible(true);
			factory = (ToastViewFactory) f.get(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			Field f;
			f = Toasty.class.getDeclaredField("viewFactory");
			f.setAccessible(true);
			factory = (ToastViewFactory) f.get(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int getLetterSize(Context context) {
		return UiUtils.dipToPx(context, 20.0F);
	}

	/**
	 * Reserves one row more than the letter count, so 26 letters at 20dip give 27 * 20 = 540dip.
	 */
	public static int calculateHeight(Context context, int length) {
		return getLetterSize(context) * (length + 1);
	}

	/**
	 * Callers must check position first. lastLetter is set before the dialog lookup, so a failed
	 * lookup is not retried for the same letter.
	 */
	private void selectLetter(final int position) {
		String selectlet = letters[position];
		if (selectlet.equals(lastLetter)) {
			return;
		}
		lastLetter = selectlet;
		// The dialog is built once. The builder's private manager field leads to ToastManager's
		// static weak dialogRef, and if any link is null the method returns with toast still null.
		// The found dialog is set to a 100dip square.
		if (toast == null) {
			// 创建一个Toast
			Toasty.setViewFactory(defaultFactory);
			ToastBuilder build = Toasty.makeText(getContext());
			build.setGravity(Gravity.CENTER);
			Field field;
			try {
				field = ToastBuilder.class.getDeclaredField("manager");
				field.setAccessible(true);
				ToastManager mToastManager = (ToastManager) field.get(build);
				if (mToastManager != null) {
					Field field2 = ToastManager.class.getDeclaredField("dialogRef");
					field2.setAccessible(true);
					WeakReference<ToastDialog> delegate = (WeakReference<ToastDialog>) field2
                            .get(null);
					if (delegate == null) {
						return;
					}
					toast = delegate.get();
					if (toast == null) {
						return;
					}
					ViewGroup.LayoutParams layoutParams = toast.getView().getRealView()
							.getLayoutParams();
					if (layoutParams == null) {
						return;
					}
					layoutParams.height = layoutParams.width = UiUtils
							.dipToPx(getContext(), 100.0F);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (toast != null) {
			toast.getView().setMessage(selectlet);
			toast.show();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (letters == null) {
			return true;
		}
		// Scales the Y fraction of the full height onto the array: at height 540 with 26 letters,
		// y = 270 gives 13. A slightly negative Y truncates to 0, and a larger negative one fails
		// the bounds checks.
		int position = (int) (event.getY() / getHeight() * letters.length);

		switch (event.getAction()) {
			// Only a press changes touching, so only it calls invalidate to add the tint.
			case MotionEvent.ACTION_DOWN:
				touching = true;
				if (listener != null && position >= 0 && position < letters.length) {
					listener.onTouchLetter(event, letters[position]);
					selectLetter(position);
					invalidate();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (listener != null && position >= 0 && position < letters.length) {
					listener.onTouchLetter(event, letters[position]);
					selectLetter(position);
				}
				break;
			// Any other action, such as up or cancel, ends the gesture: it clears the tint and
			// lastLetter, hides the toast, and still reports the letter under the finger.
			default:
				touching = false;
				lastLetter = null;
				if (toast != null)
					toast.dismiss();
				if (listener != null) {
					if (position >= 0 && position < letters.length) {
						listener.onTouchLetter(event, letters[position]);
					}
				}
				invalidate();
				break;
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Restores the factory saved by the constructor, which is null if that reflection failed.
		Toasty.setViewFactory(factory);
	};


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters == null || letters.length == 0)
			return;
		final int w = getWidth();
		final int h = getLetterSize(getContext());
		if (touching) {
			// 设置整个背景颜色
			canvas.drawColor(Color.parseColor("#55000000"));
		}
		paint.setColor(Color.BLACK);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		paint.setTextSize(w / 2f);

		// layoutY works out to about half of the font height minus 5dip, and each baseline sits
		// that far below h * (index + 1).
		final int actualHeight = h
				- ((int) Math.ceil(paint.getFontMetrics().descent
						- paint.getFontMetrics().ascent)
				- UiUtils.dipToPx(getContext(), 5.0F));
		final int layoutY = (h + actualHeight) / 2 - actualHeight;
		for (int index = 0; index < letters.length; index++) {
			float xPos = w / 2f - paint.measureText(letters[index]) / 2F;
			canvas.drawText(letters[index], xPos, h * (index + 1) + layoutY,
					paint);
		}
	}

	/**
	 * The view must already have layout params, whose height becomes calculateHeight's value; null
	 * letters leave the height unchanged.
	 */
	public void setLetters(String[] letters) {
		this.letters = letters;
		if (letters != null) {
			int length = letters.length;
			android.view.ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = calculateHeight(getContext(), length);
			setLayoutParams(lp);
		}
	}

	public void setOnTouchLetterChangeListenner(OnTouchLetterListener listener) {
		this.listener = listener;
	}

	public static interface OnTouchLetterListener {
		void onTouchLetter(MotionEvent event, String letter);
	}
}
