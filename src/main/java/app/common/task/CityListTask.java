package app.common.task;

import android.content.Context;
import android.os.Handler;

import com.brasalor.data.DataLoader;
import com.brasalor.data.RestResult;

/**
 * Loads the cities where selling a car is offered. Run on a worker thread; the result goes to the
 * handler: what 28 with the List&lt;CityInfo&gt;, or what 0 with the error message.
 */
public class CityListTask implements Runnable {
    private Context context;
    private Handler handler;

    public CityListTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        RestResult result = DataLoader.getInstance(context).getSellEnabledCityList();
        if (result.isSuccess()) {
            handler.obtainMessage(28, result.getData()).sendToTarget();
        } else {
            handler.obtainMessage(0, result.getMessage()).sendToTarget();
        }
    }
}
