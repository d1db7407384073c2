/*
 * A horizontal scroll container that catches and logs any exception from the base size-change
 * handling instead of letting it escape layout. It also has a companion decrypt helper.
 */
package com.pritebex.fastlauncher.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.HorizontalScrollView
import com.pritebex.fastlauncher.feature.clock.encrypt
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class SafeHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : HorizontalScrollView(
    context, attrs, defStyleAttr, defStyleRes
) {

    /**
     * A failure leaves the super call unfinished and is only logged under this class's tag.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        try {
            super.onSizeChanged(w, h, oldw, oldh)
        } catch (e: Exception) {
            Log.e("SafeHorizontalScrollView", "onSizeChanged: ", e)
        }
    }

    companion object Decryptor {

        @Throws(
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
        )
        /**
         * Returns whatever encrypt from the clock feature returns for the same string. The Throws
         * list lets Java callers catch its crypto exceptions.
         */
        fun decrypt(data:String): String {
            return encrypt(data)
        }
    }
}
