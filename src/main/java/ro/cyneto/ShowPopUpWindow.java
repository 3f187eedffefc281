package ro.cyneto;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Toggles a bottom popup that holds a single text line.
 */
public class ShowPopUpWindow {

    LinearLayout mainLayout,containerLayout;
    PopupWindow popUpWindow;
    TextView tvMsg;
    ViewGroup.LayoutParams layoutParams;

    /**
     * Flips on each call: true shows the popup, false dismisses it.
     */
    boolean isClicked = true;


    public void showPopUp(Context context) {

        containerLayout   = new LinearLayout(context);
        mainLayout        = new LinearLayout(context);
        popUpWindow       = new PopupWindow(context);

        if(isClicked) {
            isClicked = false;

            popUpWindow.showAtLocation(mainLayout, Gravity.BOTTOM,
                    10, 10);
        } else {
            isClicked  = true;
            popUpWindow.dismiss();
        }

        tvMsg          = new TextView(context);
        tvMsg.setText("Hi this is pop up window...");

        layoutParams   = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.addView(tvMsg, layoutParams);

        popUpWindow.setContentView(containerLayout);
        ((Activity) context).setContentView(mainLayout);
    }

}
