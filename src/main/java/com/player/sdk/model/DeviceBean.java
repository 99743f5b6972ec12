/*
 * Plain holder for device facts: OS version, maker, model, brand, two identifiers, imsi and a
 * phone number. Every field except imsi is public and mutable.
 */
package com.player.sdk.model;

public final class DeviceBean {

  public String androidVersion;
  public String manufacturer;
  public String model;
  public String brand;
  public String androidId;
  public String deviceId;
  private String imsi;
  public String phoneNumber;

  public DeviceBean() {
  }

  @Override
  public final String toString() {
    // The labels use snake_case (android_version, android_id, device_id, phone_number) instead of
    // the field names, so search logs by these labels.
    final StringBuilder sb = new StringBuilder("DeviceBean{");
    sb.append("\nandroid_version='").append(androidVersion).append('\n');
    sb.append(", manufacturer='").append(manufacturer).append('\n');
    sb.append(", model='").append(model).append('\n');
    sb.append(", brand='").append(brand).append('\n');
    sb.append(", android_id='").append(androidId).append('\n');
    sb.append(", device_id='").append(deviceId).append('\n');
    sb.append(", imsi='").append(imsi).append('\n');
    sb.append(", phone_number='").append(phoneNumber).append('\n');
    sb.append('}');
    return sb.toString();
  }
}
