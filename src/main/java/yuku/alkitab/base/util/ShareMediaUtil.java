package yuku.alkitab.base.util;

import android.content.Context;
import android.content.Intent;

public class ShareMediaUtil {
    /**
     * Opens a chooser to send the text to another app. newTask is for callers outside an activity.
     */
    public static void shareOnOtherSocialMedia(Context context, String text, boolean newTask) {
        final Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        final Intent chooser = Intent.createChooser(send, null);
        if (newTask) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
