/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package com.welteza.wwbike;

public final class Manifest {
  public static final class permission {
    public static final String wwbike="getui.permission.GetuiService.com.qusu.wwbike";
  }
}
