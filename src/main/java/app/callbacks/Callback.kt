package app.callbacks

import com.ixsalia.app.data.db.entity.Product

/** What ProductAdapter calls with the product of a tapped or long-pressed tile. */
typealias Callback = (Product) -> Unit
