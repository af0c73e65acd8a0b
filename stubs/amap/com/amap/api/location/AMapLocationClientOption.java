// Stand-in for AMap's location option. The stand-in always reports one high-accuracy fix per
// startLocation, so only the address flag changes what the client does.
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean needAddress = true;

    public enum AMapLocationMode { Hight_Accuracy }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setOnceLocation(boolean once) {
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
