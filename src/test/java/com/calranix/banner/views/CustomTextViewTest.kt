/*
 * Checks that CustomTextView ignores a monospace typeface attribute in its AttributeSet and uses
 * FontProvider's regular font instead. The check is by identity, so the provider must hand out one
 * shared Typeface instance.
 */
package com.calranix.banner.views

import app.res.FontResourceIds
import app.ui.FontProvider
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CustomTextViewTest {
    @Test
    fun theAppFontReplacesTheTypefaceTheLayoutAsksFor() {
        val context = RuntimeEnvironment.getApplication()
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.typeface, "monospace").build()
        val font = FontProvider.getInstance().getTypeface(context, FontResourceIds.regular)
        assertNotNull(font)
        assertSame(font, CustomTextView(context, attrs).typeface)
    }
}
