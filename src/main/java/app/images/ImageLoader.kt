package app.images

import android.content.Context
import android.widget.ImageView
import app.country.DriveImageDownloader
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import kotlinx.coroutines.runBlocking
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream

/** A product's image: its local file, or without one the file of that id on Google Drive. */
object ImageLoader {
    /**
     * A product image stored on Google Drive, loaded by Glide through [DriveImageDownloader]. A new
     * photo is uploaded over the same file id, so the local path it was taken under ([version], new
     * for each photo and synced with the product) keeps Glide's caches from showing the old one.
     */
    data class DriveImage(val fileId: String, val version: String? = null)

    private var registeredOn: Glide? = null

    /** What Glide loads for the product, or null when it has no image. */
    fun resolve(localPath: String?, driveFileId: String?): Any? =
        localPath?.takeIf { it.isNotBlank() && File(it).exists() }
            ?: driveFileId?.takeIf { it.isNotBlank() }?.let { DriveImage(it, localPath) }

    fun load(view: ImageView, localPath: String?, driveFileId: String?) {
        register(view.context)
        Glide.with(view).load(resolve(localPath, driveFileId)).into(view)
    }

    /** Teaches the app's Glide to load a [DriveImage]; ProductAdapter's Glide loads come after a [load] or this. */
    fun register(context: Context) {
        val glide = Glide.get(context)
        if (registeredOn === glide) return
        val appContext = context.applicationContext
        glide.registry.prepend(DriveImage::class.java, InputStream::class.java, object : ModelLoaderFactory<DriveImage, InputStream> {
            override fun build(factory: MultiModelLoaderFactory) = DriveModelLoader(appContext)
            override fun teardown() {}
        })
        registeredOn = glide
    }

    private class DriveModelLoader(private val context: Context) : ModelLoader<DriveImage, InputStream> {
        override fun buildLoadData(model: DriveImage, width: Int, height: Int, options: Options) =
            ModelLoader.LoadData(ObjectKey(model), DriveFetcher(context, model.fileId))

        override fun handles(model: DriveImage) = true
    }

    /** Runs on Glide's source threads: the download blocks there. */
    private class DriveFetcher(private val context: Context, private val fileId: String) : DataFetcher<InputStream> {
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            try {
                val bytes = runBlocking { DriveImageDownloader(context, fileId).download() }
                if (bytes == null) callback.onLoadFailed(IllegalStateException("No Drive image $fileId"))
                else callback.onDataReady(ByteArrayInputStream(bytes))
            } catch (e: Exception) {
                callback.onLoadFailed(e)
            }
        }

        override fun cleanup() {}
        override fun cancel() {}
        override fun getDataClass() = InputStream::class.java
        override fun getDataSource() = DataSource.REMOTE
    }
}
