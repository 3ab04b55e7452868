/*
 * Supplies the ComponentRegistrar it was built with: each get() first passes it to a static
 * ComponentRuntime.Builder method, then returns that same registrar.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class g implements Provider<ComponentRegistrar> {
  public final ComponentRegistrar a;

  public g(ComponentRegistrar registrar) {
    this.a = registrar;
  }

  @Override
  public final ComponentRegistrar get() {
    ComponentRuntime.Builder.access$3300(a);
    return a;
  }
}
