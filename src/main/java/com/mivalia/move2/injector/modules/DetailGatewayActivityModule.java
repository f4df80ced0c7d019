/*
 * Dagger module that exposes the DetailGatewayActivity passed to its constructor as an
 * ActivityScope binding.
 */
package com.mivalia.move2.injector.modules;

import com.mivalia.move2.injector.ActivityScope;
import com.mivalia.move2.ui.activities.DetailGatewayActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class DetailGatewayActivityModule {
  /**
   * Written only by the constructor; a null value causes the factory's get() to throw
   * NullPointerException.
   */
  private DetailGatewayActivity mDetailGatewayActivity;

  public DetailGatewayActivityModule(DetailGatewayActivity detailGatewayActivity) {
    this.mDetailGatewayActivity = detailGatewayActivity;
  }

  @Provides
  @ActivityScope
  DetailGatewayActivity provideDetailGatewayActivity() {
    return mDetailGatewayActivity;
  }

}
