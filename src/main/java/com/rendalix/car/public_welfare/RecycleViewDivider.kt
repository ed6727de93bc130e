package com.rendalix.car.public_welfare

import android.content.Context
import com.rendalix.car.common.decoration.ColorDividerItemDecoration

/**
 * The lists' divider between vertical rows: the app's ColorDividerItemDecoration of the given
 * height and colour (every caller passes a vertical orientation).
 */
class RecycleViewDivider(context: Context?, orientation: Int, dividerHeight: Int, dividerColor: Int) :
    ColorDividerItemDecoration(dividerHeight, dividerColor)
