/*
 * Shows a fixed list of permission groups, each row reporting whether every Android permission in
 * its group is currently granted and sending the user to the system app-details screen to change
 * it. The lazily built adapter binds each PermissionItem to a row with its title, its description
 * followed by a link to a server-hosted detail page, and a status action whose text and color come
 * from hasPermissions. onResume calls notifyDataSetChanged, so the rows bind again and check the
 * grants again after the user returns from system settings.
 */
package com.privetor.newcar.module.settings

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.extensions.getColorCompat
import app.ui.link.LinkSpan
import app.cache.RichTextBuilder

import com.brasalor.activity.BaseActivity
import com.brasalor.activity.R
import com.brasalor.adapter.ItemAdapter
import com.brasalor.adapter.holder.ItemBinder
import com.brasalor.adapter.holder.ViewHolder
import com.brasalor.component.DrawableTextView
import com.brasalor.data.DataLoader

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor

class PermissionActivity : BaseActivity() {

    /**
     * The order of this list is the row order. The second constructor argument is the type query
     * parameter sent to the detail page, not a position.
     */
    private val permissions = arrayListOf(
        PermissionItem("根据您当前位置快速匹配及填写位置信息",
            "2",
            "允许汽车报价访问位置信息权限",
            "位置信息",
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
        ),
        PermissionItem("用于快速拍摄、扫描获取对应业务信息",
            "3",
            "允许汽车报价访问相机权限",
            "相机", arrayOf(Manifest.permission.CAMERA)
        ),
        PermissionItem("用于应用信息的储存和读取",
            "5",
            "允许汽车报价访问存储权限",
            "存储", arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ),
        PermissionItem("使您可以通过应用拨打电话",
            "6",
            "允许汽车报价访问电话权限",
            "电话", arrayOf(Manifest.permission.READ_PHONE_STATE)
        ))


    private val adapter by lazy {

        ItemAdapter<PermissionItem>(this@PermissionActivity).apply {
            setItemLayout(R.layout.vitem_permission)
            setItemBinder(object : ItemBinder<PermissionItem> {
                override fun bind(holder: ViewHolder, item: PermissionItem) {
                    holder.setText(R.id.store_name, item.title)
                    // For the camera row this gives .../newCarSystemRight?type=3&title= followed
                    // by that row's label.
                    val targetUrl =
                        "${DataLoader.getServerURL()}/h5pages/H5pages/newCarSystemRight?type=${item.type}&title=${item.label}"

                    val jumpTxt = RichTextBuilder()
                    jumpTxt.appendText(item.description + "  ")
                    jumpTxt.appendSpans(
                        "查看详情 >",
                        LinkSpan(this@PermissionActivity, targetUrl)
                    )
                    jumpTxt.bindToView(holder.findView<TextView>(R.id.store_desc))

                    // A group counts as granted only when every permission in it is granted, so
                    // the location row shows as not allowed if either the fine or the coarse
                    // permission is denied.
                    val granted = hasPermissions(item.permissions)
                    val action = holder.findView<DrawableTextView>(R.id.action)
                    if (granted) {
                        action.text = "已允许"
                        action.textColor = this@PermissionActivity.getColorCompat(R.color.main)
                    } else {
                        action.text = "设置"
                        action.textColor = this@PermissionActivity.getColorCompat(R.color.R4)
                    }
                    // The tap opens settings in both states, so an allowed permission can also be
                    // revoked from there.
                    action.onClick {
                        openAppSettings(this@PermissionActivity)
                    }
                }

            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)
        findViewById<TextView>(R.id.title).text = "系统权限"
        findViewById<ImageButton>(R.id.close).apply {
            setImageResource(R.mipmap.ic_close)
            setOnClickListener {
                finish()
            }
        }

        findViewById<RecyclerView>(R.id.rv_permission).setAdapter(adapter)
        adapter.setItems(permissions)
    }

    override fun onResume() {
        super.onResume()
        adapter.notifyDataSetChanged()
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start succeed even from a non-activity context. If starting
     * the activity throws, the exception is caught and a short toast is shown instead. With a null
     * context nothing happens.
     */
    private fun openAppSettings(context: Context?) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.parse("package:" + context?.packageName)
        try {
            context?.startActivity(intent)
        } catch (e: Exception) {
            if (context != null) {
                Toast.makeText(context, "找不到设置页，请手动去开启通知", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Returns true for an empty array because the loop never runs. Otherwise it returns false at
     * the first permission that is not granted.
     */
    private fun hasPermissions(perms: Array<String>): Boolean {
        for (perm in perms) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    perm
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }


    /**
     * A plain class, not a data class, so two items compare equal only when they are the same
     * instance.
     */
    class PermissionItem(
        val description: String?,
        val type: String?,
        val title: String?,
        val label: String?,
        val permissions: Array<String>
    )
}
