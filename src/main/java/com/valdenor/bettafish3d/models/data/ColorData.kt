/*
 * Holds a color's name and hex string, both nullable and mutable.
 */
package com.valdenor.bettafish3d.models.data

data class ColorData(var name: String?, var hex: String?)
