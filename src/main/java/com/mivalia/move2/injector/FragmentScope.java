package com.mivalia.move2.injector;

import javax.inject.Scope;

/**
 * Scope annotation for components that live as long as one fragment.
 */
@Scope
public @interface FragmentScope {
}
