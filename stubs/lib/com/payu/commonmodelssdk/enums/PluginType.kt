/*
 * Stand-in for PluginType of the maker's shared models SDK (com.payu.commonmodelssdk), which no
 * registry serves: the bank plugins a host can ask for, each with the name the library keys on.
 */
package com.payu.commonmodelssdk.enums

enum class PluginType(val pluginName: String) {
    HDFC("hdfc"),
    BHIM("bhim")
}
