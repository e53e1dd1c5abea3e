package yuku.alkitab.base.ac;

import android.Manifest;

public class Utility {
	public static final String[] READ_WRITE_PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
}
