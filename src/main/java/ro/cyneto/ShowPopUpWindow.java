/*
 * Toggles a small popup at the bottom of an activity. The first call builds the text, the popup
 * and an anchor layout, and each later call on the same instance alternates between showing and
 * dismissing it. The context must be an Activity, since it is cast to add the anchor.
 */
package ro.cyneto;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ShowPopUpWindow {

    LinearLayout mainLayout,containerLayout;
    PopupWindow popUpWindow;
    TextView tvMsg;
    ViewGroup.LayoutParams layoutParams;

    /**
     * True means the next call shows the popup; false means it dismisses it.
     */
    boolean isClicked = true;


    public void showPopUp(Context context) {

        // one popup for all calls, so that the call that hides it dismisses the one shown
        if (popUpWindow == null) {
            containerLayout   = new LinearLayout(context);
            mainLayout        = new LinearLayout(context);
            popUpWindow       = new PopupWindow(context);

            tvMsg          = new TextView(context);
            tvMsg.setText("Hi this is pop up window...");

            layoutParams   = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            containerLayout.setOrientation(LinearLayout.VERTICAL);
            containerLayout.addView(tvMsg, layoutParams);

            popUpWindow.setContentView(containerLayout);
            // the anchor joins the screen's window beside its content instead of replacing it
            ((Activity) context).addContentView(mainLayout, layoutParams);
        }

        if(isClicked) {
            isClicked = false;

            // Placed 10 pixels in from the bottom through the anchor's window, which the first
            // call attaches beforehand.
            popUpWindow.showAtLocation(mainLayout, Gravity.BOTTOM,
                    10, 10);
        } else {
            isClicked  = true;
            popUpWindow.dismiss();
        }
    }

}
