/*
 * Draws an animated pill-shaped toggle on the canvas and keeps its checked value. onSizeChanged
 * derives the track outline and thumb geometry from the view size. onTouchEvent turns a tap into
 * two steps, through a passing state and then to a resting one, using transitionTo and animateTo.
 * onDraw then invalidates itself while toggleProgress and scaleProgress count down, using them to
 * slide and stretch the thumb and to shrink the inner fill. Because state and previousState
 * together choose the thumb's path, both are updated through transitionTo. The nested SwitchState
 * parcel saves and restores the checked value.
 */
package com.pritebex.fastlauncher.settings.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.pritebex.fastlauncher.R;

public class SwitchView extends View {

    private float height;

    private float width;

    private float bottom;

    private float offsetY;

    private float startY;

    private float startOffset;

    /**
     * Thumb translation when fully on: the track width minus the thumb height.
     */
    private float endOffset;

    /**
     * Resting point minus one full stretch, used as the start of the slide back after a tap from
     * on.
     */
    private float midOffset;

    private float centerOffset;

    /**
     * Thumb slide progress. It is set to 1 when a toggle starts and lowered by 0.1 in each onDraw
     * until it reaches 0, so an animation lasts about ten frames.
     */
    private float toggleProgress;

    private float offsetX;

    private float right;

    private float trackWidth;

    private float trackHeight;

    private float borderWidth;

    private float inset;

    private float radius;

    private float startX;

    /**
     * Inner fill scale progress, counted down in step with toggleProgress in onDraw.
     */
    private float scaleProgress;

    /**
     * How far the thumb's right arc shifts at full stretch: 0.2 of radius.
     */
    private float thumbTravel;

    private float scaledHeight;

    /**
     * State before the latest transitionTo; getThumbTranslation chooses the thumb path from the
     * difference between state and this value.
     */
    private int previousState;

    // 1 = off, 2 = off going on, 3 = on going off, 4 = on
    private int state;

    /**
     * Peak scale of the inner fill: 1 minus borderWidth over trackHeight. With zero offsets,
     * borderWidth is 0.05 of scaledHeight, so this comes to 0.95.
     */
    private float thumbScale;

    private AccelerateInterpolator interpolator;

    private Paint paint;

    private Path outlinePath;

    private Path thumbPath;

    /**
     * Shared bounds for both thumb arcs. onSizeChanged fixes top and bottom, and buildThumbPath
     * rewrites left and right on every draw.
     */
    private RectF rect;

    private final int defaultCheckedColor = getResources().getColor(R.color.accent, null);

    private final int defaultUncheckedColor = getResources().getColor(2131099892, null);

    private int checkedColor;

    private int uncheckedColor;

    /**
     * Set by readAttributes and onRestoreInstanceState, and by transitionTo only on reaching state
     * 4 or 1; the passing states 2 and 3 leave it unchanged.
     */
    private boolean checked;

    private int viewHeight;

    private int viewWidth;

    private float centerX;

    private float centerY;

