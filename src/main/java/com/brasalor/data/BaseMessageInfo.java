/*
 * Mutable holder of six String values for one message record, each with a getter and a setter that
 * store the value unchanged.
 */
package com.brasalor.data;

public class BaseMessageInfo
{
    private String content;
    private String create_time;
    /**
     * The three count fields are text, not ints, so summing or comparing them needs parsing; each
     * is null until set.
     */
    private String deleted_num;
    private String readed_num;
    private String record_id;
    private String unread_num;

    public String getContent() {
        return this.content;
    }

    public String getCreate_time() {
        return this.create_time;
    }

    public String getDeleted_num() {
        return this.deleted_num;
    }

    public String getReaded_num() {
        return this.readed_num;
    }

    public String getRecord_id() {
        return this.record_id;
    }

    public String getUnread_num() {
        return this.unread_num;
    }

    public void setContent(String paramString)
    {
        this.content = paramString;
    }

    public void setCreate_time(String paramString)
    {
        this.create_time = paramString;
    }

    public void setDeleted_num(String paramString)
    {
        this.deleted_num = paramString;
    }

    public void setReaded_num(String paramString)
    {
        this.readed_num = paramString;
    }

    public void setRecord_id(String paramString)
    {
        this.record_id = paramString;
    }

    public void setUnread_num(String paramString)
    {
        this.unread_num = paramString;
    }
}
