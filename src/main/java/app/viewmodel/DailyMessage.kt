package app.viewmodel

/** One day of the month view: the repository's daily summary. */
typealias DailyMessage = app.data.dao.DailySummary
