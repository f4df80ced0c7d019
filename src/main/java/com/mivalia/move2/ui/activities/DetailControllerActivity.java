/*
 * Loads the controller from the injected DBManager using the id in EXTRA_DEVICE, fills the toolbar
 * title, the name field and the uuid label, and on Save writes the edited name back before
 * closing. One Controller object is loaded in onCreate and is both edited and saved.
 */
package com.mivalia.move2.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivalia.move2.R;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Controller;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerDetailControllerActivityComponent;
import com.mivalia.move2.injector.modules.DetailControllerActivityModule;

import javax.inject.Inject;

/**
 * Shows a controller of the current place, given by its mesh id in EXTRA_DEVICE, and renames it.
 * The result is always OK: the controller is stored already, so the caller reloads it.
 */
public class DetailControllerActivity extends DaggerAppCompatActivity {

    public static final String EXTRA_DEVICE = "EXTRA_DEVICE";
    /**
     * Filled by the component built in initializeInjector; used for both the load and the save.
     */
    @Inject
    DBManager mDBManager;
    /**
     * Loaded once in onCreate; the Save button mutates and stores this same object.
     */
    private Controller mController;
    private EditText mName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_controller);
        // A missing extra reads as 0 and is passed on as the device id.
        mController = mDBManager.getControllerWithDeviceId(getIntent().getIntExtra(EXTRA_DEVICE, 0));
        // Set before any view work, so up, back and save all return this result.
        setResult(RESULT_OK);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(mController.getName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mName = (EditText) findViewById(R.id.name);
        // Prefilled with the stored name, so saving without edits writes the same name back.
        mName.setText(mController.getName());
        ((TextView) findViewById(R.id.uuid)).setText(mController.getUuid());
        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is taken exactly as typed, with no trimming, and an empty name is
                // accepted.
                mController.setName(mName.getText().toString());
                // Stored before finish, so a caller that reloads on return sees the new name.
                mDBManager.createOrUpdateController(mController);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes without saving, so edits left in the name field are lost.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        // Builds this activity's component from the app component and a module holding this
        // activity, then injects mDBManager.
        DaggerDetailControllerActivityComponent.builder()
                .appComponent(appComponent)
                .detailControllerActivityModule(new DetailControllerActivityModule(this))
                .build()
                .inject(this);
    }
}
