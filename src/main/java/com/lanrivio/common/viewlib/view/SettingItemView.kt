/*
 * A settings row built from an inflated layout holding an icon, a title and an arrow. The fields
 * begin with resource defaults and are overwritten by any matching XML attributes, and init then
 * applies them to the child views. Nullable fields are applied only when their attribute was
 * present, so an absent icon, text size or font leaves the layout's own values. setIcon and
 * setTitle update the child view and the stored field together.
 */
package com.lanrivio.common.viewlib.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import databinding.SettingItemViewBinding
import com.pritebex.fastlauncher.R.color as ColorRes
import com.pritebex.fastlauncher.R.dimen as DimenRes
import com.pritebex.fastlauncher.R.drawable as DrawableRes
import com.pritebex.fastlauncher.R.styleable as Styleable

class SettingItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "SettingItemView"
    }

    private val binding = SettingItemViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Mutable because the padding attribute may replace the resource default.
     */
    private var horizontalPadding = context.resources.getDimensionPixelSize(DimenRes.setting_item_padding)
    private var iconResId: Int? = null
    private var title: String? = null
    private var arrowResId: Int = DrawableRes.ic_arrow
    private var textSize: Int? = null
    private var textColor: Int = context.getColor(ColorRes.setting_item_text)
    private var fontResId: Int? = null

    init {
        // Any exception while reading attributes is logged, and the setup below still runs with
        // whatever fields were assigned before it.
        try {
            val typedArray = context.obtainStyledAttributes(attrs, Styleable.SettingItemView)
            horizontalPadding = typedArray.getDimensionPixelSize(Styleable.SettingItemView_padding, horizontalPadding)
            // The hasValue check keeps the field null, so no image is set when the attribute is
            // absent.
            if (typedArray.hasValue(Styleable.SettingItemView_icon)) {
                iconResId = typedArray.getResourceId(Styleable.SettingItemView_icon, 0)
            }
            title = typedArray.getString(Styleable.SettingItemView_title)
            if (typedArray.hasValue(Styleable.SettingItemView_arrow)) {
                arrowResId = typedArray.getResourceId(Styleable.SettingItemView_arrow, 0)
            }
            if (typedArray.hasValue(Styleable.SettingItemView_textColor)) {
                textColor = typedArray.getColor(Styleable.SettingItemView_textColor, textColor)
            }
            if (typedArray.hasValue(Styleable.SettingItemView_textSize)) {
                // Stored as raw pixels and applied with COMPLEX_UNIT_PX, so it is not scaled a
                // second time.
                textSize = typedArray.getDimensionPixelSize(Styleable.SettingItemView_textSize, 0)
            }
            if (typedArray.hasValue(Styleable.SettingItemView_font)) {
                fontResId = typedArray.getResourceId(Styleable.SettingItemView_font, 0)
            }
            typedArray.recycle()
        } catch (e: Exception) {
            Log.w(TAG, "init: ", e)
        }

        binding.title.setPadding(horizontalPadding, 0, horizontalPadding, 0)
        this.textSize?.let { binding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
        binding.title.setTextColor(textColor)
        binding.title.text = title
        fontResId?.let { binding.title.setFont(it) }
        iconResId?.let { binding.icon.setImageResource(it) }
        // The arrow is always set and falls back to ic_arrow.
        binding.arrow.setImageResource(arrowResId)
    }

    fun setIcon(icon: Int) {
        binding.icon.setImageResource(icon)
        this.iconResId = icon
    }

    fun setTitle(title: String) {
        binding.title.text = title
        this.title = title
    }
}