    private OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchView param1SwitchView, boolean param1Boolean);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.checkedColor = this.defaultCheckedColor;
        this.uncheckedColor = this.defaultUncheckedColor;
        this.paint = new Paint();
        this.outlinePath = new Path();
        this.thumbPath = new Path();
        this.rect = new RectF();
        // With factor 2 the output is the input to the fourth power, so a progress of 0.5 maps to
        // 0.0625. Since progress falls from 1 to 0, the motion is fast at first and eases out near
        // 0.
        this.interpolator = new AccelerateInterpolator(2.0F);
        this.state = 1;
        this.previousState = 1;
        this.checked = false;
        // Attributes may override both colours and the checked value, and state is set to 4 or 1
        // to match.
        readAttributes(attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Builds the thumb from two half-circle arcs. A progress from 0 to 1 shifts the right arc by
     * up to thumbTravel, stretching the thumb. Top and bottom of rect come from onSizeChanged.
     */
    private void buildThumbPath(float progress) {
        this.thumbPath.reset();
        this.rect.left = this.startX + this.borderWidth / 2.0F + this.inset;
        this.rect.right = this.right - this.borderWidth / 2.0F - this.inset;
        this.thumbPath.arcTo(this.rect, 90.0F, 180.0F);
        this.rect.left = this.startX + progress * this.thumbTravel + this.borderWidth / 2.0F + this.inset;
        this.rect.right = this.right + progress * this.thumbTravel - this.borderWidth / 2.0F - this.inset;
        this.thumbPath.arcTo(this.rect, 270.0F, 180.0F);
        this.thumbPath.close();
    }

    /**
     * At density 3, the 2 dp inset used in onSizeChanged becomes 6 px.
     */
    private float dpToPx(float dp) { return dp * getResources().getDisplayMetrics().density; }

    /**
     * Picks the start and end by state minus previousState, then interpolates by progress.
     * Because progress falls from 1 to 0, each case ends at its destination. Example: a tap from
     * off leaves state 4 with previousState 2. The difference of 2 moves the thumb from
     * centerOffset (0) to endOffset. A difference of 0 rests at endOffset in state 4, else at startOffset.
     */
    private float getThumbTranslation(float progress) {
        switch (this.state - this.previousState) {
            default:
                return (this.state == 4) ? this.endOffset : this.startOffset;
            // Reached by setChecked(true) from state 1. setChecked does not reset toggleProgress,
            // so with no animation running the fraction is 0 and the thumb lands straight on
            // endOffset.
            case 3:
                return this.endOffset - (this.endOffset - this.startOffset) * progress;
            // Differences of 1 and -1 come from a single step into or out of a passing state, such
            // as 1 to 2; combinations not listed return 0.
            case 1:
                if (this.state == 2)
                    return this.centerOffset - (this.centerOffset - this.startOffset) * progress;
                if (this.state == 4)
                    return this.endOffset - (this.endOffset - this.midOffset) * progress;
                return 0.0F;
            case 2:
                if (this.state == 4)
                    return this.endOffset - (this.endOffset - this.centerOffset) * progress;
                return 0.0F;
            case -1:
                if (this.state == 3)
                    return this.midOffset + (this.endOffset - this.midOffset) * progress;
                if (this.state == 1)
                    return this.startOffset + (this.centerOffset - this.startOffset) * progress;
                return 0.0F;
            // Reached by setChecked(false) from state 4, moving from endOffset to startOffset.
            case -3:
                return this.startOffset + (this.endOffset - this.startOffset) * progress;
            // A tap from on ends with state 1 and previousState 3, so the thumb returns from
            // midOffset to startOffset while the stretch relaxes.
            case -2:
                if (this.state == 1)
                    return this.startOffset + (this.midOffset - this.startOffset) * progress;
                if (this.state == 2)
                    return this.centerOffset + (this.endOffset - this.centerOffset) * progress;
                return 0.0F;
        }
    }

    private void readAttributes(AttributeSet attrs) {
      TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SwitchView);
      try {
          this.checkedColor = typedArray.getColor(R.styleable.SwitchView_switchCheckedColor, this.defaultCheckedColor);
          this.uncheckedColor = typedArray.getColor(R.styleable.SwitchView_switchUncheckedColor, this.defaultUncheckedColor);
          this.checked = typedArray.getBoolean(R.styleable.SwitchView_switchChecked, false);
          this.state = this.checked ? 4 : 1;
      } finally {
          typedArray.recycle();
      }
    }

    /**
     * Records the old state, switches to the new one and schedules a redraw with postInvalidate,
     * which may be called off the UI thread. For example, from state 1, transitionTo(2) leaves
     * checked false, and a following transitionTo(4) sets it true.
     */
    private void transitionTo(int type) {
      if (!this.checked && type == 4) {
          this.checked = true;
      } else if (this.checked && type == 1) {
          this.checked = false;
      }
      this.previousState = this.state;
      this.state = type;
      postInvalidate();
    }

    /**
     * Finishes a toggle at a resting state; other targets are ignored. scaleProgress restarts when
     * coming from the opposite side: after a tap from off, previousState is 1 here. toggleProgress
     * restarts for both resting targets.
     */
    private synchronized void animateTo(int targetState) {
      if (targetState == 4 || targetState == 1) {
          if (targetState == 4 && (this.previousState == 1 || this.previousState == 2)) {
              this.scaleProgress = 1.0F;
          } else if (targetState == 1 && (this.previousState == 4 || this.previousState == 3)) {
              this.scaleProgress = 1.0F;
          }
          this.toggleProgress = 1.0F;
          transitionTo(targetState);
      }
    }

    public boolean isChecked() { return this.checked; }

    @Override
    protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      this.paint.setAntiAlias(true);

      // States 4 and 3 draw with checkedColor, and states 1 and 2 with uncheckedColor.
      int isChecked = !(this.state != 4 && this.state != 3) ? 1 : 0;
      this.paint.setStyle(Paint.Style.FILL);

      int stateColor = (isChecked != 0) ? this.checkedColor : this.uncheckedColor;
      this.paint.setColor(stateColor);
      canvas.drawPath(this.outlinePath, this.paint);

      // Both progress values drop by 0.1 each frame, clamped at 0, before they are interpolated.
      this.scaleProgress = (this.scaleProgress - 0.1F > 0.0F) ? (this.scaleProgress - 0.1F) : 0.0F;
      this.toggleProgress = (this.toggleProgress - 0.1F > 0.0F) ? (this.toggleProgress - 0.1F) : 0.0F;
      float scaleFraction = this.interpolator.getInterpolation(this.scaleProgress);
      float toggleFraction = this.interpolator.getInterpolation(this.toggleProgress);

      // The inner fill is the outline path scaled by up to thumbScale, and it is drawn only while
      // that scale is above 0.
      float outlineScale = this.thumbScale * scaleFraction;
      if (outlineScale > 0.0F) {
          // The pivot shifts from centerX toward endOffset plus radius. For a 100 px wide view
          // this span is about 40.85 + 28.10 - 50 = 18.95, so an unchecked fill at fraction 1
          // pivots near x 68.95.
          float pivotOffset = (this.endOffset + this.radius - this.centerX) * ((isChecked != 0) ? (1.0F - scaleFraction) : scaleFraction);
          canvas.save();
          canvas.scale(outlineScale, outlineScale, this.centerX + pivotOffset, this.centerY);

          this.paint.setColor((isChecked != 0) ? Color.WHITE : uncheckedColor);
          canvas.drawPath(this.outlinePath, this.paint);
          canvas.restore();
      }

      canvas.save();
      canvas.translate(getThumbTranslation(toggleFraction), 0.0F);
      // In the passing states 2 and 3 the stretch runs reversed, as 1 - toggleFraction.
      buildThumbPath((this.state == 3 || this.state == 2) ? (1.0F - toggleFraction) : toggleFraction);

      // Because this scale follows the translation, the pivot (height/2, height/2) is the
      // unstretched thumb's own centre, and the thumb shrinks to 98% around it.
      canvas.scale(0.98F, 0.98F, this.height / 2.0F, this.height / 2.0F);
      this.paint.setStyle(Paint.Style.FILL);
      this.paint.setColor(Color.WHITE);
      canvas.drawPath(this.thumbPath, this.paint);
      // The thumb border is stroked at half of borderWidth, in the current state colour.
      this.paint.setStyle(Paint.Style.STROKE);
      this.paint.setStrokeWidth(this.borderWidth * 0.5F);

      stateColor = (isChecked != 0) ? this.checkedColor : this.uncheckedColor;
      this.paint.setColor(stateColor);
      canvas.drawPath(this.thumbPath, this.paint);
      canvas.restore();
      // paint.reset clears style, colour and anti-aliasing, so each draw sets them again.
      this.paint.reset();
      // Redraws continue until both progress values reach 0, and this loop drives the animation.
      if (this.scaleProgress > 0.0F || this.toggleProgress > 0.0F)
          invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The measure modes are ignored and the height is 0.65 of the given width, truncated: a
      // width of 100 px gives a height of 65.
      widthMeasureSpec = View.MeasureSpec.getSize(widthMeasureSpec);
      setMeasuredDimension(widthMeasureSpec, (int)(widthMeasureSpec * 0.65F));
    }

    @Override
    public void onRestoreInstanceState(Parcelable savedState) {
      SwitchState switchState = (SwitchState)savedState;
      super.onRestoreInstanceState(switchState.getSuperState());
      // The cast expects a parcel made by onSaveInstanceState. Only checked is read back, and
      // state is set to the matching resting value 4 or 1.
      this.checked = SwitchState.isChecked(switchState);
      this.state = this.checked ? 4 : 1;
    }

    @Override
    public Parcelable onSaveInstanceState() {
      Parcelable parcelable = super.onSaveInstanceState();
      SwitchState switchState = new SwitchState(parcelable);
      SwitchState.setChecked(switchState, this.checked);
      return (Parcelable)switchState;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // For a 100 by 65 view: scaledHeight is 59.15, radius about 28.10, thumbTravel about 5.62,
      // borderWidth about 2.96, endOffset 40.85 and midOffset about 35.23.
      this.viewWidth = w;
      this.viewHeight = h;
      this.offsetX = 0.0F;
      this.offsetY = 0.0F;
      this.width = w;
      // Drawing uses 91% of the view height.
      this.scaledHeight = h * 0.91F;
      this.trackWidth = this.width - this.offsetX * 2.0F;
      this.trackHeight = this.scaledHeight - this.offsetY * 2.0F;
      this.centerX = (this.width + this.offsetX * 2.0F) / 2.0F;
      this.centerY = (this.scaledHeight + this.offsetY * 2.0F) / 2.0F;
      this.inset = dpToPx(2.0F);
      this.startX = this.offsetX;
      this.startY = this.offsetY;
      // The thumb's base square spans 0 to scaledHeight on both axes, because offsetX and offsetY
      // are 0.
      this.right = this.bottom = this.scaledHeight;
      this.height = this.scaledHeight - this.offsetX * 2.0F;
      float halfHeight = (this.scaledHeight - this.offsetY) / 2.0F;
      this.radius = halfHeight * 0.95F;
      this.thumbTravel = this.radius * 0.2F;
      this.borderWidth = (halfHeight - this.radius) * 2.0F;
      this.endOffset = this.trackWidth - this.height;
      this.midOffset = this.endOffset - this.thumbTravel;
      this.startOffset = this.startX;
      this.centerOffset = 0.0F;
      this.thumbScale = 1.0F - this.borderWidth / this.trackHeight;
      this.outlinePath.reset();
      // The outline is a pill: a left half-circle in the first scaledHeight square and a right one
      // in the last, joined by close.
      RectF rectF = new RectF(this.offsetX, this.offsetY, this.scaledHeight, this.scaledHeight);
      this.outlinePath.arcTo(rectF, 90.0F, 180.0F);
      rectF.left = this.width - this.scaledHeight;
      rectF.right = this.width;
      this.outlinePath.arcTo(rectF, 270.0F, 180.0F);
      this.outlinePath.close();
      this.rect.left = this.startX;
      this.rect.right = this.right;
      // Only top and bottom are set here, each inset by half the border plus inset.
      this.rect.top = this.startY + this.borderWidth / 2.0F + this.inset;
      this.rect.bottom = this.bottom - this.borderWidth / 2.0F - this.inset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      // Touches act only at rest (state 4 or 1) and when at least one progress value is 0. A tap
      // starts both at 1 and they fall together, so the next tap is ignored until the animation
      // ends.
      if ((this.state == 4 || this.state == 1) && this.scaleProgress * this.toggleProgress == 0.0F) {
          switch (event.getAction()) {
              // Returning true on ACTION_DOWN keeps the gesture, so ACTION_UP arrives.
              case MotionEvent.ACTION_DOWN:
                  return true;
              case MotionEvent.ACTION_UP:
                  // A tap passes through state 2 or 3 first, and animateTo then settles at 4 or 1,
                  // so previousState ends as 2 or 3.
                  this.previousState = this.state;
                  if (this.state == 1) {
                      transitionTo(2);
                  } else if (this.state == 4) {
                      transitionTo(3);
                  }
                  this.toggleProgress = 1.0F;
                  invalidate();
                  if (this.state == 2) {
                      animateTo(4);
                  } else if (this.state == 3) {
                      animateTo(1);
                  }
                  // The listener receives the new checked value after the state change; setChecked
                  // does not call it.
                  if (this.listener != null)
                      this.listener.onCheckedChanged(this, this.checked);
                  break;
          }
      }
      // Other actions, and ACTION_UP after it has been handled, go on to the base View handling.
      return super.onTouchEvent(event);
    }

    /**
     * Jumps straight to state 4 or 1, without the passing state and without restarting either
     * progress value.
     */
    public void setChecked(boolean checked) { transitionTo(checked ? 4 : 1); }

    public void setOnCheckedChangeListener(OnCheckedChangeListener paramOnCheckedChangeListener) { this.listener = paramOnCheckedChangeListener; }


    /**
     * Stores checked as an int, 1 for true and 0 otherwise, written after the superclass state and
     * read back in the same order.
     */
    static final class SwitchState extends View.BaseSavedState {
        public static final Parcelable.Creator<SwitchState> CREATOR = new Parcelable.Creator<SwitchState>() {
            @Override
            public SwitchState createFromParcel(Parcel param2Parcel) { return new SwitchState(param2Parcel); }

            @Override
            public SwitchState[] newArray(int param2Int) { return new SwitchState[param2Int]; }
        };

        private boolean checked;

        private SwitchState(Parcel param1Parcel) {
            super(param1Parcel);
            this.checked = (1 == param1Parcel.readInt());
        }

        SwitchState(Parcelable param1Parcelable) { super(param1Parcelable); }

        static boolean isChecked(SwitchState param1SwitchState) { return param1SwitchState.checked; }

        static void setChecked(SwitchState param1SwitchState, boolean param1Boolean) { param1SwitchState.checked = param1Boolean; }

        @Override
        public void writeToParcel(Parcel param1Parcel, int param1Int) {
            super.writeToParcel(param1Parcel, param1Int);
            param1Parcel.writeInt(this.checked ? 1 : 0);
        }
    }
}
