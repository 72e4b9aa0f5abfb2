package adapters

/** The reports' sale list: CartAndSalesAdapter in its sale-history mode. */
typealias SaleDetailAdapter = app.debt.CartAndSalesAdapter
