/*
 * Sets up the Router in one call. registerAll gives it the native-scheme prefix, installs
 * DefaultRouteHandler as the fallback, and maps five names: three to ActivityRoute screens and one
 * each to CityPickerRoute and CarSelectorRoute. These mappings exist only once registerAll has
 * run.
 */
package app.web.route

import app.h5.picker.ActivityRoute
import app.h5.picker.CarSelectorRoute
import app.h5.picker.CityPickerRoute
import app.h5.picker.Router
import com.privetor.newcar.module.new_car.NewCarListActivity
import com.privetor.newcar.module.new_car.NewCarSaleDetailActivity
import com.brasalor.activity.SellCarActivity

object NativeRoutes {

    fun registerAll(){
        Router.builder().apply {
            //所有的路由都使用一个前缀区分
            prefix("exampleapp://open/native/")
            //所有无法找到的路由请求交给这个处理器处理
            setDefaultHandler(
                DefaultRouteHandler()
            )
            //具体路由内容
            register("sell_my_car",ActivityRoute(SellCarActivity::class.java,"卖车页-单独act"))
            register("city_selector",CityPickerRoute())
            register("vehicle_model_selector",CarSelectorRoute())
            register("newCarDetail",ActivityRoute(NewCarSaleDetailActivity::class.java,"特价新车详情页"))
            register("lowest_price_new_car",ActivityRoute(NewCarListActivity::class.java,"特价新车列表页"))
        }
    }

}
