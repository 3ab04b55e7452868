package com.google.firebase.components;

/**
 * A ComponentFactory which uses the passed in item as a value.
 */
public final class c implements ComponentFactory {

  public final Object a;

  public c(Object value) {
    this.a = value;
  }

  /**
   * Returns the constructor's value for any container, after calling Component first.
   */
  @Override
  public final Object create(ComponentContainer container) {
    Component.access$3700(a, container);
    return a;
  }
}
