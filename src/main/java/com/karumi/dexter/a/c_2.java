/*
 * Holds a permission name and renders it as "Permission name: " followed by that name.
 */
package com.karumi.dexter.a;

public final class c_2 {

  private final String a;

  public c_2(String a) {
    this.a = a;
  }

  @Override public final String toString() {
    StringBuilder sb = new StringBuilder("Permission name: ");
    sb.append(a);
    return sb.toString();
  }
}
