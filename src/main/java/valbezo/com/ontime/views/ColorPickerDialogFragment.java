/*
 * Shows a dialog with a color wheel and shade and opacity sliders, and hands the chosen color to a
 * listener. The caller sets the listener with setColorSelectedListener and may pass a COLOR_VIEW
 * argument that names which saved widget color the picker starts from. onCreateDialog reads that
 * argument, loads the matching color from OnTimePreferences, and wires the layout's OK button to
 * report the picker's color and dismiss.
 */
package valbezo.com.ontime.views;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.larswerkman.lobsterpicker.LobsterPicker;
import com.larswerkman.lobsterpicker.sliders.LobsterOpacitySlider;
import com.larswerkman.lobsterpicker.sliders.LobsterShadeSlider;

import valbezo.com.ontime.R;
import valbezo.com.ontime.preferences.OnTimePreferences;

public class ColorPickerDialogFragment extends DialogFragment {
    /**
     * Argument key whose value is "bg_color", "text_color" or "header_text_color", choosing the
     * widget background, text or header text color as the start value.
     */
    public final static String COLOR_VIEW = "color_view";
    /**
     * If this is still null when OK is pressed, nothing is reported and the dialog stays open.
     */
    private ColorSelectedListener colorSelectedListener;

    public void setColorSelectedListener(ColorSelectedListener colorSelectedListener) {
        this.colorSelectedListener = colorSelectedListener;
    }

    public interface ColorSelectedListener {
        public void onColorSelect(int color);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        OnTimePreferences preferences = OnTimePreferences.getInstance(getContext());
        // Inflated with no parent because the AlertDialog hosts the view through setView.
        View view = inflater.inflate(R.layout.color_picker, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setTitle(getActivity().getResources().getString(R.string.pick_color));
        // White remains the start color when there are no arguments, when the value is empty, or
        // when it matches none of the three cases (the switch has no default).
        int defaultColor= Color.WHITE;
        if (getArguments()!= null && getArguments().containsKey(COLOR_VIEW)) {
            String color_view = getArguments().getString(COLOR_VIEW);
            if (color_view != null && !color_view.isEmpty()) {
                switch (color_view) {
                    case "bg_color": defaultColor= preferences.getWidgetBackgroundColor(); break;
                    case "text_color": defaultColor= preferences.getWidgetTextColor(); break;
                    case "header_text_color": defaultColor= preferences.getWidgetHeaderTextColor(); break;
                }
            }
        }
        final LobsterPicker lobsterPicker = (LobsterPicker) view.findViewById(R.id.lobsterpicker);
        lobsterPicker.setColor(defaultColor);
        LobsterShadeSlider shadeSlider = (LobsterShadeSlider)view.findViewById(R.id.shadeslider);
        LobsterOpacitySlider opacitySlider =(LobsterOpacitySlider)view.findViewById(R.id.opacityslider);
        // Both sliders are registered as decorators of the picker, so they act on the same color
        // that getColor later returns.
        lobsterPicker.addDecorator(shadeSlider);
        lobsterPicker.addDecorator(opacitySlider);
        view.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colorSelectedListener != null) {
                    colorSelectedListener.onColorSelect(lobsterPicker.getColor());
                    // Dismissal happens only after the listener has received the color.
                    dismiss();
                }
            }
        });
        // The builder sets no dialog buttons, so the layout's ok_button is the only way to report
        // a color.
        return builder.create();
    }
}
