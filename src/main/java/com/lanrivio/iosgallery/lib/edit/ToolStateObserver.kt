/*
 * Mirrors the view model's current shape tool in the tools bar. For each emitted ShapeType it
 * first dims all five shape views to 0.3. It then restores full alpha on the matching view and
 * sets the activity's label to that shape's string.
 */
package com.lanrivio.iosgallery.lib.edit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import com.pritebex.fastlauncher.R.string as Strings
import viewbinding.ToolsBinding
import shape.ShapeType

internal class ToolStateObserver(private val activity: EditPhotoActivity, private val tools: ToolsBinding) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // collectLatest cancels an unfinished update when a newer type arrives, and the call
        // suspends until the flow completes.
        activity.viewModel.toolState().collectLatest { type ->
            tools.squareView.alpha = 0.3f
            tools.heartView.alpha = 0.3f
            tools.circleView.alpha = 0.3f
            tools.starView.alpha = 0.3f
            tools.triangleView.alpha = 0.3f
            if (type == ShapeType.Square) {
                tools.squareView.alpha = 1.0f
                activity.binding.label.text = activity.getString(Strings.labelSquare)
            } else if (type is ShapeType.Circle) {
                tools.circleView.alpha = 1.0f
                activity.binding.label.text = activity.getString(Strings.labelCircle)
            } else if (type == ShapeType.Heart) {
                tools.heartView.alpha = 1.0f
                activity.binding.label.text = activity.getString(Strings.labelHeart)
            } else if (type == ShapeType.Star) {
                tools.starView.alpha = 1.0f
                activity.binding.label.text = activity.getString(Strings.labelStar)
            } else if (type == ShapeType.Triangle) {
                tools.triangleView.alpha = 1.0f
                activity.binding.label.text = activity.getString(Strings.labelTriangle)
            }
        }
    }
}
