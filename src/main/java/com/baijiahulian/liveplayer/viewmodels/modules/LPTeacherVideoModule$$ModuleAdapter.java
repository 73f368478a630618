/*
 * Tells a Dagger object graph how LPTeacherVideoModule produces LPTeacherVideoViewModel when
 * LPTeacherVideoFragment is injected. getBindings contributes a single provides binding under the
 * view model's class name. During linking, attach requests bindings for the SDK context and the
 * router, global and video view models, and getDependencies hands those same four to the
 * validator. get then calls the module's provideVideoViewModel with a value drawn from each
 * binding.
 */
package com.baijiahulian.liveplayer.viewmodels.modules;

import com.baijiahulian.liveplayer.context.LPSDKContext;
import com.baijiahulian.liveplayer.viewmodels.LPGlobalViewModel;
import com.baijiahulian.liveplayer.viewmodels.LPRouterViewModel;
import com.baijiahulian.liveplayer.viewmodels.LPTeacherVideoViewModel;
import com.baijiahulian.liveplayer.viewmodels.LPVideoViewModel;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

/**
 * A manifest of {@code @Provides} methods for {@link LPTeacherVideoModule}.
 */
public final class LPTeacherVideoModule$$ModuleAdapter extends ModuleAdapter<LPTeacherVideoModule> {
  /**
   * The only entry point this module declares: members injection of the teacher video fragment.
   */
  private static final String[] INJECTS = { "members/com.baijiahulian.liveplayer.fragments.LPTeacherVideoFragment" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public LPTeacherVideoModule$$ModuleAdapter() {
    // Because the module is marked complete, every dependency must resolve from the graph it
    // extends. Because it is not a library, a binding that nothing uses is flagged during
    // validation.
    super(LPTeacherVideoModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/,
        INCLUDES, true /*complete*/, false /*library*/);
  }

  @Override public void getBindings(BindingsGroup bindings, LPTeacherVideoModule module) {
    bindings.contributeProvidesBinding("com.baijiahulian.liveplayer.viewmodels.LPTeacherVideoViewModel", new ProvideVideoViewModelProvidesAdapter(module));
  }

  /** A {@code @Provides} method's link to the implementation in the module. */
  public static final class ProvideVideoViewModelProvidesAdapter extends ProvidesBinding<LPTeacherVideoViewModel> {
    private final LPTeacherVideoModule module;
    private Binding<LPSDKContext> context;
    private Binding<LPRouterViewModel> routerViewModel;
    private Binding<LPGlobalViewModel> globalViewModel;
    private Binding<LPVideoViewModel> videoViewModel;

    public ProvideVideoViewModelProvidesAdapter(LPTeacherVideoModule module) {
      // Passing false for the singleton flag means no instance is cached, so two injections
      // receive two separate view models.
      super("com.baijiahulian.liveplayer.viewmodels.LPTeacherVideoViewModel", false, "com.baijiahulian.liveplayer.viewmodels.modules.LPTeacherVideoModule", "provideVideoViewModel");
      this.module = module;
      setLibrary(false);
    }

    /**
     * Until this runs, every binding field is null, so linking has to finish before any get call.
     */
    @Override public void attach(Linker linker) {
      context = (Binding<LPSDKContext>) linker.requestBinding("com.baijiahulian.liveplayer.context.LPSDKContext", LPTeacherVideoModule.class, getClass().getClassLoader());
      routerViewModel = (Binding<LPRouterViewModel>) linker.requestBinding("com.baijiahulian.liveplayer.viewmodels.LPRouterViewModel", LPTeacherVideoModule.class, getClass().getClassLoader());
      globalViewModel = (Binding<LPGlobalViewModel>) linker.requestBinding("com.baijiahulian.liveplayer.viewmodels.LPGlobalViewModel", LPTeacherVideoModule.class, getClass().getClassLoader());
      videoViewModel = (Binding<LPVideoViewModel>) linker.requestBinding("com.baijiahulian.liveplayer.viewmodels.LPVideoViewModel", LPTeacherVideoModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(routerViewModel);
      getBindings.add(globalViewModel);
      getBindings.add(videoViewModel);
    }

    @Override public LPTeacherVideoViewModel get() {
      // Calls get on each dependency binding every time, so the values passed in reflect whatever
      // those bindings return at this moment.
      return module.provideVideoViewModel(context.get(), routerViewModel.get(), globalViewModel.get(), videoViewModel.get());
    }
  }
}
