/*
 * Creates a fresh renderer for each RenderStyle, defaulting to ADAPTIVE. The when is exhaustive,
 * so a new enum value will not compile until it is mapped.
 */
package app.icon.render

object IconRendererFactory {
    fun create(style: IconRenderer.RenderStyle = IconRenderer.RenderStyle.ADAPTIVE): IconRenderer {
        return when (style) {
            IconRenderer.RenderStyle.TEXTURE -> TextLabelRenderer()
            IconRenderer.RenderStyle.ADAPTIVE -> AdaptiveIconRenderer()
            IconRenderer.RenderStyle.NON_ADAPTIVE -> PlainIconRenderer()
            IconRenderer.RenderStyle.SIMPLE -> TintedIconRenderer()
        }
    }
}
