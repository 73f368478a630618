/*
 * Dagger binding that builds LPStudentVideoFragment with a no-argument constructor and fills its
 * injected viewModel field. It then runs the member injection of LPBaseAnimSwitchFragment on the
 * same object. attach must run before get or injectMembers, because both binding fields stay null
 * until the linker resolves them.
 */
package com.baijiahulian.liveplayer.fragments;

import com.baijiahulian.liveplayer.viewmodels.LPStudentVideoViewModel;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class LPStudentVideoFragment$$InjectAdapter extends Binding<LPStudentVideoFragment> {
  private Binding<LPStudentVideoViewModel> viewModel;
  private Binding<LPBaseAnimSwitchFragment> supertype;

  public LPStudentVideoFragment$$InjectAdapter() {
    super("com.baijiahulian.liveplayer.fragments.LPStudentVideoFragment", "members/com.baijiahulian.liveplayer.fragments.LPStudentVideoFragment", false, LPStudentVideoFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    // The view model is looked up by its plain class name. The superclass binding below uses the
    // "members/" key, which injects fields into an existing object.
    viewModel = (Binding<LPStudentVideoViewModel>) linker.requestBinding("com.baijiahulian.liveplayer.viewmodels.LPStudentVideoViewModel", LPStudentVideoFragment.class, getClass().getClassLoader());
    supertype = (Binding<LPBaseAnimSwitchFragment>) linker.requestBinding("members/com.baijiahulian.liveplayer.fragments.LPBaseAnimSwitchFragment", LPStudentVideoFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are listed only as member-injection dependencies, since the fragment has no
    // constructor parameters.
    injectMembersBindings.add(viewModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LPStudentVideoFragment get() {
    LPStudentVideoFragment result = new LPStudentVideoFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LPStudentVideoFragment object) {
    // The fragment's own field is set first, then the superclass fields.
    object.viewModel = viewModel.get();
    supertype.injectMembers(object);
  }
}
