/*
 * Feeds the language spinner from a list of DataLocalization entries and shows each language's
 * name. The open drop-down list and the closed spinner use separate layouts, and each is inflated
 * only when no recycled view is offered. The closed view's text gets a click listener that reopens
 * the spinner, using the MainActivity reference kept here.
 */
package cz.tellevia.audioguide.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.tellevia.audioguide.data.DataLocalization;
import cz.tellevia.audioguide.znojmo.R;

import java.util.ArrayList;

final class LocalizationAdapter extends ArrayAdapter
{
    /**
     * The same list handed to ArrayAdapter, so positions index into it directly.
     */
    private final ArrayList localizations;
    private final Context context;
    
    final MainActivity activity;
    
    public LocalizationAdapter(MainActivity activity, Context context, ArrayList objects)
    {
        super(context, R.layout.list_text_view, objects);
        
        this.activity = activity;
        
        localizations = objects;
        this.context = context;
    }
    
    
    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.languagespinnerrow, null);
        }
        
        final DataLocalization localization = (DataLocalization)localizations.get(position);
        
        // A null entry leaves a recycled row's old text in place.
        if (localization != null)
        {
            TextView bt = (TextView)convertView.findViewById(R.id.languageText);
            
            if (bt != null)
            {
                // Long names are cut at the end with an ellipsis rather than wrapping.
                bt.setEllipsize(TextUtils.TruncateAt.END);
                bt.setText(localization.getLanguageName());
            }
        }
        
        return convertView;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.languagespinnerselected, null);
        }
        
        final DataLocalization localization = (DataLocalization)localizations.get(position);
        
        if (localization != null)
        {
            TextView tv = (TextView)convertView.findViewById(R.id.languageText);
            
            if (tv != null)
            {
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setText(localization.getLanguageName());
                
                // A new listener is attached on every call. Because the text view now takes the
                // tap, the listener opens the spinner itself.
                tv.setOnClickListener(new SpinnerClickListener(this));
            }
        }
        
        return convertView;
    }
}
