/*
 * Holds project lists decoded from JSON: all, arr_1 through arr_4, and ajax_lst. Each is a mutable
 * list of ProjectItem.
 */
package com.rendalix.car.public_welfare

import com.google.gson.annotations.SerializedName

data class ProjectBean(
    var all: MutableList<ProjectItem>,
    @SerializedName("arr_1") var arr1: MutableList<ProjectItem>,
    @SerializedName("arr_2") var arr2: MutableList<ProjectItem>,
    @SerializedName("arr_3") var arr3: MutableList<ProjectItem>,
    @SerializedName("arr_4") var arr4: MutableList<ProjectItem>,
    @SerializedName("ajax_lst") var ajaxLst: MutableList<ProjectItem>
)
