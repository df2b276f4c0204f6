/*
 * Displays one image that fills the screen. start puts the title, URL and an optional file path
 * into the intent. onCreate loads the bitmap on an io thread, downloading into the cache when the
 * file is absent, then sets it on the main thread. The subscription is kept in disposables and
 * disposed in onDestroy.
 */
package galsatia.pgs.com.galsatia.features.maps.view.activity.image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import galsatia.pgs.com.galsatia.components.base.inject.BaseActivity
import galsatia.pgs.com.galsatia.components.network.retrofit.NetworkClient
import galsatia.pgs.com.galsatia.data.observer.BaseSingleObserver
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/** Shows an image from its local file when there is one, else downloaded from its URL. */
class ImageActivity : BaseActivity() {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(TITLE_KEY)
        val imageView = ImageView(this)
        setContentView(imageView)

        val imageUrl = intent.getStringExtra(IMAGE_URL_KEY)
        val filePath = intent.getStringExtra(FILE_PATH_KEY)
        Single.fromCallable {
            // A given path is used only if that file exists. Otherwise the cache file's name comes
            // from the URL's hashCode; for example, "abc" gives image_96354.
            var file = filePath?.let { File(it) }
            if (file == null || !file.exists()) {
                file = File(cacheDir, "image_" + imageUrl.hashCode())
                NetworkClient.getInstance(this).downloadFile(imageUrl, file)
            }
            // decodeFile returns null for an unreadable file, and fromCallable turns that null
            // into a call to onError, which only logs.
            BitmapFactory.decodeFile(file.path)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSingleObserver<Bitmap>() {
                    override fun onSuccess(t: Bitmap) = imageView.setImageBitmap(t)

                    // Keeping the Disposable lets onDestroy cancel the load, so onSuccess does not
                    // run on a destroyed activity.
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    companion object {
        private const val TITLE_KEY = "TITLE_KEY"
        private const val IMAGE_URL_KEY = "IMAGE_URL_KEY"
        private const val FILE_PATH_KEY = "FILE_PATH_KEY"

        fun start(context: Context, title: String?, imageUrl: String?, filePath: String? = null) {
            context.startActivity(Intent(context, ImageActivity::class.java)
                    .putExtra(TITLE_KEY, title)
                    .putExtra(IMAGE_URL_KEY, imageUrl)
                    .putExtra(FILE_PATH_KEY, filePath))
        }
    }
}
