package app.widget5

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so an instance can be built with any subset of
 * fields, and an absent value stays null rather than a zero or empty default. Each property is
 * tagged with a snake_case key through SerializedName. Components nest through components, and this type sets
 * no depth limit. Generated equals and hashCode compare whole subtrees, so their cost grows with
 * the tree's size.
 */
data class WidgetComponent(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("pattern") val pattern: String? = null,
    @SerializedName("width") val width: Int? = null,
    @SerializedName("height") val height: Int? = null,
    @SerializedName("offset_x") val offsetX: Int? = null,
    @SerializedName("offset_y") val offsetY: Int? = null,
    @SerializedName("rotate_z") val rotateZ: Float? = null,
    @SerializedName("gravity") val gravity: Int? = null,

    @SerializedName("background_color") val backgroundColor: String? = null,
    @SerializedName("background_gradient") val backgroundGradients: List<String>? = null,
    @SerializedName("background_gradient_position") val backgroundGradientsPosition: List<Float>? = null,
    @SerializedName("background_gradient_type") val backgroundGradientType: String? = null,
    @SerializedName("background_gradient_angle") val backgroundGradientAngle: Float? = null,
    @SerializedName("background_corner_radius") val backgroundCornerRadius: Float? = null,
    @SerializedName("background_stroke_width") val backgroundStrokeWidth: Float? = null,
    @SerializedName("background_stroke_color") val backgroundStrokeColor: String? = null,
    @SerializedName("background_image") val backgroundImage: String? = null,
    @SerializedName("background_image_list") val backgroundImageList: List<String>? = null,

    @SerializedName("text") val text: String? = null,
    @SerializedName("text_list") val textList: List<String>? = null,
    @SerializedName("text_format") val textFormat: String? = null,
    @SerializedName("text_size") val textSize: Float? = null,
    @SerializedName("text_color") val textColor: String? = null,
    @SerializedName("font") val font: String? = null,
    @SerializedName("align") val align: Int? = null,

    @SerializedName("foreground_color") val foregroundColor: String? = null,
    @SerializedName("on_foreground_color") val onForegroundColor: String? = null,
    @SerializedName("tint_color") val tintColor: String? = null,
    @SerializedName("foreground_gradient") val foregroundGradients: List<String>? = null,
    @SerializedName("foreground_gradient_type") val foregroundGradientType: String? = null,
    @SerializedName("foreground_gradient_angle") val foregroundGradientAngle: Float? = null,
    @SerializedName("foreground_stroke_width") val foregroundStrokeWidth: Float? = null,
    @SerializedName("foreground_stroke_color") val foregroundStrokeColor: String? = null,
    @SerializedName("foreground_stroke_cap") val foregroundStrokeCap: String? = null,
    @SerializedName("foreground_space") val foregroundSpace: Float? = null,
    @SerializedName("foreground_line") val foregroundLine: Int? = null,

    @SerializedName("widget_component") val components: List<WidgetComponent>? = null
)
