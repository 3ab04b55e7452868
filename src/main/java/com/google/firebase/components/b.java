package com.google.firebase.components;

/**
 * A ComponentFactory which uses the same value every time it is created.
 */
public final class b implements ComponentFactory {

  public final Object a;

  public b(Object value) {
    this.a = value;
  }

  /**
   * Same value for every container, returned after the static Component call.
   */
  @Override
  public final Object create(ComponentContainer container) {
    Component.access$3400(a, container);
    return a;
  }
}
