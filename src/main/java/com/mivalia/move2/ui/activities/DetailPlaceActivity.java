/*
 * Loads the place by the intent's id from DBManager; a null result starts a new Place with the
 * first palette colour. Icon and colour tiles are built in code, and each tap writes into mPlace
 * straight away and redraws every tile through showSelection. Save checks the inputs, stores the
 * place with createOrUpdatePlace and returns RESULT_OK. The back button closes the screen without
 * setting a result.
 */
package com.mivalia.move2.ui.activities;

import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Place;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerDetailPlaceActivityComponent;
import com.mivalia.move2.injector.modules.DetailPlaceActivityModule;
import com.mivalia.move2.ui.utils.material.ButtonFlatMaterial;

import javax.inject.Inject;

/**
 * Creates a place (name, passphrase, icon from Constants.images_picker, colour) or, with
 * "EXTRA_PLACE" = a place id, edits its name, icon and colour. The passphrase defines the place's
 * network, so it is given once, at creation; a joined place keeps its "imported" one. On RESULT_OK
 * the caller posts PLACE_CHANGED; a new place is not made current here (MainActivity falls back to
 * the first place when no place is current, and opens the place list to choose).
 */
public class DetailPlaceActivity extends DaggerAppCompatActivity {

    public static final String EXTRA_PLACE = "EXTRA_PLACE";

    @Inject
    DBManager mDBManager;

    private Place mPlace;
    private boolean mNewPlace;
    private EditText mName;
    private EditText mPassphrase;
    private LinearLayout mIcons;
    private LinearLayout mColors;
    /**
     * Colour ints copied out of the typed array so that the array can be recycled right after.
     * Indexes match the colour tiles.
     */
    private int[] mPlaceColors;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_place);

        TypedArray colors = getResources().obtainTypedArray(R.array.place_colors);
        mPlaceColors = new int[colors.length()];
        for (int i = 0; i < mPlaceColors.length; i++) {
            mPlaceColors[i] = colors.getColor(i, 0);
        }
        colors.recycle();

        // A missing extra looks up Constants.INVALID_VALUE, and any null result is treated as a
        // new place.
        mPlace = mDBManager.getPlace(getIntent().getIntExtra(EXTRA_PLACE, Constants.INVALID_VALUE));
        mNewPlace = mPlace == null;
        if (mNewPlace) {
            mPlace = new Place();
            mPlace.setColor(mPlaceColors[0]);
        }

        mName = (EditText) findViewById(R.id.name);
        mPassphrase = (EditText) findViewById(R.id.passphrase);
        mIcons = (LinearLayout) findViewById(R.id.icons);
        mColors = (LinearLayout) findViewById(R.id.colors);
        mName.setText(mPlace.getName());
        // The passphrase field is hidden when editing an existing place, and savePlace skips it in
        // that case.
        if (!mNewPlace) {
            mPassphrase.setVisibility(View.GONE);
        }

        // 48dp in pixels, with a margin of one sixth. For example, density 2.0 gives 96px tiles
        // and 16px margins.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        int margin = size / 6;
        for (int i = 0; i < Constants.images_picker.length; i++) {
            // A final copy of i for the listener. The place stores the icon's index into
            // images_picker, not the drawable id.
            final int iconID = i;
            ImageView icon = new ImageView(this);
            icon.setImageResource(Constants.images_picker[i]);
            icon.setScaleType(ImageView.ScaleType.CENTER);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPlace.setIconID(iconID);
                    showSelection();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(0, margin, margin, 0);
            mIcons.addView(icon, params);
        }
        for (final int color : mPlaceColors) {
            View swatch = new View(this);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the colour value itself, not its palette index.
                    mPlace.setColor(color);
                    showSelection();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(0, margin, margin, 0);
            mColors.addView(swatch, params);
        }
        // The first draw has to come after the loops above, because showSelection walks the views
        // they add.
        showSelection();

        ButtonFlatMaterial saveButton = (ButtonFlatMaterial) findViewById(R.id.save_button);
        saveButton.setText(mNewPlace ? R.string.create : R.string.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePlace();
            }
        });
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The chosen icon sits on the place colour, the others on grey; the chosen colour is ringed.
     */
    private void showSelection() {
        // Child i is icon i because the icons are added in array order.
        for (int i = 0; i < mIcons.getChildCount(); i++) {
            mIcons.getChildAt(i).setBackgroundDrawable(tile(i == mPlace.getIconID()
                    ? mPlace.getColor() : getResources().getColor(R.color.secondary_icon_grey), false));
        }
        for (int i = 0; i < mColors.getChildCount(); i++) {
            // A tile is ringed by matching its colour value, so two equal palette entries would
            // both show a ring.
            mColors.getChildAt(i).setBackgroundDrawable(tile(mPlaceColors[i], mPlaceColors[i] == mPlace.getColor()));
        }
    }

    /**
     * Corner radius is 10 raw pixels, while the ring is 3dp converted to pixels.
     */
    private GradientDrawable tile(int color, boolean ringed) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(10);
        if (ringed) {
            drawable.setStroke((int) (3 * getResources().getDisplayMetrics().density),
                    getResources().getColor(R.color.primary_text));
        }
        return drawable;
    }

    private void savePlace() {
        // The name is trimmed but the passphrase is not. For example, "  Home " is saved as
        // "Home", while a passphrase of two spaces passes the empty check.
        String name = mName.getText().toString().trim();
        String passphrase = mPassphrase.getText().toString();
        if (name.isEmpty() || (mNewPlace && passphrase.isEmpty())) {
            Toast.makeText(this, getString(R.string.place_name_and_passphrase_needed), Toast.LENGTH_SHORT).show();
            return;
        }
        mPlace.setName(name);
        // An existing place's passphrase is never changed here.
        if (mNewPlace) {
            mPlace.setPassphrase(passphrase);
        }
        mDBManager.createOrUpdatePlace(mPlace);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        DaggerDetailPlaceActivityComponent.builder()
                .appComponent(appComponent)
                .detailPlaceActivityModule(new DetailPlaceActivityModule(this))
                .build()
                .inject(this);
    }
}
