/*
 * Display settings kept per version; the font size multiplier defaults to 1.
 */
package yuku.alkitab.model;

public class PerVersionSettings {
	public float fontSizeMultiplier = 1.f;
}
