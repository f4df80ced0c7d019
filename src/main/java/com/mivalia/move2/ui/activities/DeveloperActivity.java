/*
 * Shows the preferences layout with its toolbar as the action bar and puts a DeveloperFragment
 * into content_frame. The Up arrow returns RESULT_OK and closes; every other menu item is reported
 * as unhandled.
 */
package com.mivalia.move2.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.mivalia.move2.R;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerDeveloperActivityComponent;
import com.mivalia.move2.injector.modules.DeveloperActivityModule;
import com.mivalia.move2.ui.fragments.DeveloperFragment;

import javax.inject.Inject;

/**
 * Hosts DeveloperFragment: cloud address, port and app code, and the Bluetooth bridges.
 */
public class DeveloperActivity extends DaggerAppCompatActivity {

    @Inject
    DBManager mDBManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the preferences layout, which provides the toolbar and content_frame used below.
        setContentView(R.layout.activity_preferences);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The fragment is a platform PreferenceFragment, so it goes through getFragmentManager.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, new DeveloperFragment()).commit();

        // The action bar exists only after setSupportActionBar above, so these calls must follow
        // it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(0f);
        toolbar.setTitle(getString(R.string.developer_options));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up reports RESULT_OK whether or not anything was changed in the fragment.
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        // Returns false without calling super, so other menu items are not handled here.
        return false;
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        // Builds this activity's component from AppComponent and its module, then injects
        // mDBManager.
        DaggerDeveloperActivityComponent.builder()
                .appComponent(appComponent)
                .developerActivityModule(new DeveloperActivityModule(this))
                .build()
                .inject(this);
    }
}
