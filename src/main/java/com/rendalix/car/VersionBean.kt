/*
 * Holds version data parsed from JSON and exposes it through the BaseVersion properties that the
 * update library reads. SerializedName maps the server's snake_case keys to these fields. The
 * overrides derive the dialog text from description, the download address from lnk, and forced
 * updates from isRequired.
 */
package com.rendalix.car

import com.google.gson.annotations.SerializedName

import sskj.lee.appupdatelibrary.BaseVersion

class VersionBean() : BaseVersion() {
    var id = 0
    var version: String = ""
    var description: String? = null

    @SerializedName("client_type")
    var clientType = 0

    @SerializedName("is_required")
    var isRequired = 0

    @SerializedName("app_name")
    var appName: String? = null

    @SerializedName("update_time")
    var updateTime: String? = null

    @SerializedName("app_size")
    var appSize: String? = null
    var lnk: String? = null
    /**
     * Sets every field at once, for building an instance in code rather than from JSON.
     */
    constructor(id: Int, version: String, description: String, clientType: Int, isRequired: Int, appName: String, updateTime: String, appSize: String, lnk: String) : this() {
        this.id = id
        this.version = version
        this.description = description
        this.clientType = clientType
        this.isRequired = isRequired
        this.appName = appName
        this.updateTime = updateTime
        this.appSize = appSize
        this.lnk = lnk
    }

    override val content: String?
        get() = description

    override val url: String?
        get() = lnk

    override val isMustUp: Boolean
        get() = isRequired == 1

    override val notifyIcon: Int
        get() = R.mipmap.icon_logo

    override val title: String
        get() = "有新版本了"
}
