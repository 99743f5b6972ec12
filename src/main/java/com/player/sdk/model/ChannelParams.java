/*
 * Holds three public, mutable channel strings with no validation. The toString labels differ from
 * the field names (channel_ID, u8OldChannel), and each value is followed by a newline.
 */
package com.player.sdk.model;

public final class ChannelParams {


  public String channelId;
  public String logicChannel;
  public String oldChannel;


  @Override
  public final String toString() {
    final StringBuilder sb = new StringBuilder("ChannelParams{");
    sb.append("\nchannel_ID='").append(channelId).append('\n');
    sb.append(", logicChannel='").append(logicChannel).append('\n');
    sb.append(", u8OldChannel='").append(oldChannel).append('\n');
    sb.append('}');
    return sb.toString();
  }
}
