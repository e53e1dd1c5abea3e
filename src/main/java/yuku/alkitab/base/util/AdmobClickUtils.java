package yuku.alkitab.base.util;

/**
 * Whether the interstitial has been offered in this process: on the home screen and on entering
 * the audio Bible. 0 until it is shown.
 */
public class AdmobClickUtils {
    public static int homeOption = 0;
    public static int Audiobible = 0;
}
