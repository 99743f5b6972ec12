/*
 * Carries four public identifier strings, oaId, aaId, vaId and udid. DataRequest reads fields with
 * these names from SdkManager's deceiveParams and uses "" for any null or empty value.
 */
package com.player.sdk.model;

public final class DeceiveParams {

  public String oaId;
  public String aaId;
  public String vaId;
  public String udid;


  @Override
  public final String toString() {
    final StringBuilder sb = new StringBuilder("DeceiveParams{");
    sb.append("\nOAid='").append(oaId).append('\n');
    sb.append(", AAid='").append(aaId).append('\n');
    sb.append(", VAid='").append(vaId).append('\n');
    sb.append(", Udid='").append(udid).append('\n');
    sb.append('}');
    return sb.toString();
  }
}
