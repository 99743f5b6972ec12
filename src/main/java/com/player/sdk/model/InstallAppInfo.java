/*
 * Pairs an installed app's package name with its display name as public mutable strings, which
 * toString prints one per line.
 */
package com.player.sdk.model;

public final class InstallAppInfo {



  public String packageName;
  public String appName;


  @Override
  public final String toString() {
    final StringBuilder sb = new StringBuilder("InstallAppInfo{");
    sb.append("\npackageName='").append(packageName).append('\n');
    sb.append(", appName='").append(appName).append('\n');
    sb.append('}');
    return sb.toString();
  }

}
