package app.appsearch;

import com.android.launcher3.Launcher;
import com.android.launcher3.a_2;
import com.android.launcher3.LauncherFlags;
import com.android.launcher3.z1_2;

public class AppSearchState extends z1_2 {

    public AppSearchState(int ordinal) {
        super(ordinal, 0, 320, 2);
    }

    @Override
    public String b(Launcher launcher) {
        return "App search";
    }

    @Override
    public float d(Launcher launcher) {
        return LauncherFlags.isBlurEnabled(launcher) ? 1.0f : 0.0f;
    }

    @Override
    public float[] e(Launcher launcher) {
        return new float[]{0.95f, 0.0f, 0.0f};
    }

    @Override
    public float[] f(Launcher launcher) {
        // Shares j's values, so both arrays are {1, 0, 0}.
        return j(launcher);
    }

    @Override
    public float g(Launcher launcher) {
        // Target progress 0 makes AppSearchTransition show the container and call o0().
        return 0.0f;
    }

    @Override
    public int h(Launcher launcher) {
        // Bit 0x200 is what AppSearchTransition.applyState tests to fade the search views in.
        return super.h(launcher) | 0x200 | 0x80;
    }

    @Override
    public z1_2.e_2 i(Launcher launcher) {
        return z1_2.o;
    }

    @Override
    public float[] j(Launcher launcher) {
        return new float[]{1.0f, 0.0f, 0.0f};
    }

    @Override
    public void l(Launcher launcher) {
        a_2.d0(launcher);
        z1_2.a(launcher);
    }

}
