/*
 * Holds one fetched page: a total and that page's mutable rows.
 */
package com.rendalix.car.mine.historical_sharing

data class HistoricalSharing(
        var total: Int,
        var lst: MutableList<HistoricalSharingItem>
)
