/*
 * Banner image loader that uses Glide to load ImgBean, TopImage or plain String paths into the
 * given ImageView. A path of any other type is left unloaded.
 */
package com.rendalix.car.common.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.rendalix.car.home.ImgBean
import com.rendalix.car.mine.lovevalue.TopImage
import com.youth.banner.loader.ImageLoader

/**
 * 用什么框架去加载对应图片，这个是对应一一实现的类
 */
class GlideImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        if (path is ImgBean) {
            Glide.with(context).load(path.img).into(imageView)
            imageView.setOnClickListener {
                // Only ImgBean entries with type 1 react to a click, by showing their url in a
                // long toast.
                if (path.type == 1) {
                    ToastUtil.showLong(path.url)
                }
            }
        } else if (path is TopImage) {
            // FIT_XY stretches TopImage pictures to fill the view regardless of aspect ratio.
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            Glide.with(context).load(path.img).into(imageView)
            imageView.setOnClickListener {
                if (path.type == "0") {

                } else {
                }
            }
        } else if (path is String) {
            Glide.with(context).load(path).into(imageView)
        }


    }
}
