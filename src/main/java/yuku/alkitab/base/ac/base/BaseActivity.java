package yuku.alkitab.base.ac.base;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
	private boolean nonToolbarUpButton;

	/**
	 * Shows the up button on the window's action bar; call before super.onCreate.
	 */
	protected void enableNonToolbarUpButton() {
		nonToolbarUpButton = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ActionBar actionBar = getSupportActionBar();
		if (nonToolbarUpButton && actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			navigateUp();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void navigateUp() {
		finish();
	}
}
