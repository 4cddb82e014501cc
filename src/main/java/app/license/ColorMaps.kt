/*
 * Loads a raw JSON resource once, at construction, into a map from fish type to a list of
 * ColorData, then returns each type's color names and parsed color ints as arrays in the same
 * order.
 */
package app.license

import android.content.Context
import android.graphics.Color
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valdenor.bettafish3d.free.R
import com.valdenor.bettafish3d.models.data.ColorData
import utils.ResourceUtils

class ColorMaps(private val context: Context) {
    /**
     * Para realizar el mapeo de colores
     */
    private var colorMaps: Map<String, List<ColorData>>

    init {
        val json = ResourceUtils.readRawText(context, R.raw.background_color_maps)
        val colorMapTypeToken = object : TypeToken<Map<String, List<ColorData>>>() {}.type

        colorMaps = Gson().fromJson(json, colorMapTypeToken)
    }

    /**
     * An unknown fish type gives an empty array, and an entry with a null name throws.
     */
    fun getColorNames(fishType: String) = (colorMaps[fishType]?.map { colorMap -> colorMap.name!! } ?: emptyList()).toTypedArray()

    /**
     * Color.parseColor turns "#FF0000" into 0xFFFF0000 and throws on a malformed hex string.
     */
    fun getColorValues(fishType: String) = (colorMaps[fishType]?.map { colorMap -> Color.parseColor(colorMap.hex) } ?: emptyList()).toIntArray()
}
