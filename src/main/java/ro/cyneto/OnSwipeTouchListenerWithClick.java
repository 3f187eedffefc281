package ro.cyneto;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands a fling on the view it is set on to onSwipeLeft/Right/Top/Bottom, whose answer says whether the touch is
 * used up; a touch that is no fling goes on to the view, so its clicks and scrolling still work.
 */
public class OnSwipeTouchListenerWithClick implements View.OnTouchListener {

    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private float downX, downY;
    private long downTime;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = event.getEventTime();
                return false;
            case MotionEvent.ACTION_UP:
                float diffX = event.getX() - downX;
                float diffY = event.getY() - downY;
                float seconds = Math.max(event.getEventTime() - downTime, 1) / 1000f;
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(diffX) / seconds > SWIPE_VELOCITY_THRESHOLD) {
                        return diffX > 0 ? onSwipeRight() : onSwipeLeft();
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(diffY) / seconds > SWIPE_VELOCITY_THRESHOLD) {
                    return diffY > 0 ? onSwipeBottom() : onSwipeTop();
                }
                return false;
            default:
                return false;
        }
    }

    public boolean onSwipeRight() {
        return false;
    }

    public boolean onSwipeLeft() {
        return false;
    }

    public boolean onSwipeTop() {
        return false;
    }

    public boolean onSwipeBottom() {
        return false;
    }
}
