/*
 * Picker item that displays name and carries a nested AreaBean list, null until assigned.
 */
package com.rendalix.car.home.route

import com.contrarywind.interfaces.IPickerViewData

class CityBean : IPickerViewData {
    override fun getPickerViewText(): String? {
        return name
    }

    var name: String = ""

    var city: MutableList<AreaBean>? = null



}
