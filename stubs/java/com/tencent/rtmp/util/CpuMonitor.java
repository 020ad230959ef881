/*
 * Stand-in for the Tencent live video SDK: CPU usage monitor, written from NetStatusTask, with only the member
 * it uses. It measures nothing.
 */
package com.tencent.rtmp.util;

public class CpuMonitor {
    public String getUsage() {
        return "0";
    }
}
