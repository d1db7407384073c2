package app.wheel;

import com.lanrivio.common.viewlib.view.wheel.WheelView;

/** Told when a wheel's current index changes. */
public interface OnWheelChangedListener {
    void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
