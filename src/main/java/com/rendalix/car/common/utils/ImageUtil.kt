package com.rendalix.car.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Environment
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

object ImageUtil {

    @JvmStatic
    fun setImage(url: String?, imageView: ImageView) {
        Glide.with(imageView).load(url).into(imageView)
    }

    @JvmStatic
    fun setImage(resId: Int, imageView: ImageView) {
        Glide.with(imageView).load(resId).into(imageView)
    }

    @JvmStatic
    fun setImage(drawable: Drawable?, imageView: ImageView) {
        Glide.with(imageView).load(drawable).into(imageView)
    }

    /** Round (circle-cropped) image, as for avatars. */
    @JvmStatic
    fun setRoundImage(url: String?, imageView: ImageView) {
        Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform()).into(imageView)
    }

    /** Image with corners rounded by radius px. */
    @JvmStatic
    fun setRoundImage(url: String?, imageView: ImageView, radius: Int) {
        Glide.with(imageView).load(url).apply(RequestOptions.bitmapTransform(RoundedCorners(radius))).into(imageView)
    }

    /** PNG bytes of the bitmap; empty when there is none. */
    @JvmStatic
    fun bitmapToByte(bitmap: Bitmap?): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap?.compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }

    /**
     * Saves the bitmap as "<name>.png" in the app's pictures folder and returns the file, or null
     * when there is no bitmap. type tells which screen state asked for it ("show").
     */
    @JvmStatic
    fun saveBitmapTofile(bitmap: Bitmap?, name: String, context: Context, type: String): File? {
        if (bitmap == null) return null
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        val file = File(dir, "$name.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** [width, height] of the image file, read without decoding its pixels. */
    @JvmStatic
    fun getImageWidthHeight(path: String): IntArray {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return intArrayOf(options.outWidth, options.outHeight)
    }
}
