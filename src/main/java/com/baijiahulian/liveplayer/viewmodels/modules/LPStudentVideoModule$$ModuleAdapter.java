/*
 * Registers with a Dagger object graph how LPStudentVideoModule supplies LPStudentVideoViewModel
 * for members injection of LPStudentVideoFragment. getBindings adds one provides binding keyed by
 * the view model's class name. The linker then calls attach to look up the four dependency
 * bindings, and getDependencies reports them for graph validation. Each get call reads the current
 * values from those bindings and passes them to the module's provideVideoViewModel.
 */
package com.baijiahulian.liveplayer.viewmodels.modules;

import com.baijiahulian.liveplayer.context.LPSDKContext;
import com.baijiahulian.liveplayer.viewmodels.LPGlobalViewModel;
import com.baijiahulian.liveplayer.viewmodels.LPRouterViewModel;
import com.baijiahulian.liveplayer.viewmodels.LPStudentVideoViewModel;
import com.baijiahulian.liveplayer.viewmodels.LPVideoViewModel;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

/**
 * A manifest of {@code @Provides} methods for {@link LPStudentVideoModule}.
 */
public final class LPStudentVideoModule$$ModuleAdapter extends ModuleAdapter<LPStudentVideoModule> {
  /**
   * The members-injection key for the fragment. It is the only entry point this module declares.
   */
  private static final String[] INJECTS = { "members/com.baijiahulian.liveplayer.fragments.LPStudentVideoFragment" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public LPStudentVideoModule$$ModuleAdapter() {
    // complete set to true makes graph validation require every dependency of these bindings to
    // resolve, here from the graph this module is added to. library set to false lets validation
    // report any binding that goes unused.
    super(LPStudentVideoModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/,
        INCLUDES, true /*complete*/, false /*library*/);
  }

  @Override public void getBindings(BindingsGroup bindings, LPStudentVideoModule module) {
    bindings.contributeProvidesBinding("com.baijiahulian.liveplayer.viewmodels.LPStudentVideoViewModel", new ProvideVideoViewModelProvidesAdapter(module));
  }

  /** A {@code @Provides} method's link to the implementation in the module. */
  public static final class ProvideVideoViewModelProvidesAdapter extends ProvidesBinding<LPStudentVideoViewModel> {
    private final LPStudentVideoModule module;
    private Binding<LPSDKContext> context;
    private Binding<LPRouterViewModel> routerViewModel;
    private Binding<LPGlobalViewModel> globalViewModel;
    private Binding<LPVideoViewModel> videoViewModel;

    public ProvideVideoViewModelProvidesAdapter(LPStudentVideoModule module) {
      // The second argument, false, marks the binding as not a singleton, so every get call builds
      // a new view model instead of reusing one.
      super("com.baijiahulian.liveplayer.viewmodels.LPStudentVideoViewModel", false, "com.baijiahulian.liveplayer.viewmodels.modules.LPStudentVideoModule", "provideVideoViewModel");
      this.module = module;
      setLibrary(false);
    }

    /**
     * The four binding fields stay null until the linker runs this, so get must not be called
     * before linking.
     */
    @Override public void attach(Linker linker) {
      context = (Binding<LPSDKContext>) linker.requestBinding("com.baijiahulian.liveplayer.context.LPSDKContext", LPStudentVideoModule.class, getClass().getClassLoader());
      routerViewModel = (Binding<LPRouterViewModel>) linker.requestBinding("com.baijiahulian.liveplayer.viewmodels.LPRouterViewModel", LPStudentVideoModule.class, getClass().getClassLoader());
      globalViewModel = (Binding<LPGlobalViewModel>) linker.requestBinding("com.baijiahulian.liveplayer.viewmodels.LPGlobalViewModel", LPStudentVideoModule.class, getClass().getClassLoader());
      videoViewModel = (Binding<LPVideoViewModel>) linker.requestBinding("com.baijiahulian.liveplayer.viewmodels.LPVideoViewModel", LPStudentVideoModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(routerViewModel);
      getBindings.add(globalViewModel);
      getBindings.add(videoViewModel);
    }

    @Override public LPStudentVideoViewModel get() {
      // Each dependency is fetched again from its binding on every call and passed in the order
      // that provideVideoViewModel declares its parameters.
      return module.provideVideoViewModel(context.get(), routerViewModel.get(), globalViewModel.get(), videoViewModel.get());
    }
  }
}
