// Stand-in for AMap's search exception (com.amap.api.services.core).
package com.amap.api.services.core;

public class AMapException extends Exception {
    public AMapException(String message, Throwable cause) {
        super(message, cause);
    }
}
