/*
 * Shows a swipeable full-screen gallery of image paths, opened at a chosen index with a
 * "current/total" counter; tapping a page closes the screen and long-pressing it offers to save
 * that image. browsBigPic packs the list and index into the Intent under "imagePaths" and
 * "position", and initData reads them back under the same keys. Saving runs on RxJava's io
 * scheduler: Glide fetches the original-size file, which is copied to external storage, the media
 * scanner is told about it, and a toast is posted to the UI thread.
 */
package com.dorraria.transnparing.wdiget

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.lcw.library.imagepicker.view.PinchImageView
import com.pciverson.transparing.R
import com.dorraria.base.BaseActivity
import com.dorraria.base.BasePresenter
import com.dorraria.base.ICommonView
import com.dorraria.base.glide.GlideRequestOptions
import com.dorraria.base.utils.ToastUtil

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.dorraria_iol_activity_pictureplay.*

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class PicturePlayActivity : BaseActivity<ICommonView, BasePresenter<ICommonView>>() {
    /**
     * Stays null if the intent carries no list; the adapter then reports zero pages and the
     * counter falls back to a total of 1.
     */
    private var imagePaths: ArrayList<String>? = null
    private var position: Int = 0
    /**
     * Holds the latest save subscription so onDestroy can dispose it.
     */
    private var subscribe: Disposable? = null

    companion object {

        @JvmStatic
        fun browsBigPic(context: Activity, list: ArrayList<String>, position: Int) {
            val intent = Intent(context, PicturePlayActivity::class.java)
            intent.putStringArrayListExtra("imagePaths", list)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }

    }

    override fun createPresenter() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dorraria_iol_activity_pictureplay)
        initData()
        setStatusBarFontColor(false)

    }

    private fun initData() {
        imagePaths = intent.getStringArrayListExtra("imagePaths")
        position  = intent.getIntExtra("position",0)
        view_pager.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            // The -1, -1 arguments are MATCH_PARENT for width and height. The long-press handler
            // uses this method's position parameter, so each page saves its own image rather than
            // the starting one.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val pinchIv = PinchImageView(this@PicturePlayActivity)
                pinchIv.scaleType = ImageView.ScaleType.FIT_CENTER
                container.addView(pinchIv, -1, -1)
                showPic(imagePaths?.get(position)?:"",pinchIv)
                pinchIv.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(view: View?): Boolean {
                        SavePictureDialog(this@PicturePlayActivity, View.OnClickListener { view ->
                            run {
                                downloadPic(imagePaths?.get(position)?:"")
                            }
                        }).show()
                        // Returning true consumes the long press, so the click handler that
                        // finishes the activity does not also fire.
                        return true
                    }

                })
                pinchIv.setOnClickListener {
                    finish()
                }
                return pinchIv
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                return container.removeView(`object` as View)
            }

            override fun getCount(): Int {
                return imagePaths?.size ?: 0
            }

        }
        // Set after the adapter so the index is in range; for example, position 2 in a list of 5
        // opens the third image and the counter reads 3/5.
        view_pager.currentItem = position
        view_pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                tv_indicator.text = "${position + 1}/${imagePaths?.size ?: 1}"
            }

        })
        // The page listener is registered after currentItem is set, so the first counter text is
        // written here.
        tv_indicator.text = "${position + 1}/${imagePaths?.size ?: 1}"

    }

    fun showPic(imagePath:String,imageView: PinchImageView) {
        Glide.with(this).load(imagePath)
                .apply(GlideRequestOptions.configWholeOptions())
                .into(imageView)

    }
    fun downloadPic(picUrl: String) {
        // map blocks on Glide's get(), which is why the whole chain stays on io threads; the
        // emitted File is Glide's downloaded copy, which the subscriber copies out.
        subscribe =Observable.just(picUrl).subscribeOn(Schedulers.io()).map { url ->
            Glide.with(this@PicturePlayActivity).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get() as File
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe({
            val file0 = File(Environment.getExternalStorageDirectory().absolutePath + "/migu")
            if (!file0.exists()) { file0.mkdirs() }
            // Naming each file by its millisecond timestamp keeps saves made in different
            // milliseconds from overwriting each other.
            val file1 = File(file0,System.currentTimeMillis().toString() + ".jpg")
            copy(it, file1)
            // Asks the media scanner to index the new file so that gallery apps can show it.
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(file1.path))))
            // The subscriber runs on an io thread, so the toast is posted to the main thread.
            runOnUiThread {
                ToastUtil.showMessage("已保存到相册")
            }
        }, { e -> e.printStackTrace() })
    }

    override fun onDestroy() {
        super.onDestroy()
        subscribe?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * Streams the file in 1024-byte chunks until read returns -1. Exceptions are printed rather
     * than thrown, so the caller goes on to the broadcast and toast either way.
     */
    private fun copy(from: File, to: File) {
        var fis : FileInputStream? = null
        var fos : FileOutputStream? = null
        try {
            fis = FileInputStream(from)
            fos = FileOutputStream(to)
            val bytes = ByteArray(1024)
            var len = fis.read(bytes)
            while (len != -1) {
                fos.write(bytes, 0, len)
                len = fis.read(bytes)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fis?.close()
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
