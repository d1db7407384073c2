package app.appsearch;

import android.view.MotionEvent;

import com.android.launcher3.Launcher;
import com.android.launcher3.o_2;
import com.android.launcher3.touch.m_2;
import com.android.launcher3.z1_2;

public class AppSearchTouchController extends com.android.launcher3.n_2 {

    public AppSearchTouchController(Launcher launcher) {
        super(launcher);
    }

    @Override
    protected z1_2 I() {
        return z1_2.x;
    }

    @Override
    protected m_2.e_2 J() {
        return m_2.p;
    }

    @Override
    protected o_2 K() {
        return a.E2();
    }

    /**
     * Accepts the gesture only when neither a.n3() nor a.u3() holds and a.D2().T() returns true;
     * the first failing check returns false.
     */
    @Override
    protected boolean L(MotionEvent ev) {

        if (a.n3()) {
            return false;
        }

        if (a.u3()) {
            return false;
        }

        if (!a.D2().T()) {
            return false;
        }

        return true;
    }
}
