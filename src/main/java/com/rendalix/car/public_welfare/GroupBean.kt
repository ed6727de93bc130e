/*
 * Holds six mutable GroupItem lists that Gson fills from matching JSON keys.
 */
package com.rendalix.car.public_welfare

import com.google.gson.annotations.SerializedName

data class GroupBean(
    var all: MutableList<GroupItem>,
    @SerializedName("arr_1")
    var arr1: MutableList<GroupItem>,
    @SerializedName("arr_2")
    var arr2: MutableList<GroupItem>,
    @SerializedName("arr_3")
    var arr3: MutableList<GroupItem>,
    @SerializedName("arr_4")
    var arr4: MutableList<GroupItem>,
    @SerializedName("ajax_lst")
    var ajaxLst: MutableList<GroupItem>
)
