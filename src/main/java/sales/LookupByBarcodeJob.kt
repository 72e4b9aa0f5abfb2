package sales

class LookupByBarcodeJob(
    private val viewModel: SalesViewModel,
    private val barcode: String,
) {
    suspend fun invoke() {
        // A blank barcode skips the database and, like an unknown one, is posted to lastError.
        val product = if (barcode.isBlank()) {
            null
        } else {
            viewModel.repository.productDao.getProductByBarcode(barcode)
        }
        if (product != null) {
            viewModel.addProductToCart(product)
        } else {
            viewModel.lastError.postValue(barcode)
        }
    }
}
