// Stand-in for the azeesoft colour picker library (not served by any registry here): a small dialog
// that lists a few colours; picking one hands the colour and its #RRGGBB text to the listener.
package com.azeesoft.lib.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;

public class ColorPickerDialog {
    public interface OnColorPickedListener {
        void onColorPicked(int color, String hexVal);
    }

    private static final String[] NAMES = {"Black", "White", "Sepia", "Chocolate", "Navy", "Forest green"};
    private static final String[] VALUES = {"#000000", "#FFFFFF", "#F4ECD8", "#D2691E", "#1A237E", "#2E7D32"};

    private final Context context;
    private OnColorPickedListener listener;

    private ColorPickerDialog(Context context) {
        this.context = context;
    }

    public static ColorPickerDialog createColorPickerDialog(Context context) {
        return new ColorPickerDialog(context);
    }

    public void setOnColorPickedListener(OnColorPickedListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setItems(NAMES, (dialog, which) -> {
                    if (listener != null) {
                        listener.onColorPicked(Color.parseColor(VALUES[which]), VALUES[which]);
                    }
                })
                .show();
    }
}
