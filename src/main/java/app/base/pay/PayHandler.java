package app.base.pay;

import android.app.Activity;

import com.brasalor.data.PayInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Starts an Alipay or WeChat payment for an order the server has created.
 *
 * Neither payment SDK is part of this build (Alipay is not available and WeChat is a stand-in that is
 * not installed), so here every payment answers unpaid: startAlipay reports onFailed at once, and
 * startWeChat opens nothing, so no WeChat result ever arrives and the order stays unpaid.
 */
public class PayHandler {

    /**
     * Outcome of an Alipay payment.
     */
    public interface PayCallback {
        void onSuccess();

        void onFailed();
    }

    /**
     * 支付宝支付。No Alipay SDK here: the payment is reported as failed (unpaid).
     */
    public static void startAlipay(Activity activity, PayInfo payInfo, PayCallback callback) {
        if (callback != null) {
            callback.onFailed();
        }
    }

    /**
     * 微信支付。payData is the server's WeChat prepay JSON. WeChat is not installed here, so nothing is
     * opened and the order stays unpaid; the caller's result query finds it unpaid.
     */
    public static void startWeChat(Activity activity, String payData, IWXAPI api) {
    }
}
