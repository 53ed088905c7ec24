/*
 * Dialog preference that edits an integer between a minimum and a maximum with a seek bar. The
 * constructor reads the dialog message, a "default|min" defaultValue string and android:max from
 * the XML attributes. onCreateDialogView builds the dialog's views and loads the stored value. The
 * seek bar always runs from 0 to max minus min, so every method shifts by min going in and out.
 * Each slider move is shown, persisted when persistence is on, and passed to the change listener.
 */
package org.valdebex.wallpaper.fireworks;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A {@link DialogPreference} that shows a {@link SeekBar}
 *
 */
public class SliderPreference extends DialogPreference
                              implements SeekBar.OnSeekBarChangeListener {
    private static final String androidns = "http://schemas.android.com/apk/res/android";
    
    private SeekBar seekBar;
    private TextView splashText;
    private TextView valueText;
    
    private Context context;
    
    private String dialogMessage;
    
    private int value = 0;
    private int min;
    private int max;
    private int range; 
    private int def;
    
    public SliderPreference(Context context, AttributeSet attribs) {
        super(context, attribs);
        this.context = context;
        
        dialogMessage = attribs.getAttributeValue(androidns, "dialogMessage");
        String defaultValueString = attribs.getAttributeValue(
                androidns, "defaultValue") ;
        /* default value is a string with default|min */
        String[] defaults = defaultValueString.split("\\|") ;
        // defaultValue must hold two integers split by a bar, e.g. "50|10" gives def 50 and min
        // 10; a missing attribute, a missing bar or non-numeric text makes the constructor throw.
        def = Integer.parseInt(defaults[0]);
        min = Integer.parseInt(defaults[1]);
        max = attribs.getAttributeIntValue(androidns, "max", 100);
        // With max 100 and min 10 the range is 90, which becomes the seek bar's maximum.
        range = max - min;
    }
    
    @Override 
    protected View onCreateDialogView() {
        LinearLayout.LayoutParams params;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(6,6,6,6);
        
        splashText = new TextView(context);
        if (dialogMessage != null) {
            splashText.setText(dialogMessage);
            layout.addView(splashText);
        }
        
        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER_HORIZONTAL);
        valueText.setTextSize(32);
        valueText.setTextColor(Color.WHITE);
        params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, 
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(valueText, params);
        
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        layout.addView(seekBar, 
                       new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, 
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        
        // The stored value, or def when nothing is stored, replaces the field only when
        // persistence is on; otherwise the value set in onSetInitialValue stays.
        if (shouldPersist()) {
            value = getPersistedInt(def);
        }
        
        seekBar.setMax(range) ;
        // Progress is the offset from min, e.g. value 40 with min 10 puts the thumb at 30.
        seekBar.setProgress(value - min) ;
        valueText.setText(String.valueOf(value));
        return layout;
    }
    
    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        // The range and offset are applied again each time the dialog view is bound.
        seekBar.setMax(range) ;
        seekBar.setProgress(value - min);
    }
    
    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        super.onSetInitialValue(restore, defaultValue);
        if (restore) {
            // When restoring without persistence, the value falls back to min rather than def.
            value = shouldPersist() ? getPersistedInt(def) : min;
        }
        else {
            value = (Integer)defaultValue;
        }
    }
    
    public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {
        // Progress 30 with min 10 becomes 40, and that shifted value is what is shown, saved and
        // reported.
        newValue += min ;
        String t = String.valueOf(newValue);
        valueText.setText(t); 
        if (shouldPersist()) 
            persistInt(newValue);
        callChangeListener(new Integer(newValue));
    }
    
    /**
     * Touch start and stop need no handling because every change is handled in onProgressChanged.
     */
    public void onStartTrackingTouch(SeekBar seek) {
    }
    
    public void onStopTrackingTouch(SeekBar seek) {
    }

}
