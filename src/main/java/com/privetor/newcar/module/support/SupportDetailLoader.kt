/*
 * Fetches one support category's detail and opens either a web page or a second-level list,
 * depending on how many shops it holds. The request is cached, wrapped in BaseModel and filtered
 * on its status while a loading dialog shows. The data is then parsed into SupportDetail with Gson
 * and routed in the subscriber. A response whose status is false is dropped by the filter, so
 * neither screen opens and no toast appears; only errors reach the toast branch.
 */
package com.privetor.newcar.module.support

import android.content.Context
import android.content.Intent
import android.widget.Toast
import app.extensions.applyLoadingDialog
import app.extensions.gson.isWildcard
import app.extensions.gson.removeTypeWildcards
import app.network.HttpRequestUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brasalor.activity.webview.SimpleWebViewActivity
import com.brasalor.component.LoadingDialog
import com.brasalor.data.BaseModel
import com.brasalor.data.support.SupportDetail
import java.lang.reflect.ParameterizedType

object SupportDetailLoader {
    fun loadDetail(categoryNameEn: String?, title: String?, context: Context) {
        val request = HttpRequestUtil.Builder("util/service/detail").apply {
            addParam("category_name_en", categoryNameEn)
            setCache(true)
        }

        request.execute()
            .map { baseModel -> BaseModel(baseModel) }
            .filter { baseModel -> baseModel.status }
            .applyLoadingDialog(LoadingDialog(context))
            .map { baseModel ->
                val data = baseModel.data
                // SupportDetail is not generic, so this token's type is a plain class and the else
                // branch below is the one taken.
                val type = object : TypeToken<SupportDetail>() {}.type
                // Wildcard parameterized types fall back to their raw type
                val rawType = if (type is ParameterizedType && isWildcard(type)) {
                    type.rawType
                } else {
                    removeTypeWildcards(type)
                }
                // Parsing happens after the loading dialog is applied, so a malformed body
                // surfaces as an error in the error callback.
                Gson().fromJson<SupportDetail>(data, rawType)
            }
            .subscribe({ detail ->
                if (detail.total_count == "1" && detail.shop_list.size == 1) {
                    // This branch needs both checks: total_count "1" with two shops in shop_list
                    // still goes to the list screen.
                    Intent(context, SimpleWebViewActivity::class.java)
                        .apply {
                            putExtra("url", detail.shop_list[0].link)
                        }
                        .apply(context::startActivity)
                } else {
                    Intent(context, SupportSecondListActivity::class.java)
                        .apply {
                            // The whole detail is passed as an extra, so SupportDetail must be
                            // serializable or parcelable for the intent.
                            putExtra("service_detail", detail)
                            putExtra("title", title)
                        }
                        .apply(context::startActivity)
                }
            }, { throwable ->
                Toast.makeText(context, "网络开小差！", Toast.LENGTH_SHORT).show()
                // The toast shows a fixed network-error message; the real cause only reaches the
                // log.
                throwable.printStackTrace()
            })
    }
}
