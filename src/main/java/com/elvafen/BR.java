/*
 * Integer ids for data-binding properties, matched by name in DataBinderMapperImpl.
 */
package com.elvafen;

public class BR {
  public static final int _all = 0;

  public static final int data = 1;
}
