/*
 * Holds one contact row: a column index and the contact's name, id and phone number. The index
 * defaults to 0 and the strings to null until a caller assigns them.
 */
package com.player.sdk.model;

public final class PhoneContactsBean {


  public int nameColumnIndex;
  public String contact;
  public String contactId;
  public String phoneNumber;


  public PhoneContactsBean() {

  }


  @Override
  public final String toString() {
    final StringBuilder sb = new StringBuilder("PhoneContactsBean{");
    sb.append("nameFieldColumnIndex=").append(nameColumnIndex).append('\n');
    sb.append(", contact='").append(contact).append('\n');
    sb.append(", ContactId='").append(contactId).append('\n');
    sb.append(", PhoneNumber='").append(phoneNumber).append('\n');
    sb.append('}');
    return sb.toString();
  }
}
