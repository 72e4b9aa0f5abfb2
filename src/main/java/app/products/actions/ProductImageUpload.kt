package app.products.actions

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.country.DriveImageHelper
import com.ixsalia.app.IxsaLiaApp

private const val PRODUCT_ID_KEY = "product_id"

/** Queues the upload of a saved product's image to Drive, one unique work per product. */
fun enqueueProductImageUpload(context: Context, productId: Long) {
    val request = OneTimeWorkRequestBuilder<ProductImageUploadWorker>()
        .setInputData(workDataOf(PRODUCT_ID_KEY to productId))
        .build()
    WorkManager.getInstance(context)
        .enqueueUniqueWork("product-image-upload-$productId", ExistingWorkPolicy.REPLACE, request)
}

/** Uploads the product's local image with DriveImageUploader and keeps the Drive file id on the product. */
class ProductImageUploadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val repository = (applicationContext as IxsaLiaApp).repository
        val product = repository.productDao.getProductById(inputData.getLong(PRODUCT_ID_KEY, 0L))
            ?: return Result.failure()
        if (product.localImagePath.isNullOrBlank()) return Result.success()
        return try {
            val fileId = DriveImageHelper.uploadImage(applicationContext, product)
            repository.updateProduct(product.copy(driveFileId = fileId))
            Result.success()
        } catch (e: Exception) {
            Result.retry()
        }
    }
}
