/*
 * Holds one day's sales amount, cost, profit and item count together.
 */
package app.data.dao

data class DailySummary(val dateString: String, val totalAmount: Double, val totalCost: Double, val profit: Double, val itemCount: Int)
