package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options: only whether the address is looked up.
 */
public class LocationClientOption {
    boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
