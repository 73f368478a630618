/*
 * Registers the four objects of LPContextModule with Dagger 1. getBindings adds one provides
 * binding for each type key, and each binding's get calls back into the module instance it is
 * handed, so the graph always gets that module's single session and view models. The keys are
 * fully qualified class names, which must match the types the injecting classes ask for.
 */
package com.baijiahulian.liveplayer.context;

import com.baijiahulian.liveplayer.viewmodels.LPGlobalViewModel;
import com.baijiahulian.liveplayer.viewmodels.LPRouterViewModel;
import com.baijiahulian.liveplayer.viewmodels.LPVideoViewModel;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

/**
 * A manifest of {@code @Provides} methods for {@link LPContextModule}, in the form Dagger 1's code
 * generation gives (the build runs no annotation processing). Dagger 1 loads it by name when the
 * room's graph is created.
 */
public final class LPContextModule$$ModuleAdapter extends ModuleAdapter<LPContextModule> {
  /**
   * There are no entry points or static injections here: the module only provides, and the panels
   * are injected through the graph extended with plus.
   */
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public LPContextModule$$ModuleAdapter() {
    // library true allows bindings that nothing here injects, and complete false lets this module
    // be validated without all of its dependencies, since the panel modules are added onto its
    // graph later.
    super(LPContextModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/,
        INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override public void getBindings(BindingsGroup bindings, final LPContextModule module) {
    // The false argument marks the binding as not singleton; no caching is needed because each get
    // returns the same module field.
    bindings.contributeProvidesBinding("com.baijiahulian.liveplayer.context.LPSDKContext",
        new ProvidesBinding<LPSDKContext>("com.baijiahulian.liveplayer.context.LPSDKContext", false, "com.baijiahulian.liveplayer.context.LPContextModule", "provideSDKContext") {
          @Override public LPSDKContext get() {
            return module.provideSDKContext();
          }
        });
    bindings.contributeProvidesBinding("com.baijiahulian.liveplayer.viewmodels.LPRouterViewModel",
        new ProvidesBinding<LPRouterViewModel>("com.baijiahulian.liveplayer.viewmodels.LPRouterViewModel", false, "com.baijiahulian.liveplayer.context.LPContextModule", "provideRouterViewModel") {
          @Override public LPRouterViewModel get() {
            return module.provideRouterViewModel();
          }
        });
    bindings.contributeProvidesBinding("com.baijiahulian.liveplayer.viewmodels.LPGlobalViewModel",
        new ProvidesBinding<LPGlobalViewModel>("com.baijiahulian.liveplayer.viewmodels.LPGlobalViewModel", false, "com.baijiahulian.liveplayer.context.LPContextModule", "provideGlobalViewModel") {
          @Override public LPGlobalViewModel get() {
            return module.provideGlobalViewModel();
          }
        });
    bindings.contributeProvidesBinding("com.baijiahulian.liveplayer.viewmodels.LPVideoViewModel",
        new ProvidesBinding<LPVideoViewModel>("com.baijiahulian.liveplayer.viewmodels.LPVideoViewModel", false, "com.baijiahulian.liveplayer.context.LPContextModule", "provideVideoViewModel") {
          @Override public LPVideoViewModel get() {
            return module.provideVideoViewModel();
          }
        });
  }
}
