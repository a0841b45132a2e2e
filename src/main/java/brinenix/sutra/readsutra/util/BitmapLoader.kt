/*
 * Decodes a drawable at the largest power-of-two reduction that keeps both sides at least the
 * target size, then scales it exactly to width x height.
 */
package brinenix.sutra.readsutra.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapLoader {

    /**
     * 按目标尺寸采样解码图片资源并缩放到 width x height
     */
    fun decodeScaledBitmap(res: Resources, resId: Int, width: Int, height: Int): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(res, resId, options)
        var sampleSize = 1
        // For example, 4000x3000 for 1000x700 stops at 4 (1000x750), since 8 would give 500 wide.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2
        }
        options.inSampleSize = sampleSize
        options.inJustDecodeBounds = false
        val decoded = BitmapFactory.decodeResource(res, resId, options)
        return Bitmap.createScaledBitmap(decoded, width, height, true)
    }
}
