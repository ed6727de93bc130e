// Stand-in for the app-update library (sskj.lee.appupdatelibrary), written for this app.
package sskj.lee.appupdatelibrary

import java.io.Serializable

/**
 * A release the update dialog offers. The app's own version record extends it.
 */
abstract class BaseVersion : Serializable {
    abstract val content: String?
    abstract val url: String?
    abstract val isMustUp: Boolean
    abstract val notifyIcon: Int
    abstract val title: String

    /** Dialog style chosen by the caller. */
    var viewStyle: Int = 0
}
