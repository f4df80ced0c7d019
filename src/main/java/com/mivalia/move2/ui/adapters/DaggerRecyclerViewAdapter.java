/*
 * Base adapter that runs a subclass's injection against the application-wide component.
 */
package com.mivalia.move2.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.mivalia.move2.App;
import com.mivalia.move2.injector.components.AppComponent;

public abstract class DaggerRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The context argument is unused; the component comes from App.
	 */
	public void initDagger(Context context) {
		initializeInjector(App.getAppComponent());
	}

	protected abstract void initializeInjector(AppComponent appComponent);
}
