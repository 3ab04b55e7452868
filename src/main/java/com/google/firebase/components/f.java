/*
 * Supplies the ComponentRegistrar it was built with: each get() first passes it to a static
 * ComponentRuntime method, then returns that same registrar.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class f implements Provider<ComponentRegistrar> {
  public final ComponentRegistrar a;

  public f(ComponentRegistrar registrar) {
    this.a = registrar;
  }

  @Override
  public final ComponentRegistrar get() {
    ComponentRuntime.access$3300(a);
    return a;
  }
}
