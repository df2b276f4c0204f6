/*
 * Renders every page of a PDF into bitmaps and stacks them in a vertical scrolling list. The file
 * is the given path, or else a file in cacheDir named by the fileName extra or document.pdf. It is
 * downloaded only when absent, so a cached copy is reused. Download and rendering run on an io
 * thread and the views are added on the main thread. Failures are logged and shown as a toast.
 */
package galsatia.pgs.com.galsatia.features.pdf.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast
import com.appex.vivid.R
import galsatia.pgs.com.galsatia.components.base.inject.BaseActivity
import galsatia.pgs.com.galsatia.components.network.retrofit.NetworkClient
import galsatia.pgs.com.galsatia.data.observer.BaseSingleObserver
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/** Shows the pages of a PDF from its local file, downloaded first when the file is absent. */
class MainPdfActivity : BaseActivity() {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(TITLE_KEY)
        val pagesLayout = LinearLayout(this)
        pagesLayout.orientation = LinearLayout.VERTICAL
        // The ScrollView holds one vertical LinearLayout, which receives one ImageView per page.
        setContentView(ScrollView(this).apply { addView(pagesLayout) })

        val url = intent.getStringExtra(URL_KEY)
        val file = intent.getStringExtra(FILE_PATH_KEY)?.let { File(it) }
                ?: File(cacheDir, intent.getStringExtra(FILE_NAME_KEY) ?: "document.pdf")
        Single.fromCallable {
            if (!file.exists()) {
                // Creates missing parent folders so the download has a place to write the file.
                file.parentFile?.mkdirs()
                NetworkClient.getInstance(this).downloadFile(url, file)
            }
            renderPages(file)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSingleObserver<List<Bitmap>>() {
                    override fun onSuccess(t: List<Bitmap>) {
                        for (page in t) {
                            // Pages are added in render order, so the first page is on top.
                            pagesLayout.addView(ImageView(this@MainPdfActivity).apply {
                                // adjustViewBounds keeps each page's aspect ratio when the view
                                // scales it.
                                adjustViewBounds = true
                                setImageBitmap(page)
                            })
                        }
                    }

                    override fun onError(e: Throwable) {
                        // super logs the error before the toast is shown.
                        super.onError(e)
                        Toast.makeText(this@MainPdfActivity, getString(R.string.pdf_error), Toast.LENGTH_SHORT).show()
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }

    private fun renderPages(file: File): List<Bitmap> {
        val pages = ArrayList<Bitmap>()
        // PdfRenderer takes ownership of the descriptor and closes it when use closes the
        // renderer.
        PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)).use { renderer ->
            for (i in 0 until renderer.pageCount) {
                // PdfRenderer allows only one open page at a time, and use closes each page before
                // the next openPage.
                renderer.openPage(i).use { page ->
                    val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
                    // The bitmap takes the page size in points, for example 595 by 842 for A4,
                    // which is about 2 MB in ARGB_8888. A new bitmap is transparent and render
                    // draws over its pixels, so the white fill gives the page its background.
                    bitmap.eraseColor(Color.WHITE)
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    pages.add(bitmap)
                }
            }
        }
        return pages
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops a pending load from adding views to a destroyed activity.
        disposables.dispose()
    }

    companion object {
        private const val TITLE_KEY = "TITLE_KEY"
        private const val FILE_NAME_KEY = "FILE_NAME_KEY"
        private const val URL_KEY = "URL_KEY"
        private const val FILE_PATH_KEY = "FILE_PATH_KEY"

        fun start(context: Context, title: String?, fileName: String?, url: String?, filePath: String?) {
            context.startActivity(Intent(context, MainPdfActivity::class.java)
                    .putExtra(TITLE_KEY, title)
                    .putExtra(FILE_NAME_KEY, fileName)
                    .putExtra(URL_KEY, url)
                    .putExtra(FILE_PATH_KEY, filePath))
        }
    }
}
