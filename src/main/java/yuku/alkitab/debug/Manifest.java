/*
 * Exposes a package-specific C2D_MESSAGE permission name as a constant string.
 */
package yuku.alkitab.debug;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="audiobible.bible.audio.kjvaudio.bibleaudio.permission.C2D_MESSAGE";
	}
}
