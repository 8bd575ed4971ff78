package app.homecard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ralrobex.antivirus.security.R;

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

    /** Shows the screen of a feature that is not in this code: a toolbar with its title. */
    protected void showPlainScreen(int titleRes) {
        showScreen(R.layout.activity_plain, titleRes);
    }

    /** Shows a layout whose toolbar (id toolbar) has the title and the home arrow. */
    protected void showScreen(int layoutRes, int titleRes) {
        setContentView(layoutRes);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(titleRes);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /** The toolbar's home arrow closes the screen. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
