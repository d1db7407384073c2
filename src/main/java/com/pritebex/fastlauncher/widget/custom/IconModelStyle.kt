package com.pritebex.fastlauncher.widget.custom

import app.icon.model.IconModel
import app.icon.render.IconRenderer

// The widget code reads the applied icon style under these names.
val IconRenderer.renderStyle: IconRenderer.RenderStyle get() = getStyle()
val IconModel.ColorFill.color: Int get() = color1
val IconModel.ColorFill.alpha: Float get() = opacity

/** The background's inner shadow, which tints a see-through background. */
val IconModel.BackgroundLayer.overlay: IconModel.ShadowConfig get() = innerShadow
val IconModel.ShadowConfig.alpha: Float get() = opacity
val IconModel.ShadowConfig.strength: Float get() = radius
val IconModel.ShadowConfig.scaleX: Float get() = offsetX
val IconModel.ShadowConfig.scaleY: Float get() = offsetY
