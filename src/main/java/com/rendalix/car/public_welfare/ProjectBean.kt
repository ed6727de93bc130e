package com.rendalix.car.public_welfare

import com.google.gson.annotations.SerializedName

data class ProjectBean(
    var all:List<ProjectItem>,
    @SerializedName("arr_1") var arr1:List<ProjectItem>,
    @SerializedName("arr_2") var arr2:List<ProjectItem>,
    @SerializedName("arr_3") var arr3:List<ProjectItem>,
    @SerializedName("arr_4") var arr4:List<ProjectItem>,
    @SerializedName("ajax_lst") var ajaxLst:List<ProjectItem>
)
