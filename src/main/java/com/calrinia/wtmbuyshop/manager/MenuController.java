/*
 * Shows a draggable 40 by 40 dp image button in its own window through WindowManager. showMenu
 * builds new layout params and inflates the view once. On the first call it computes a start
 * position at the right edge, near mid-height, and it uses that stored position on every call. A
 * touch listener moves the window by each move's raw-coordinate change and keeps it on screen. An
 * up event within 10 px of the down point counts as a click for the ClickListener. hideWarning
 * removes the window and drops the view and params, so the next showMenu builds new ones.
 */
package com.calrinia.wtmbuyshop.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calrinia.mizhe.R;
import com.calrinia.wtmbuyshop.listener.ClickListener;
import com.calrinia.wtmbuyshop.utils.UIUtil;

public class MenuController {

    // WIDTH OF WARNING BAR IN DP
    private static final int WIDTH_VIEW = 40;
    /**
     * Sizes are in dp and are multiplied by the screen density to get pixels.
     */
    private static final int HEIGHT_VIEW = 40;

    private View warningView = null;
    private WindowManager winMgr = null;

    /**
     * Zero means the start position is not yet computed. Example: on a 1080x1920 screen with
     * density 3, x = 1080 - 120 = 960 and y = 960 - 120 = 840.
     */
    private int mWarningX = 0;
    private int mWarningY = 0;
    private Context mContext;
    private WindowManager.LayoutParams mParams = null;
    private ClickListener mListener;

    public MenuController(Context context, ClickListener clickListener) {
        mContext = context;
        mListener = clickListener;
    }


    public void showMenu() {
        // The touch listener edits this field, so it must be non-null while the view is on screen.
        mParams = getMenuViewParams();

        if (warningView == null)
            warningView = inflateMenuView();

        if (winMgr == null)
            winMgr = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        if (mWarningX == 0) {
            mWarningX = UIUtil.getInstance().getScreenWidth() - (int) (WIDTH_VIEW * UIUtil.getInstance().getDensity());
            mWarningY = UIUtil.getInstance().getScreenHeight() / 2 - (int) (HEIGHT_VIEW * UIUtil.getInstance().getDensity());
        }
        mParams.x = mWarningX;
        mParams.y = mWarningY;

        // The isShown check keeps the same view from being added twice, which WindowManager would
        // reject.
        if (!warningView.isShown())
            winMgr.addView(warningView, mParams);
    }

    public void hideWarning() {
        // Does nothing if showMenu never ran.
        if (warningView != null && winMgr != null) {
            if (warningView.isShown()) {
                winMgr.removeView(warningView);
            }
            mParams = null;
            // Clearing the view makes the next showMenu inflate a fresh one.
            warningView = null;
        }
    }

    private WindowManager.LayoutParams getMenuViewParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = (int) (HEIGHT_VIEW * UIUtil.getInstance().getDensity());
        params.width = (int) (WIDTH_VIEW * UIUtil.getInstance().getDensity());
        // NOT_FOCUSABLE leaves key input to the window behind, KEEP_SCREEN_ON holds the screen on
        // while shown, and LAYOUT_NO_LIMITS lets the window extend past the screen edges.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        // With LEFT and TOP gravity, x and y are offsets from the top-left corner, matching the
        // raw screen coordinates used while dragging.
        params.gravity = Gravity.LEFT | Gravity.TOP;

        return params;
    }

    private View inflateMenuView() {
        ImageView imgView = new ImageView(mContext);
        imgView.setImageResource(R.drawable.selector_menu);
        imgView.setOnTouchListener(new View.OnTouchListener() {
            // startX and startY hold the last processed touch point; mX and mY keep the down point
            // for the click test.
            int startX = 0;
            int startY = 0;
            float mX = 0;
            float mY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int nX = (int) event.getRawX();
                int nY = (int) event.getRawY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = nX;
                        startY = nY;
                        mX = nX;
                        mY = nY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: down at rawX 500, move to 520, so x grows by 20; start then
                        // becomes 520, so the next move adds only the new change.
                        mParams.x += nX - startX;
                        // y follows the finger only while the finger is above the screen height
                        // minus the view height. x is then clamped to between 0 and the screen
                        // width minus the view width, and y only to at least 0.
                        if (nY < UIUtil.getInstance().getScreenHeight() - v.getHeight()) {
                            mParams.y += nY - startY;
                        }

                        if (mParams.x < 0)
                            mParams.x = 0;
                        if (mParams.x > UIUtil.getInstance().getScreenWidth() - v.getWidth())
                            mParams.x = UIUtil.getInstance().getScreenWidth() - v.getWidth();

                        if (mParams.y < 0)
                            mParams.y = 0;

                        startX = nX;
                        startY = nY;

                        winMgr.updateViewLayout(warningView, mParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: down at (300,400) and up at (306,395) gives differences of 6
                        // and 5, both at most 10, so it counts as a click; a 30 px drag does not.
                        int tempX = (int) (mX - nX);
                        int tempY = (int) (mY - nY);

                        // treat as a click only if the finger barely moved
                        if (Math.abs(tempY) <= 10 && Math.abs(tempX) <= 10) {
                            if (mListener != null)
                                mListener.onClick();
                        }

                        startX = startY = 0;
                        break;
                }
                // Every event is consumed, so this listener keeps receiving the move and up events
                // of the gesture.
                return true;
            }
        });
        return imgView;
    }

}
