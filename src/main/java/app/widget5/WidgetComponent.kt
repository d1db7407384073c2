package app.widget5

import ec.c_2

/**
 * Every property is nullable and defaults to null, so an instance can be built with any subset of
 * fields, and an absent value stays null rather than a zero or empty default. Each property is
 * tagged with a snake_case key through c_2. Components nest through components, and this type sets
 * no depth limit. Generated equals and hashCode compare whole subtrees, so their cost grows with
 * the tree's size.
 */
data class WidgetComponent(
    @c_2("id") val id: Int? = null,
    @c_2("pattern") val pattern: String? = null,
    @c_2("width") val width: Int? = null,
    @c_2("height") val height: Int? = null,
    @c_2("offset_x") val offsetX: Int? = null,
    @c_2("offset_y") val offsetY: Int? = null,
    @c_2("rotate_z") val rotateZ: Float? = null,
    @c_2("gravity") val gravity: Int? = null,

    @c_2("background_color") val backgroundColor: String? = null,
    @c_2("background_gradient") val backgroundGradients: List<String>? = null,
    @c_2("background_gradient_position") val backgroundGradientsPosition: List<Float>? = null,
    @c_2("background_gradient_type") val backgroundGradientType: String? = null,
    @c_2("background_gradient_angle") val backgroundGradientAngle: Float? = null,
    @c_2("background_corner_radius") val backgroundCornerRadius: Float? = null,
    @c_2("background_stroke_width") val backgroundStrokeWidth: Float? = null,
    @c_2("background_stroke_color") val backgroundStrokeColor: String? = null,
    @c_2("background_image") val backgroundImage: String? = null,
    @c_2("background_image_list") val backgroundImageList: List<String>? = null,

    @c_2("text") val text: String? = null,
    @c_2("text_list") val textList: List<String>? = null,
    @c_2("text_format") val textFormat: String? = null,
    @c_2("text_size") val textSize: Float? = null,
    @c_2("text_color") val textColor: String? = null,
    @c_2("font") val font: String? = null,
    @c_2("align") val align: Int? = null,

    @c_2("foreground_color") val foregroundColor: String? = null,
    @c_2("on_foreground_color") val onForegroundColor: String? = null,
    @c_2("tint_color") val tintColor: String? = null,
    @c_2("foreground_gradient") val foregroundGradients: List<String>? = null,
    @c_2("foreground_gradient_type") val foregroundGradientType: String? = null,
    @c_2("foreground_gradient_angle") val foregroundGradientAngle: Float? = null,
    @c_2("foreground_stroke_width") val foregroundStrokeWidth: Float? = null,
    @c_2("foreground_stroke_color") val foregroundStrokeColor: String? = null,
    @c_2("foreground_stroke_cap") val foregroundStrokeCap: String? = null,
    @c_2("foreground_space") val foregroundSpace: Float? = null,
    @c_2("foreground_line") val foregroundLine: Int? = null,

    @c_2("widget_component") val components: List<WidgetComponent>? = null
)
