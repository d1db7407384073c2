/*
 * Draws an animated weather background made of two parts: a drawable chosen from the current
 * weather code, cross-faded from the previous one, and a particle list. The particles are updated
 * and redrawn on every frame of a one-second ValueAnimator that repeats without end.
 * setDataWeather bumps a version, fades the view out and then calls refreshState, which builds
 * particles on a worker thread and posts them to a main-thread handler. handleMessage swaps them
 * into the shared list and fades the view back in, or starts another build if newer weather
 * arrived meanwhile.
 */
package com.lanrivio.weather.view;

import effects.Particle;
import effects.WeatherEffect;
import effects.WeatherParticle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.pritebex.fastlauncher.R;
import com.lanrivio.weather.WeatherUtils;
import com.lanrivio.weather.model.ItemWeather;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class BackgroundAnim extends View implements Handler.Callback {
    private ItemWeather shownWeather;
    /**
     * Replaced as a whole under its own lock in handleMessage and release; onAnimationTick and
     * onDraw read it by index without the lock.
     */
    private final ArrayList particles = new ArrayList();
    private int weatherCode;
    private boolean isNight;
    /**
     * Set by refreshState and cleared by handleMessage or release. While it is set, ticks skip
     * updates, drawing skips particles and refreshState refuses to start a second build.
     */
    private boolean updating;
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private final ValueAnimator animator;

    // Bumped on every new weather; a particle build for an older version triggers another refresh
    private int version;
    /**
     * Version captured when the last build started; handleMessage compares it with version to
     * choose between showing the result and rebuilding.
     */
    private int lastVersion;
    private ItemWeather weather;
    /**
     * Volatile because createParticles reads it on the worker thread.
     */
    private volatile boolean destroyed = false;

    public BackgroundAnim(Context context, AttributeSet attrs) {
        super(context, attrs);

        animator = ValueAnimator.ofFloat(0, 1);
        // The animator repeats indefinitely, so onAnimationTick fires every frame until
        // stopAnimation cancels it.
        animator.setRepeatCount(ValueAnimator.INFINITE);

        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1000);
        animator.addUpdateListener(this::onAnimationTick);
    }

    /**
     * Without weather, falls back to the day or night resource. If a background is already shown,
     * cross-fades from the old weather's drawable to the new one over one second; if that throws,
     * the new drawable is set directly. shownWeather is updated on both paths, so the next change
     * fades from it.
     */
    private void changeBackground(ItemWeather weather) {
        if (weather == null) {
            setBackgroundResource(isNight ? R.drawable.bgNight : R.drawable.bgDay);
            return;
        }

        if (shownWeather != null) {
            try {
                Drawable oldBackground = WeatherUtils.getWeatherDrawable(getContext(), shownWeather.getCurrentWeatherCode());
                Drawable newBackground = WeatherUtils.getWeatherDrawable(getContext(), weather.getCurrentWeatherCode());

                TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{oldBackground, newBackground});

                drawable.setCrossFadeEnabled(true);

                setBackground(drawable);

                drawable.startTransition(1000);
                shownWeather = weather;
                return;
            } catch (Exception e) {
                Log.e("BackgroundAnim", "changeBg transition", e);
            }
        }

        setBackground(WeatherUtils.getWeatherDrawable(getContext(), weather.getCurrentWeatherCode()));
        shownWeather = weather;
    }

    /**
     * Runs on the worker thread and reads the weatherCode and isNight values that refreshState
     * captured before starting it.
     */
    private void createParticles() {
        if (destroyed) return;

        ArrayList<Particle> particles = new ArrayList<>();
        // The particle count depends on the weather code
        switch (weatherCode) {
            // Example: code 63 gives 15 particles, while an unlisted code such as 4 falls to the
            // default and gives none.
            case 0:
            default:
                addEffects(particles, 0);
                break;
            case 1:
                addEffects(particles, 2);
                break;
            case 2:
            case 3:
                addEffects(particles, 10);
                break;
            case 45:
            case 48:
            case 51:
            case 53:
            case 55:
            case 56:
            case 57:
            case 61:
            case 63:
            case 65:
            case 66:
            case 67:
            case 80:
            case 81:
            case 82:
            case 71:
            case 73:
            case 75:
            case 77:
            case 85:
            case 86:
                addEffects(particles, 15);
                break;
            case 95:
            case 96:
            case 99:
                // Only this group adds a WeatherEffect ahead of its particles.
                particles.add(new WeatherEffect(getContext(), weather));
                addEffects(particles, 40);
                break;

        }

        // Checked again because release can run while the list is being built. After release, no
        // message is posted; release clears updating itself.
        if (destroyed) return;
        // handleMessage acts only on what 1; the list reaches the main thread as msg.obj.
        handler.sendMessage(Message.obtain(handler, 1, particles));
    }

    private ArrayList shuffledIds() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(R.drawable.particle1);
        arrayList.add(R.drawable.particle2);
        arrayList.add(R.drawable.particle3);
        arrayList.add(R.drawable.particle4);
        arrayList.add(R.drawable.particle5);
        arrayList.add(R.drawable.particle6);
        arrayList.add(R.drawable.particle7);
        arrayList.add(R.drawable.particle8);
        arrayList.add(R.drawable.particle9);
        arrayList.add(R.drawable.particle10);
        arrayList.add(R.drawable.particle11);
        arrayList.add(R.drawable.particle12);
        arrayList.add(R.drawable.particle13);
        arrayList.add(R.drawable.particle14);

        Collections.shuffle(arrayList);
        return arrayList;
    }

    private void addEffects(ArrayList<Particle> particles, int count) {
        // Each particle takes one of these colors at random, darker greys at night.
        int[] colors = isNight ? new int[]{
                Color.parseColor("#aaaaaa"),
                Color.parseColor("#aeaeae"),
                Color.parseColor("#999999"),
                Color.parseColor("#909090"),
                Color.parseColor("#a0a0a0"),
                Color.parseColor("#acacac"),
                Color.parseColor("#afafaf"),
                Color.parseColor("#929292"),
        } : new int[]{
                Color.parseColor("#f0f0f0"),
                Color.parseColor("#aaaaaa"),
                Color.parseColor("#bbbbbb"),
                Color.parseColor("#c0c0c0"),
                Color.parseColor("#d0d0d0"),
                Color.parseColor("#e0e0e0"),
                Color.parseColor("#afafaf"),
                Color.parseColor("#dfdfdf"),
        };

        addParticles(particles, count, colors);
    }

    private void addParticles(ArrayList<Particle> particles, int count, int[] colors) {
        // Counts of zero or less add nothing, which is how code 0 and the default case leave the
        // list empty.
        if (count <= 0) return;
        Random random = new Random();
        ArrayList ids = shuffledIds();
        for (int i = 0; i < count; i++) {
            // nextInt(12) returns 0 to 11, so speed ranges from 0.01 to 0.12; for example, 7 gives
            // 0.08.
            float speed = 0.01f + (random.nextInt(12) / 100f);
            int drawableId = (int) ids.get(random.nextInt(ids.size()));
            // Size ranges from 100 to 255 inclusive.
            int size = random.nextInt(156) + 100;
            int color = colors[random.nextInt(colors.length)];
            Particle particle = new WeatherParticle(getContext(), speed, drawableId, size, color, weather);
            particles.add(particle);
        }
    }

    private void onAnimationTick(ValueAnimator animation) {
        if (destroyed) return;

        if (updating) return;

        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            particle.update();
        }

        invalidate();
    }


    /**
     * A weather set while a build is pending is picked up later, because handleMessage sees the
     * version mismatch and calls back here.
     */
    public void refreshState() {
        if (destroyed) return;

        if (weather == null) return;

        if (updating) return;

        weatherCode = weather.getCurrentWeatherCode();
        isNight = WeatherUtils.isNightTime();
        lastVersion = version;
        updating = true;
        new Thread(this::createParticles, "BGAnim-initState").start();
    }

    /**
     * Clears updating so a later refreshState can start. Each old particle's onDeleteView runs
     * outside the lock and is guarded, so one failure does not skip the rest.
     */
    public void release() {
        destroyed = true;
        stopAnimation();

        handler.removeCallbacksAndMessages(null);
        updating = false;

        ArrayList<Particle> old;
        synchronized (particles) {
            old = new ArrayList<>(particles);
            particles.clear();
        }
        for (Particle particle : old) {
            try {
                particle.onDeleteView();
            } catch (Exception e) {
                Log.e("BackgroundAnim", "onDestroy onDeleteView", e);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (destroyed) return true;
        ArrayList<Particle> old;
        updating = false;
        if (msg.what == 1) {
            try {
                // A payload that is not a list counts as empty, which clears the particles.
                ArrayList<Particle> list = msg.obj instanceof ArrayList ? (ArrayList<Particle>) msg.obj : new ArrayList<>();
                synchronized (particles) {
                    old = new ArrayList<>(particles);
                    particles.clear();
                    particles.addAll(list);
                }

                for (Particle particle : old) {
                    try {
                        particle.onDeleteView();
                    } catch (Exception e) {
                        Log.e("BackgroundAnim", "handleMessage onDeleteView", e);
                    }
                }
            } catch (Exception e) {
                Log.e("BackgroundAnim", "handleMessage: ", e);
            }
        }

        // Equal versions mean no newer weather arrived during the build, so the view is faded in
        // and animation restarts; otherwise refreshState starts a build for the newer weather.
        if (lastVersion == version) {
            invalidate();
            animate().alpha(1).setDuration(500).withEndAction(null).start();
            startAnimation();
        } else {
            refreshState();
        }
        return true;
    }

    public void stopAnimation() {
        if (animator.isRunning()) {
            animator.cancel();
        }
    }

    public void startAnimation() {
        if (destroyed) return;
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Undoes the flag set by release so the view can run again.
        destroyed = false;
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (destroyed) return;

        if (updating) return;

        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            particle.draw(canvas);
        }
    }

    /**
     * Ignored after release. Non-null weather swaps the background at once and fades the view out
     * over 500 ms, and refreshState runs when the fade ends. Null weather keeps the particles and
     * only resets the background, using the last computed isNight.
     */
    public void setDataWeather(ItemWeather weather) {
        if (destroyed) return;
        this.weather = weather;
        if (this.weather != null) {
            version++;
            stopAnimation();
            isNight = WeatherUtils.isNightTime();
            changeBackground(this.weather);
            animate().alpha(0).setDuration(500).withEndAction(this::refreshState).start();
        } else {
            setBackgroundResource(isNight ? R.drawable.bgNight : R.drawable.bgDay);
        }
    }
}
