/*
 * Exposes a push-provider permission name as a compile-time string constant.
 */
package com.garrivan.market;

public final class Manifest {
  public static final class permission {
    public static final String baidu="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.xzw.market.baidu";
  }
}
