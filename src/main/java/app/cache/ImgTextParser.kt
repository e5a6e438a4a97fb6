/*
 * Turns a flat JSON object into ImgText items: each key becomes the text, and each string value,
 * after two renames, is resolved to a drawable id through CommonUtils.
 */
package app.cache

import android.content.Context
import com.brasalor.data.ImgText
import com.brasalor.util.CommonUtils
import org.json.JSONException
import org.json.JSONObject

object ImgTextParser {

    @JvmStatic
    fun parseImgTexts(context: Context?, json: String?): MutableList<ImgText> {
        val items = mutableListOf<ImgText>()
        if (context == null || json.isNullOrEmpty()) {
            return items
        }

        try {
            val obj = JSONObject(json)
            val it = obj.keys()
            while (it.hasNext()) {
                val key = it.next()
                var value = obj.getString(key)

                if (value == "phone") {
                    value = "lock"
                }

                if (value == "LEDdd") {
                    value = "leddd"
                }

                items.add(ImgText().apply {
                    text = key
                    img = CommonUtils.getDrawableId(context, value)
                })
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (ignore: Throwable) {
        }

        return items
    }

}
