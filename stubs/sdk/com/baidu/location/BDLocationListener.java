// Stand-in for Baidu location's listener (com.baidu.location, native, served by no registry): one method,
// as the app passes it a lambda.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
