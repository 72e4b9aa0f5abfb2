package ui;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/** Touch listener that forwards the touches outside the touchable region to the dialog. */
public final class OutsideTouchListener implements View.OnTouchListener {

  public final Dialog dialog;
  public final int left;
  public final int top;
  public final int touchSlop;

  public OutsideTouchListener(Dialog dialog, Rect decorThemePadding) {
    this.dialog = dialog;
    this.left = decorThemePadding.left;
    this.top = decorThemePadding.top;
    this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
  }

  @Override
  public final boolean onTouch(View view, MotionEvent motionEvent) {
    View contentView = view.findViewById(android.R.id.content);

    // View left and top are relative to the parent, so the theme padding is added. Padding 16 and
    // a content left of 8 give a left edge of 24.
    int contentLeft = this.left + contentView.getLeft();
    int contentRight = contentLeft + contentView.getWidth();
    int contentTop = this.top + contentView.getTop();
    int contentBottom = contentTop + contentView.getHeight();

    RectF innerContentBox = new RectF(contentLeft, contentTop, contentRight, contentBottom);

    // Touches outside the content view are forwarded to the dialog.
    if (!innerContentBox.contains(motionEvent.getX(), motionEvent.getY())) {
      // Works on a copy so the event passed to this listener is left unchanged.
      MotionEvent eventToSend = MotionEvent.obtain(motionEvent);
      if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
        eventToSend.setAction(MotionEvent.ACTION_OUTSIDE);
      }
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        // Before Android P, send it as an ACTION_DOWN placed just beyond the window touch slop.
        eventToSend.setAction(MotionEvent.ACTION_DOWN);
        // With a slop of 16 this lands at (-17, -17).
        eventToSend.setLocation(-touchSlop - 1, -touchSlop - 1);
      }
      view.performClick();
      return dialog.onTouchEvent(eventToSend);
    }

    // Touches inside the content view are left to it.
    return false;
  }
}
