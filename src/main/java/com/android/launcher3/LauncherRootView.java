/*
 * Forwards keyboard insets to every registered listener and routes touch gestures to whichever
 * state touch controller claims them. Each down event clears the claim. Controllers are then asked
 * in the order they were added, and the first to accept holds the gesture until the next down.
 * While a controller holds it, the root intercepts and sends later events to that controller
 * alone.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/** The launcher's root: hands the keyboard's insets to its listeners and lets the state touch controllers take a swipe. */
public class LauncherRootView extends InsettableFrameLayout {

    /** A view that follows the keyboard as well as the window insets. */
    public interface ImeInsetsListener extends Insettable {
        void setImeInsets(Rect imeInsets);
    }

    private final ArrayList<ImeInsetsListener> mImeInsetsListeners = new ArrayList<>();
    private final ArrayList<AbstractStateChangeTouchController> mControllers = new ArrayList<>();
    private AbstractStateChangeTouchController mActiveController;

    public LauncherRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addImeInsetsListener(ImeInsetsListener listener) {
        mImeInsetsListeners.add(listener);
    }

    public void dispatchImeInsets(Rect imeInsets) {
        for (ImeInsetsListener listener : mImeInsetsListeners) {
            listener.setImeInsets(imeInsets);
        }
    }

    public void addTouchController(AbstractStateChangeTouchController controller) {
        mControllers.add(controller);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mActiveController = null;
        }
        for (AbstractStateChangeTouchController controller : mControllers) {
            // Once one controller has claimed the gesture, the rest are not asked, so controllers
            // added earlier take precedence.
            if (mActiveController == null && controller.onControllerInterceptTouchEvent(ev)) {
                mActiveController = controller;
            }
        }
        return mActiveController != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns the controller's own result, so an event the controller declines stays unhandled
        // rather than falling back to the frame.
        if (mActiveController != null) {
            return mActiveController.onControllerTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }
}
