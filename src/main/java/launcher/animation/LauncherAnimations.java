/*
 * Drives the launcher's edit-mode visuals: fading item edit badges and the header views in or out,
 * and starting or stopping an endless jitter on workspace items and folder contents.
 * createPageAnimator is the main entry. It builds a 100 ms AnimatorSet, adds either the header
 * fade or starts a folder transition, adds one badge fade per item, and starts or clears the
 * jitter on the chosen pages when the set starts. getAdjacentPagesAnimator feeds it the current
 * page and its neighbours, and createFolderTransition does the same for items inside a folder. The
 * show flag picks the direction throughout, and the workspace search input is skipped by the
 * per-item helpers.
 */
package launcher.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAnimUtils;
import com.android.launcher3.LauncherFlags;
import com.android.launcher3.Workspace;
import com.android.launcher3.folder.Folder;
import com.android.launcher3.folder.FolderIcon;
import com.android.launcher3.widget.WidgetView;

import java.util.ArrayList;

public class LauncherAnimations {
   /**
    * Supplies the workspace, header views and the page and item mapping used by every animator
    * here.
    */
   private final Launcher launcher;

   public LauncherAnimations(Launcher launcher) {
      this.launcher = launcher;
   }

   /**
    * Lets the anonymous listener in createSearchBarAnimator reach the launcher through the outer
    * instance.
    */
   static Launcher getLauncher(LauncherAnimations animations) {
      return animations.launcher;
   }

   /**
    * Forward animates from then to, otherwise the pair is swapped, so one call describes both
    * showing and hiding; e.g. (0, 1, false) fades alpha from 1 down to 0.
    */
   private Animator createFadeAnimator(View view, Property property, float from, float to, boolean forward) {
      return forward ? ObjectAnimator.ofFloat(view, property, from, to) : ObjectAnimator.ofFloat(view, property, to, from);
   }

