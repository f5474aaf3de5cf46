/*
 * A menu entry with id, name, order and status, all kept as strings and parsed from JSON by the
 * companion factory, whose key constants name the JSON fields.
 */
package com.payu.upiboltcore.models

import org.json.JSONObject

data class CustomerMenu(val id: String, val name: String, val order: String, val status: String) {

    companion object {
        const val ID = "id"
        const val NAME = "name"
        const val ORDER = "order"
        const val STATUS = "status"

        /**
         * No key is required, because optString turns each absent key into "", which fits the
         * non-null String properties.
         */
        fun getCustomerMenuFromJSON(jsonObject: JSONObject): CustomerMenu {
            val id: String = jsonObject.optString(ID)
            val name: String = jsonObject.optString(NAME)
            val order: String = jsonObject.optString(ORDER)
            val status: String = jsonObject.optString(STATUS)

            return CustomerMenu(
                id = id,
                name = name,
                order = order,
                status = status
            )
        }
    }

}
