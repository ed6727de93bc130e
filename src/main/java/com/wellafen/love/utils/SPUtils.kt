/*
 * Reads and writes single values in the SharedPreferences file named by Key.FILENAME, choosing the
 * typed accessor from the runtime type of the value or default. put and get pair up: a value that
 * put writes as one type must be read with a default of that same type. clear empties the whole
 * file, then writes the given mobile string back under Contacts.SP_PHONE, so that one entry
 * survives.
 */
package com.wellafen.love.utils

import android.content.Context

import com.rendalix.car.common.Contacts
import com.rendalix.car.common.application.MyApplication

class SPUtils {
    object Key {
        const val FILENAME: String = "SCB"
    }

    companion object {

        /**
         * 添加到SharedPreferences
         */

        fun put(context: Context, key: String, value: Any) {
            val sp = context.getSharedPreferences(Key.FILENAME, Context.MODE_PRIVATE)
            val editor = sp.edit()
            // Unsupported types fall into the empty else branch, so nothing is stored, yet commit
            // still runs.
            when (value) {
                is String -> editor.putString(key, value)
                is Int -> editor.putInt(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Long -> editor.putLong(key,value)
                is Float -> editor.putFloat(key,value)
                is MutableSet<*> ->editor.putStringSet(key,value as MutableSet<String>)
                else -> {
                }
            }
            // commit writes synchronously and blocks until done, unlike the apply used in clear.
            editor.commit()
        }

        /**
         * 从SharedPreferences获取
         */
        
        operator fun get(context: Context, key: String, default: Any): Any? {
            val sp = context.getSharedPreferences(Key.FILENAME, Context.MODE_PRIVATE)
            // A default of a different type than the stored one makes SharedPreferences throw
            // ClassCastException, e.g. get(ctx, k, 0) after put(ctx, k, "a"); an unsupported
            // default type returns null.
            return when (default) {
                is String -> sp.getString(key, default)
                is Int -> sp.getInt(key, default)
                is Boolean -> sp.getBoolean(key, default)
                is Long -> sp.getLong(key, default)
                is Float -> sp.getFloat(key, default)
                is MutableSet<*> -> sp.getStringSet(key, default as MutableSet<String>)
                else -> null
            }
        }


        /**
         * 清空数据
         */
        fun clear(mobile:String) {
            MyApplication.application.let{
                val sp = it.getSharedPreferences(Key.FILENAME, Context.MODE_PRIVATE)
                val editor = sp.edit()
                editor.clear()
                editor.apply()
                // The clear already holds in memory, so this put's commit runs after it and the
                // phone entry is kept.
                put(MyApplication.application, Contacts.SP_PHONE,mobile)
            }
        }
    }
}
