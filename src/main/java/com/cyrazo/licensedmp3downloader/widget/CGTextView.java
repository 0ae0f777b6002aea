/*
 * A TextView that takes its font from a "typeface" attribute in its XML and loads that font
 * through TypefaceCache.
 */
package com.cyrazo.licensedmp3downloader.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CGTextView extends TextView {
    public CGTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int typefaceIndex = -1;
        // Matches on the bare attribute name, so the first "typeface" attribute in any namespace
        // is used.
        for(int i=0;i<attrs.getAttributeCount();i++){
            if(attrs.getAttributeName(i).equals("typeface")){
                typefaceIndex = i;
                break;
            }
        }

        if(typefaceIndex != -1){
            String typefaceStr = attrs.getAttributeValue(typefaceIndex);
            // Asset fonts are skipped in the layout editor, and a font that cannot be loaded is
            // logged while the default typeface is kept.
            if(!isInEditMode()) {
                try {
                    Typeface tf = TypefaceCache.getTypeface(context, typefaceStr);
                    setTypeface(tf);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
