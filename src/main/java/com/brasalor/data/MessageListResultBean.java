/*
 * Wraps a message-list response: a status code string and the messages of one page.
 */
package com.brasalor.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表接口的返回结果
 */
public class MessageListResultBean {
    private String code;
    private List<MessageInfo> data;   ///< 本页消息

    public String getCode() {
        return code;
    }

    /**
     * 本页的消息列表；没有数据时为空列表
     */
    public List<MessageInfo> convertToMessageIngoList() {
        // Builds a new list on each call, so callers may change it without touching data; a null
        // data gives an empty list, never null.
        List<MessageInfo> list = new ArrayList<>();
        if (data != null) {
            list.addAll(data);
        }
        return list;
    }
}
