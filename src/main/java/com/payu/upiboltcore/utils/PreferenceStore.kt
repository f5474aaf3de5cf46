package com.payu.upiboltcore.utils

import android.content.Context

/** The library's stored preferences, all kept in [SP_FILE_NAME]. */
internal object PreferenceStore {

    /** Removes every stored value: the registered mobile, device and app ids, and the token. */
    fun clearPreferences(context: Context) {
        // apply() writes to disk in the background; the in-memory values are cleared at once.
        context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply()
    }
}
