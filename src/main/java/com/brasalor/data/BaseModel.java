/*
 * Parses a JSON response string into a success flag, a data string and a message, accepting
 * several key layouts. trueStatus then reports the flag and, on failure, shows the message as a
 * short toast.
 */
package com.brasalor.data;

import app.extensions.ToastKt;

import android.content.Context;

import com.brasalor.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel
{
    public String data;
    public String msg;
    public boolean status;

    public BaseModel(String paramString)
    {
        // If parsing fails, the empty object stays, every lookup below throws and is caught, and
        // the result is status false, data null and msg "".
        JSONObject result = new JSONObject();
        try
        {
            result = new JSONObject(paramString);
        } catch (JSONException localJSONException) {
        }
        int status = -1;
        try {
            status = result.getInt("status");
        } catch (JSONException ee) {
            try {
                status = result.getInt("code");
            } catch (JSONException localException) {
            }
        }
        // Example: {"code":2000} gives true and {"status":0} gives false; {"status":true} fails
        // both int reads, keeps -1, and falls through to getBoolean, giving true.
        if ((status == 1) || (status == 2000))
            this.status = true;
        else if (status == 0)
            this.status = false;
        else {
            try {
                this.status = result.getBoolean("status");
            } catch (JSONException localJSONException) {
            }
        }
        try {
            this.data = result.getString("data");
        } catch (JSONException localJSONException) {
        }
        try {
            this.msg = result.getString("msg");
        } catch (JSONException localJSONException) {
            this.msg = "";
        }
        // The message falls back from msg to message to error, keeping the first non-empty one.
        if (CommonUtils.isNullOrEmpty(this.msg)) {
            try {
                this.msg = result.getString("message");
            } catch (JSONException localJSONException) {
                this.msg = "";
            }
        }
        if (CommonUtils.isNullOrEmpty(this.msg))
            try {
                this.msg = result.getString("error");
            }
            catch (JSONException localJSONException) {
                this.msg = "";
            }
    }

    public boolean trueStatus(Context paramActivity)
    {
        boolean bool;
        if (this.status) {
            bool = true;
        } else {
            bool = false;
            // A false status shows msg, which may be empty, as a short toast before false is
            // returned.
            ToastKt.showToastShort(paramActivity, this.msg);
        }

        return bool;
    }
}
