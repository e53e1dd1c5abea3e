package yuku.alkitab.audiobible.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import yuku.alkitab.debug.R;

public class Constants {
	/**
	 * The album art that the player's notification shows.
	 */
	public static Bitmap getDefaultAlbumArt(Context context) {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.album_art);
	}
}