   /**
    * Rotation is ±1.5° about the view's centre. The base is 120–129
    * ms, e.g. 125 gives a 187 ms rotation and 250 ms translations. Random durations and offsets
    * keep icons out of step.
    */
   public static Animation createIconWobble() {
      int baseDuration = (int)(Math.random() * 10.0) + 120;
      RotateAnimation rotate = new RotateAnimation(-1.5F, 1.5F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
      float duration = baseDuration;
      rotate.setDuration((long)(1.5F * duration));
      // The rotation reverses each pass, while the translations restart.
      rotate.setRepeatCount(Animation.INFINITE);
      rotate.setRepeatMode(Animation.REVERSE);
      rotate.setFillAfter(true);
      // Each part gets its own random start offset of 0 to 49 ms.
      rotate.setStartOffset((long)(Math.random() * 50.0));
      // Absolute pixel offsets. The sine interpolator scales them to between -1.2 and 1.2 px, and
      // paired with cosine on Y the icon traces a circle of radius 1.2 px; at input 0 the offset
      // is (0, 1.2).
      TranslateAnimation translateX = new TranslateAnimation(0.0F, 1.2F, 0.0F, 0.0F);
      translateX.setDuration((long)(2F * duration));
      translateX.setRepeatCount(Animation.INFINITE);
      translateX.setRepeatMode(Animation.RESTART);
      translateX.setFillAfter(true);
      translateX.setInterpolator(input -> sinWobble(input));
      translateX.setStartOffset((long)(Math.random() * 50.0));
      TranslateAnimation translateY = new TranslateAnimation(0.0F, 0.0F, 0.0F, 1.2F);
      translateY.setDuration((long)(2F * duration));
      translateY.setRepeatCount(Animation.INFINITE);
      translateY.setRepeatMode(Animation.RESTART);
      translateY.setFillAfter(true);
      translateY.setInterpolator(input -> cosWobble(input));
      translateY.setStartOffset((long)(Math.random() * 50.0));
      // Passing false keeps each child's own interpolator instead of imposing a shared one, which
      // the sine and cosine paths need.
      AnimationSet set = new AnimationSet(false);
      set.addAnimation(rotate);
      set.addAnimation(translateX);
      set.addAnimation(translateY);
      return set;
   }
   
   /**
    * Same structure and timing as createIconWobble but smaller: ±0.4° rotation and a 1.0 px
    * circle. startWobble uses it for any view that is neither a BubbleTextView nor a FolderIcon.
    */
   public static Animation createShakeAnimation() {
      int baseDuration = (int)(Math.random() * 10.0) + 120;
      RotateAnimation rotate = new RotateAnimation(-0.4F, 0.4F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
      float duration = baseDuration;
      rotate.setDuration((long)(1.5F * duration));
      rotate.setRepeatCount(Animation.INFINITE);
      rotate.setRepeatMode(Animation.REVERSE);
      rotate.setFillAfter(true);
      rotate.setStartOffset((long)(Math.random() * 50.0));
      TranslateAnimation translateX = new TranslateAnimation(0.0F, 1.0F, 0.0F, 0.0F);
      translateX.setDuration((long)(2F * duration));
      translateX.setRepeatCount(Animation.INFINITE);
      translateX.setRepeatMode(Animation.RESTART);
      translateX.setFillAfter(true);
      translateX.setInterpolator(input -> sinShake(input));
      translateX.setStartOffset((long)(Math.random() * 50.0));
      TranslateAnimation translateY = new TranslateAnimation(0.0F, 0.0F, 0.0F, 1.0F);
      translateY.setDuration((long)(2F * duration));
      translateY.setRepeatCount(Animation.INFINITE);
      translateY.setRepeatMode(Animation.RESTART);
      translateY.setFillAfter(true);
      translateY.setInterpolator(input -> cosShake(input));
      translateY.setStartOffset((long)(Math.random() * 50.0));
      AnimationSet set = new AnimationSet(false);
      set.addAnimation(rotate);
      set.addAnimation(translateX);
      set.addAnimation(translateY);
      return set;
   }

   /**
    * For a BubbleTextView or WidgetView, makes the edit badge visible and adds its alpha fade to
    * the caller's shared set; other views add nothing. When hiding, the badge stays VISIBLE and
    * only its alpha goes to 0. Returns false in every case.
    */
   private boolean fadeInIcon(AnimatorSet set, boolean show, ItemInfo info, View view) {

      // the search input is left untouched
      if (launcher.getWorkspace().searchPanel != null) {
         View etSearch = launcher.getWorkspace().searchPanel.searchInput;
         // Compared by identity, so only that exact view is skipped.
         if (etSearch != null && etSearch == view) {
            return false;
         }
      }

      if (view instanceof BubbleTextView) {
         BubbleTextView bubbleTextView = (BubbleTextView)view;
         bubbleTextView.editBadge.setVisibility(View.VISIBLE);
         set.play(createFadeAnimator(bubbleTextView.editBadge, LauncherAnimUtils.VIEW_ALPHA, 0.0F, 1.0F, show));
      } else if (view instanceof WidgetView) {
         WidgetView widgetView = (WidgetView)view;
         widgetView.editBadge.setVisibility(View.VISIBLE);
         set.play(createFadeAnimator(widgetView.editBadge, LauncherAnimUtils.VIEW_ALPHA, 0.0F, 1.0F, show));
         
      }
      return false;
   }

   /**
    * Folder variant of fadeInIcon: only BubbleTextView badges fade, and the search input is not
    * checked. Returns false in every case.
    */
   private boolean fadeInBubbleOnly(AnimatorSet set, boolean show, ItemInfo info, View view) {
      if (view instanceof BubbleTextView) {
         BubbleTextView bubbleTextView = (BubbleTextView)view;
         bubbleTextView.editBadge.setVisibility(View.VISIBLE);
         set.play(createFadeAnimator(bubbleTextView.editBadge, LauncherAnimUtils.VIEW_ALPHA, 0.0F, 1.0F, show));
      }

      return false;
   }

   /**
    * Used as an interpolator: one full sine cycle per pass, so input 0.25 gives 1, 0.5 gives 0 and
    * 0.75 gives -1, pushing the translation below its start for half the cycle.
    */
   private static float sinWobble(float input) {
      return (float)Math.sin(input * 3.141592653589793 * 2.0);
   }

   private static float cosWobble(float input) {
      return (float)Math.cos(input * 3.141592653589793 * 2.0);
   }

   /**
    * The same formula as sinWobble and cosWobble, kept separate for the shake animation.
    */
   private static float sinShake(float input) {
      return (float)Math.sin(input * 3.141592653589793 * 2.0);
   }

   private static float cosShake(float input) {
      return (float)Math.cos(input * 3.141592653589793 * 2.0);
   }

   /**
    * BubbleTextView and FolderIcon get the larger wobble and any other view gets the shake.
    * Starting a new animation replaces whatever the view was running. Returns false in every case.
    */
   private boolean startWobble(ItemInfo info, View view) {

      if (launcher.getWorkspace().searchPanel != null) {
         View etSearch = launcher.getWorkspace().searchPanel.searchInput;
         if (etSearch != null && etSearch == view) {
            return false;
         }
      }

      if (!(view instanceof BubbleTextView) && !(view instanceof FolderIcon)) {
         view.startAnimation(createShakeAnimation());
      } else {
         view.startAnimation(createIconWobble());
      }

      return false;
   }

   /**
    * clearAnimation stops either kind started by startWobble. The search input is left alone here
    * as well. Returns false in every case.
    */
   private boolean clearWobble(ItemInfo info, View view) {

      if (launcher.getWorkspace().searchPanel != null) {
         View etSearch = launcher.getWorkspace().searchPanel.searchInput;
         if (etSearch != null && etSearch == view) {
            return false;
         }
      }

      view.clearAnimation();
      return false;
   }

   /**
    * An empty page list or a negative first entry means every page: (true) or (true, -1) covers
    * all of them, while (true, 2, 3) covers only pages 2 and 3. recurse is passed through
    * unchanged.
    */
   public void clearWobbleOnPages(boolean recurse, int... pages) {
      Workspace.ItemOperator operator = (info, view) -> LauncherAnimations.this.clearWobble(info, view);
      if (pages.length > 0 && pages[0] >= 0) {
         this.launcher.mapOverPages(operator, recurse, pages);
      } else {
         this.launcher.mapOverAllPages(operator, recurse);
      }
   }

   public AnimatorSet getAdjacentPagesAnimator(boolean show) {
      // the current page and its neighbours
      int currentPage = this.launcher.getWorkspace().getCurrentPage();
      ArrayList pages = new ArrayList();
      // E.g. with 3 pages, current page 0 gives [0, 1], page 1 gives [1, 0, 2] and page 2 gives
      // [2, 1]; with a single page only [0].
      if (currentPage < this.launcher.getWorkspace().getPageCount()) {
         pages.add(currentPage);
      }

      if (currentPage > 0) {
         pages.add(currentPage - 1);
      }

      if (currentPage < this.launcher.getWorkspace().getPageCount() - 1) {
         pages.add(currentPage + 1);
      }

      return this.createPageAnimator(show, LauncherFlags.toIntArray(pages));
   }

   /**
    * The pages only select where the jitter starts or stops. The badge fades cover every item
    * mapOverItems visits.
    */
   public AnimatorSet createPageAnimator(boolean show, int... pages) {
      AnimatorSet animatorSet = new AnimatorSet();
      // Setting the duration on the set applies 100 ms to every child added to it, overriding the
      // children's own durations.
      animatorSet.setDuration(100L);
      // With a folder open, its transition starts at once, outside this set and without a header
      // fade; otherwise the header fade joins the set.
      Folder folder = Folder.getOpen(this.launcher);
      if (folder != null) {
         this.createFolderTransition(folder, show, false).start();
      } else {
         animatorSet.play(this.createSearchBarAnimator(show));
      }

      Workspace.ItemOperator operator = (info, view) -> LauncherAnimations.this.fadeInIcon(animatorSet, show, info, view);
      this.launcher.mapOverItems(operator);

      // The jitter is toggled when the set starts, not when it ends, so items move while their
      // badges fade.
      animatorSet.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            if (show) {
               LauncherAnimations.this.startWobbleOnPages(true, pages);
            } else {
               LauncherAnimations.this.clearWobbleOnPages(true, pages);
            }
         }
      });
      return animatorSet;
   }

   /**
    * Always includes the header fade, which runs opposite to show: entering folder edit state
    * hides the header.
    */
   public AnimatorSet createFolderAnimator(Folder folder, boolean show) {
      return this.createFolderTransition(folder, show, true);
   }

   public AnimatorSet createFolderTransition(Folder folder, boolean show, boolean animateSearchBar) {
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.setDuration(100L);
      if (animateSearchBar) {
         animatorSet.play(this.createSearchBarAnimator(!show));
      }

      // Only BubbleTextView badges inside the folder fade, through the same set.
      folder.content.iterateOverItems((info, view) -> LauncherAnimations.this.fadeInBubbleOnly(animatorSet, show, info, view));

      animatorSet.addListener(new AnimatorListenerAdapter() {
          // Only BubbleTextView items get a wobble when starting, but clearing removes the
          // animation from every item. Returns false in every case.
          private static boolean updateWobble(boolean wobble, ItemInfo info, View view) {
                if (wobble) {
                    if (view instanceof BubbleTextView) {
                        view.startAnimation(LauncherAnimations.createIconWobble());
                    }
                } else {
                    view.clearAnimation();
                }

                return false;
            }

            // The folder items are walked a second time here, so the jitter starts together with
            // the badge fades.
            @Override
         public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            folder.content.iterateOverItems((info, view) -> updateWobble(show, info, view));
         }
      });
      return animatorSet;
   }

   /**
    * Both header views are set VISIBLE before fading so a fade-in can be seen. The end listener
    * then sets them GONE when hiding, so hidden headers take no layout space.
    */
   public AnimatorSet createSearchBarAnimator(boolean show) {
      AnimatorSet set = new AnimatorSet();
      set.setDuration(100L);
      launcher.headerText.setVisibility(View.VISIBLE);
      launcher.headerView.setVisibility(View.VISIBLE);
      set.play(createFadeAnimator(launcher.headerText, LauncherAnimUtils.VIEW_ALPHA, 0.0F, 1.0F, show));
      set.play(createFadeAnimator(launcher.headerView, LauncherAnimUtils.VIEW_ALPHA, 0.0F, 1.0F, show));
      set.addListener(new AnimatorListenerAdapter() {
         @java.lang.Override
         public void onAnimationEnd(Animator animation) {
            if (show) {
               getLauncher(LauncherAnimations.this).headerText.setVisibility(View.VISIBLE);
               getLauncher(LauncherAnimations.this).headerView.setVisibility(View.VISIBLE);
            } else {
               getLauncher(LauncherAnimations.this).headerText.setVisibility(View.GONE);
               getLauncher(LauncherAnimations.this).headerView.setVisibility(View.GONE);
            }
         }
      });

      return set;
   }

   /**
    * Mirrors clearWobbleOnPages: an empty list or a negative first page means all pages.
    */
   public void startWobbleOnPages(boolean recurse, int... pages) {
      Workspace.ItemOperator operator = (info, view) -> LauncherAnimations.this.startWobble(info, view);
      if (pages.length > 0 && pages[0] >= 0) {
         this.launcher.mapOverPages(operator, recurse, pages);
      } else {
         this.launcher.mapOverAllPages(operator, recurse);
      }
   }
}
