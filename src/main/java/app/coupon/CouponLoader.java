package app.coupon;

import android.os.Handler;

import com.brasalor.data.CouponInfo;
import com.brasalor.data.DataLoader;
import com.brasalor.util.ThreadUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the pages of the car-friend welfare coupons (or the expired ones) on a worker thread. The
 * result goes to the handler: what 76 with the page as CouponInfo, or what 71 with the error message.
 *
 * The code names no endpoint for this list (catalog jobs.md #129: page and channel); the path below is
 * chosen here in DataLoader's naming and goes through DataLoader's own server switch.
 */
public class CouponLoader {
    private static final String COUPON_LIST = "coupon_authorized/list";

    private DataLoader dataLoader;
    private Handler handler;

    public CouponLoader(DataLoader dataLoader, Handler handler) {
        this.dataLoader = dataLoader;
        this.handler = handler;
    }

    /**
     * 车友福利
     */
    public void loadCouponsAsync(int page) {
        loadAsync(page, null);
    }

    /**
     * 过期福利
     */
    public void loadExpiredCouponsAsync(int page) {
        loadAsync(page, "EXPIRED_COUPON");
    }

    private void loadAsync(final int page, final String channel) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("page", String.valueOf(page));
                if (channel != null) {
                    params.put("channel", channel);
                }
                DataLoader.HTTPResult response = dataLoader.doPost(COUPON_LIST, params);
                if (response.success) {
                    try {
                        CouponInfo couponInfo = new Gson().fromJson(response.data, CouponInfo.class);
                        handler.obtainMessage(76, couponInfo).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.obtainMessage(71, "网络开小差了，请检查网络！").sendToTarget();
                    }
                } else {
                    handler.obtainMessage(71, response.msg).sendToTarget();
                }
            }
        });
    }
}
