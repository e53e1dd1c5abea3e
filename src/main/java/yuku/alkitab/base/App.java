package yuku.alkitab.base;

import dbt.Dbt;
import yuku.alkitab.debug.R;

public class App extends yuku.afw.App {
	@Override
	public void onCreate() {
		super.onCreate();
		Dbt.setBaseUrl(getString(R.string.dbt_base_url));
	}
}
