package brinenix.sutra.readsutra.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import androidx.core.content.res.ResourcesCompat

object BitmapLoader {

    /**
     * 按目标尺寸采样解码图片资源并缩放到 width x height；
     * 不是位图的 drawable（如 shape）直接按该尺寸绘制
     */
    fun decodeScaledBitmap(res: Resources, resId: Int, width: Int, height: Int): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(res, resId, options)
        var sampleSize = 1
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2
        }
        options.inSampleSize = sampleSize
        options.inJustDecodeBounds = false
        val decoded = BitmapFactory.decodeResource(res, resId, options)
        if (decoded != null) {
            return Bitmap.createScaledBitmap(decoded, width, height, true)
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        ResourcesCompat.getDrawable(res, resId, null)?.let {
            it.setBounds(0, 0, width, height)
            it.draw(Canvas(bitmap))
        }
        return bitmap
    }
}
