/*
 * Shows a fixed list of message types with their unread counts and opens MessageListActivity for
 * the tapped type. Every onResume fetches the counts again in one request covering all business
 * keys. The reply's per-key records are summed into each type's unread field, and the adapter
 * redraws from the same types list it was given.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brasalor.R;
import com.brasalor.adapter.BaseListAdapter;
import com.brasalor.adapter.holder.ViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.ApiClient;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Message centre: one row per message type with its unread count; a row opens MessageListActivity
 * on that type.
 */
public class MessageActivity extends BaseActivity {

    /** A message type as MessageListActivity knows it: its msg_type, title and business keys. */
    static class MessageType {
        final int type;
        final String title;
        final String[] keys;
        /**
         * Recomputed from zero on each accepted count reply; the row shows it only when above 0.
         */
        int unread;

        MessageType(int type, String title, String... keys) {
            this.type = type;
            this.title = title;
            this.keys = keys;
        }
    }

    private final List<MessageType> types = new ArrayList<MessageType>();
    private BaseListAdapter<MessageType> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setupTitleBarWithRight("消息中心", R.drawable.back, 0);

        // The order of these adds is the row order. The first numbers are the msg_type values
        // MessageListActivity receives, not row positions.
        types.add(new MessageType(0, "系统消息", "SYSTEM_MSG", "USER_COUPON_MSG"));
        types.add(new MessageType(1, "调价消息", "PRICE_MSG"));
        types.add(new MessageType(4, "车源推荐", "TOPIC_MSG"));
        types.add(new MessageType(8, "业务消息", "C2C_MTA_FAIL_MSG", "C2C_MTA_SUCC_MSG", "C2C_VH_HIS_SUCC_MSG", "C2C_VH_HIS_FAIL_MSG"));
        types.add(new MessageType(10, "优选小秘书", "C2C_FAVOR_CAR_EVAL_USER", "C2C_BUY_CAR_EVAL_USER"));

        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new BaseListAdapter<MessageType>(this, types, R.layout.item_message_type) {
            @Override
            public void convert(ViewHolder holder, MessageType item) {
                holder.setText(R.id.tv_type, item.title);
                holder.setText(R.id.tv_unread, String.valueOf(item.unread));
                // A type with no unread messages hides its badge instead of showing 0.
                holder.getView(R.id.tv_unread).setVisibility(item.unread > 0 ? View.VISIBLE : View.GONE);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MessageActivity.this, MessageListActivity.class);
                // position indexes types directly, as the list has no header rows.
                intent.putExtra("msg_type", types.get(position).type);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only on creation, so the counts follow changes
        // made while another screen was shown.
        loadUnreadCounts();
    }

    /** The unread count of every type, from the new-message records. */
    private void loadUnreadCounts() {
        Map<String, String> params = new HashMap<String, String>();
        // Names the same ten keys the types hold; a key added to a type must also be added here,
        // or its count stays 0.
        params.put("business_key", "SYSTEM_MSG,PRICE_MSG,C2C_MTA_SUCC_MSG,C2C_MTA_FAIL_MSG,TOPIC_MSG,C2C_VH_HIS_FAIL_MSG,C2C_VH_HIS_SUCC_MSG,C2C_FAVOR_CAR_EVAL_USER,C2C_BUY_CAR_EVAL_USER,USER_COUPON_MSG");
        ApiClient.postAdForm(false, ApiClient.TYPE_LEGACY, "api/push/get_new_msg_record", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(JsonObject response) {
                        // Only a reply with code "2000" and an object under data is used; anything
                        // else keeps the old counts.
                        if (!response.has("code") || !"2000".equals(response.get("code").getAsString()) || !response.get("data").isJsonObject()) {
                            return;
                        }
                        JsonObject data = response.getAsJsonObject("data");
                        for (MessageType type : types) {
                            type.unread = 0;
                            // Sums unread_num over the type's keys, skipping absent or malformed
                            // records, e.g. type 8 with C2C_MTA_FAIL_MSG at 2 and
                            // C2C_VH_HIS_SUCC_MSG at 3 shows 5.
                            for (String key : type.keys) {
                                JsonElement record = data.get(key);
                                if (record != null && record.isJsonObject() && record.getAsJsonObject().has("unread_num")) {
                                    type.unread += record.getAsJsonObject().get("unread_num").getAsInt();
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
