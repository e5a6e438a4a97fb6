/*
 * Runs a sale-rate query on a worker thread. It sends the fragment's location, model, registration
 * date and mileage with the given price, result JSON and both factors. The decoded AssessCycleInfo
 * is then handed to SaleRateCallback on the UI thread, and failures show a toast through
 * postToast.
 */
package com.brasalor.fragment;

import com.google.gson.Gson;

import com.brasalor.data.AssessCycleInfo;
import com.brasalor.data.DataLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 成交评估
 */
class SaleRateTask implements Runnable {
    final AssessResultFragment2 fragment;
    final String prePrice;
    final String evalResult;
    final String levelFactor;
    final String colorFactor;
    /**
     * Only SaleRateCallback reads type, where 73 and 70 pick the display.
     */
    final int type;

    SaleRateTask(final AssessResultFragment2 fragment, final String prePrice, final String evalResult, final String levelFactor, final String colorFactor, final int type) {
        this.fragment = fragment;
        this.prePrice = prePrice;
        this.evalResult = evalResult;
        this.levelFactor = levelFactor;
        this.colorFactor = colorFactor;
        this.type = type;
    }

    @Override
    public void run() {
        StringBuilder builder = new StringBuilder("app/SaleRate/calcSaleRate?");
        Map<String, String> params = new HashMap<>();
        params.put("provId", fragment.assessInfo.getProv());
        params.put("cityId", fragment.assessInfo.getCity());
        params.put("modelId", fragment.assessInfo.getModel());
        params.put("regDate", fragment.assessInfo.getRegDate());
        params.put("mileAge", fragment.assessInfo.getMile());
        params.put("prePrice", prePrice);
        params.put("evalResult", evalResult);
        params.put("levelFactor", levelFactor);
        params.put("colorFactor", colorFactor);
        try {
            // If encoding throws, the bare path is requested without parameters.
            builder.append(DataLoader.getPostDataString(params));
        } catch (Exception e) {
        }
        DataLoader.HTTPResult result = fragment.dataLoader.getBaseResult(builder.toString(), null, false);

        if (result.success) {
            try {
                // Parsing into a JSONObject first makes text that is not a JSON object fail into
                // the catch and show a toast, before Gson decodes the same text.
                JSONObject data = new JSONObject(result.data);
                final AssessCycleInfo assessCycleInfo = new Gson().fromJson(result.data, AssessCycleInfo.class);
                fragment.activity.runOnUiThread(new SaleRateCallback(this, assessCycleInfo));
            } catch (Exception e) {
                e.printStackTrace();
                fragment.postToast("网络异常");
            }
        } else {
            fragment.postToast(result.msg);
        }
    }
}
