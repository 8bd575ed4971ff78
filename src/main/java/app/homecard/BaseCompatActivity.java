package app.homecard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the plain feature screens; those with a toolbar get its home arrow shown.
 */
public abstract class BaseCompatActivity extends AppCompatActivity {

    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (hasToolbar() && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
