/*
 * Wide weather widget: draws live weather, city and preview with the wide layout from
 * WeatherPreviewRenderer, styled by the icon model, and decodes the wide border drawable. Loading,
 * refreshing and click handling come from BaseWeatherWidget.
 */
package com.pritebex.fastlauncher.widget.weather

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import com.lanrivio.weather.model.ItemCity
import com.lanrivio.weather.model.ItemWeather
import com.pritebex.fastlauncher.R

class MediumWeatherWidget constructor(
    context: Context,
    attrs: AttributeSet?,
) : BaseWeatherWidget(context, attrs) {

    /**
     * Called on every draw while weather exists; the bitmap is recycled right after it is drawn.
     */
    override fun createWeatherBitmap(item: ItemWeather, city: ItemCity?): Bitmap {
        return WeatherPreviewRenderer.getWide(context, item, city, iconModel)
    }

    override fun getBorderBackground(): Bitmap {
        return BitmapFactory.decodeResource(context.resources, R.drawable.widget_border_weather_wide)
    }

    override fun getPreviewBitmap(): Bitmap {
        return WeatherPreviewRenderer.getWide(context, iconModel)
    }
}
