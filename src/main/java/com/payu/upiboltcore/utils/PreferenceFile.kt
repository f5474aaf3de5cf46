/*
 * Names the shared-preferences file that Utils uses for every plain and encrypted value.
 */
package com.payu.upiboltcore.utils

internal const val SP_FILE_NAME = "PayUPluginSP"
