package com.mivalia.move2.injector.components;

import com.mivalia.move2.events.ConnectionChangeReceiver;
import com.mivalia.move2.injector.ActivityScope;

import dagger.Component;

/**
 * Activity-scoped component that depends on AppComponent alone, with no module. It injects
 * ConnectionChangeReceiver instances.
 */
@ActivityScope
@Component(dependencies = AppComponent.class)
public interface ConnectionChangeReceiverComponent {

    ConnectionChangeReceiver inject(ConnectionChangeReceiver receiver);
}
