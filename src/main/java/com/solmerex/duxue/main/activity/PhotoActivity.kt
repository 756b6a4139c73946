/*
 * Shows one image full screen in a zoomable PhotoView and closes on tap. initData reads the
 * "img_url" extra, then initPhotoView turns it into a full URL and loads it with Glide at its
 * original size. The image request needs imgUrl to be set first.
 */
package com.solmerex.duxue.main.activity

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import app.util.ImageLoader
import com.bm.library.PhotoView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.jalvonor.common_lib.base.activity.BaseActivity
import com.jalvonor.common_lib.common.UrlConfig
import com.solmerex.duxue.R

class PhotoActivity : BaseActivity() {
    /**
     * Starts empty and is replaced by the extra in initData.
     */
    private var imgUrl: String = ""

    companion object {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_photo
    }

    override fun initData() {
        // A missing extra becomes an empty string, which initPhotoView handles as its own case.
        imgUrl = intent.getStringExtra("img_url") ?: ""
        initPhotoView()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        (findViewById<PhotoView>(R.id.photoView)).setOnClickListener {
            finish()
        }
    }

    private fun initPhotoView() {
        val photoView = findViewById<PhotoView>(R.id.photoView)
        //显示中央
        photoView.scaleType = ImageView.ScaleType.FIT_CENTER
        //设置最大放大倍率
        photoView.setMaxScale(5f)
        // Zoom is enabled with a 5x limit.
        photoView.enable()

        // The image is cached both decoded and as the source, and loaded at its original size
        // rather than the view size. RGB_565 uses 2 bytes per pixel instead of 4, which limits the
        // memory a large original takes.
        val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(
                Target.SIZE_ORIGINAL,
                Target.SIZE_ORIGINAL
            ).format(DecodeFormat.PREFER_RGB_565)
            .dontAnimate()
        //加载图片
        Glide.with(activityContext)
            .load(
                ImageLoader.getGlideUrl(
                    when {
                        // An empty value is passed as the literal "img". A value starting with
                        // "http" (which also matches https) is used as-is, and anything else is
                        // treated as a path for UrlConfig.getImageUrl.
                        TextUtils.isEmpty(imgUrl) -> "img"
                        imgUrl.startsWith("http") -> imgUrl
                        else -> UrlConfig.getImageUrl(imgUrl)
                    }
                )
            )
            .apply(requestOptions)
            .listener(object : RequestListener<Drawable> {
                // Returning false lets Glide put the loaded drawable into the PhotoView itself.
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                // Returning false leaves failure handling to Glide's default behaviour.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            })
            .into(photoView)
    }
}
