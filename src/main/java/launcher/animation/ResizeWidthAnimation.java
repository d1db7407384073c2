/*
 * Animates a view's width from the width it had at construction to a target width. Each frame
 * rewrites the layout params' width and requests a layout.
 */
package launcher.animation;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeWidthAnimation extends Animation {
   private final View view;
   private final int endWidth;
   private final int startWidth;

   public ResizeWidthAnimation(View view, int endWidth) {
      this.view = view;
      this.endWidth = endWidth;
      // Captured once, so a view that has not been laid out yet starts from width 0.
      this.startWidth = view.getWidth();
   }

   @Override
   protected void applyTransformation(float interpolatedTime, Transformation transformation) {
      StringBuilder message = new StringBuilder();
      message.append("applyTransformation: ");
      message.append(interpolatedTime);
      Log.d("ResizeWidthAnimation", message.toString());
      ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
      // E.g. start 100, end 300 at time 0.5 gives 100 + 200 × 0.5 = 200; the cast drops any
      // fraction.
      layoutParams.width = this.startWidth + (int)((float)(this.endWidth - this.startWidth) * interpolatedTime);
      this.view.requestLayout();
   }

   /**
    * Only delegates; the start width is fixed by the constructor, not here.
    */
   @Override
   public void initialize(int width, int height, int parentWidth, int parentHeight) {
      super.initialize(width, height, parentWidth, parentHeight);
   }
}
