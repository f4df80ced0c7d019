/*
 * Loads the area whose id arrives in EXTRA_AREA through the injected DBManager, titles the toolbar
 * with the area's name, and fills a tabbed pager from AreaFragmentPagerAdapter using the area id.
 * mDbManager is filled by the component built in initializeInjector, so that must have run before
 * onCreate reads it.
 */
package com.mivalia.move2.ui.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Area;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerAreasControlActivityComponent;
import com.mivalia.move2.injector.modules.AreasControlActivityModule;
import com.mivalia.move2.ui.adapters.AreaFragmentPagerAdapter;

import javax.inject.Inject;

/**
 * Controls all the devices of an area (its group), one tab per kind: Move, light, temperature,
 * lock.
 */
public class AreasControlActivity extends DaggerAppCompatActivity {

    /**
     * The area's database id.
     */
    public static final String EXTRA_AREA = "EXTRA_AREA";

    /**
     * Read only in onCreate, to look up the area.
     */
    @Inject
    DBManager mDbManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_areas_control);

        // A missing extra becomes Constants.INVALID_VALUE, which then finds no area.
        Area area = mDbManager.getArea(getIntent().getIntExtra(EXTRA_AREA, Constants.INVALID_VALUE));
        if (area == null) {
            Toast.makeText(this, getString(R.string.area_not_found), Toast.LENGTH_SHORT).show();
            finish();
            // Returning here matters: the toolbar and pager setup below would dereference the null
            // area.
            return;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected turns into a plain finish.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(area.getName());

        // The devices are addressed through the area's group id, as DeviceControlActivity does.
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The adapter receives the area id and this activity as context and builds the tab
        // fragments from them.
        pager.setAdapter(new AreaFragmentPagerAdapter(getSupportFragmentManager(), area.getAreaID(), this));
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(pager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up just closes this screen and sets no result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        // Builds this activity's component from the app component plus a module holding this
        // activity, then injects mDbManager.
        DaggerAreasControlActivityComponent.builder()
                .appComponent(appComponent)
                .areasControlActivityModule(new AreasControlActivityModule(this))
                .build()
                .inject(this);
    }
}
