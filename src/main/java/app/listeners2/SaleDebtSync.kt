package app.listeners2

import android.content.Context
import com.ixsalia.app.data.db.entity.DebtMovement
import com.ixsalia.app.data.db.entity.Sale
import com.ixsalia.app.data.db.entity.SaleItem
import sales.CartItem
import kotlin.math.abs

/**
 * Sincroniza DebtMovement + SaleItems de una venta local con las cantidades
 * que el ViewModel ve en su carrito actual (para detectar cambios).
 */
class SaleDebtSync(
    private val viewModel: SaleViewModel,
    private val cartItems: List<CartItem>,
    private val sale: Sale
) {
    /**
     * localFiado is read before createSale is called below, so it holds the items stored before
     * this save; the deltas depend on that order.
     */
    suspend fun sync() {
        val invoiceNumber = viewModel.invoiceNumber
        val repository = viewModel.repository

        // Cantidades por debtorId que DEBERÍA haber según el carrito del VM
        // (solo items que son fiados: adjustmentType == 3)
        val vmFiado = cartItems
            .filter { it.adjustmentType == 3 && it.debtorId != null && it.quantity > 0.0 }
            .groupBy { it.debtorId!! }
            .mapValues { (_, items) -> items.sumOf { it.quantity } }

        // Cantidades por debtorId que están registradas en la BD local
        // (SaleItems existentes con debtorId para esta venta)
        val localSaleItems = repository.getSaleItems(invoiceNumber)
        // Same filter and grouping as vmFiado, so both maps are keyed and summed alike. For
        // example, local lines of 2.0 and 1.0 for one debtor give 3.0.
        val localFiado = localSaleItems
            .filter { it.adjustmentType == 3 && it.debtorId != null && it.quantity > 0.0 }
            .groupBy { it.debtorId!! }
            .mapValues { (_, items) -> items.sumOf { it.quantity } }

        // Construir el nuevo carrito con los valores actualizados del VM
        val cartTotal = cartItems.sumOf { it.lineTotal() }
        val cartCost = cartItems.sumOf { it.product.purchasePrice * it.quantity }
        val profit = cartTotal - cartCost
        val newSaleItems = cartItems.map { item ->
            SaleItem(
                saleId = sale.id,
                invoiceRef = viewModel.invoiceNumber,
                productId = item.product.id,
                productName = item.product.name,
                purchasePrice = if (item.hasAdjustment()) 0.0 else item.product.purchasePrice,
                sellingPrice = item.product.sellingPrice,
                subtotal = item.lineTotal(),
                quantity = item.quantity,
                adjustmentType = item.adjustmentType,
                debtorId = item.debtorId
            )
        }

        // 1. Guardar la venta con los nuevos SaleItems
        repository.saleDao.createSale(
            viewModel.invoiceNumber,
            cartTotal,
            cartCost,
            profit,
            cartItems.size,
            newSaleItems,
            viewModel.cart.customerName
        )

        // 2. Recalcular DebtMovements para los debtors afectados
        // Para cada debtor que aparezca en local o en VM, calcular la diferencia
        val alldebtorIds = localFiado.keys + vmFiado.keys

        // The device_letter stored in activation_prefs is used as userId, falling back to "A" when
        // the key is absent or null.
        val userId = viewModel.application
            .getSharedPreferences("activation_prefs", Context.MODE_PRIVATE)
            .getString("device_letter", "A") ?: "A"

        // The key union means a debtor dropped from the cart still gets a reversing movement
        // (newQty 0.0), and a newly added debtor gets a first one.
        for (debtorId in alldebtorIds) {
            val oldQty = localFiado[debtorId] ?: 0.0
            val newQty = vmFiado[debtorId] ?: 0.0
            // For example, old 3.0 and new 5.0 give delta 2.0, recorded as debtAmount. Old 3.0 and
            // new 1.0 give -2.0, recorded as paymentAmount 2.0.
            val delta = newQty - oldQty

            // The tolerance absorbs rounding noise from summing doubles, so an unchanged debtor
            // gets no movement.
            if (abs(delta) > 0.001) {
                // Hay cambio en este debtor → ajustar su saldo
                // delta > 0: se fiaron más → sumar deuda
                // delta < 0: se fiaron menos → restar deuda
                if (delta > 0) {
                    repository.insertDebtMovement(
                        DebtMovement(
                            debtorId = debtorId,
                            invoiceRef = viewModel.invoiceNumber,
                            debtAmount = delta,
                            payAmount = 0.0,
                            deviceLetter = userId,
                            timestamp = System.currentTimeMillis()
                        )
                    )
                } else {
                    // Reducir deuda: registrar pago imaginario
                    repository.insertDebtMovement(
                        DebtMovement(
                            debtorId = debtorId,
                            invoiceRef = viewModel.invoiceNumber,
                            debtAmount = 0.0,
                            payAmount = abs(delta),
                            deviceLetter = userId,
                            timestamp = System.currentTimeMillis()
                        )
                    )
                }
            }
        }

        // Notificar al caller que hubo cambios
        viewModel.mutableInvoiceEvent.postValue("invoice_updated")
        // postValue lets this run off the main thread; observers receive both values on the main
        // thread.
        viewModel.mutableSaved.postValue(true)
    }
}
