/*
 * Spinner adapter over a list of StorageInfo entries. Each entry is shown as its label followed by
 * its formatted free space. The closed spinner and the open list use different row layouts. Both
 * reuse a recycled row when the spinner passes one in, so only the text is rewritten for each
 * position. The list given to the constructor is both the superclass's data and the list read by
 * position, so the two stay in step.
 */
package cz.tellevia.audioguide.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.tellevia.audioguide.data.StorageInfo;
import cz.tellevia.audioguide.znojmo.R;

import java.util.ArrayList;

/**
 * The open dropdown uses storagespinnerrow and the closed spinner uses storagespinnerselected.
 * Both show the storage label followed by its available size in parentheses.
 */
final class DownloadStorageSpinnerAdapter extends ArrayAdapter {
  final DownloadActivity activity;
  /**
   * This is the same list object the superclass holds, so a position below getCount always indexes
   * a valid entry. Every entry must be a StorageInfo, or the casts below throw ClassCastException.
   */
  private final ArrayList items;
  private final Context context;
  
  public DownloadStorageSpinnerAdapter(DownloadActivity activity, Context context, ArrayList optionsList) {
    // The layout given here is only the superclass default; both overridden row methods inflate
    // their own layouts instead.
    super(context, R.layout.list_text_view, optionsList);
    this.activity = activity;
    this.items = optionsList;
    this.context = context;
  }
  
  /**
   * @param position Řádek vybrané položky
   * @param convertView Znovu použitelné zobrazení řádku nebo null
   * @param parent Rodičovské zobrazení
   */
  @Override
  public final View getDropDownView(int position, View convertView, ViewGroup parent) {
    View rowView = convertView;
    // A recycled row is reused without reinflating, so convertView must come from this same
    // layout; only its text is rewritten.
    if (rowView == null) {
      LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflated with no parent, so the layout parameters of the row's root are not applied.
      rowView = inflater.inflate(R.layout.storagespinnerrow, null);
    }

    StorageInfo item = (StorageInfo)items.get(position);
    // A null entry leaves a recycled row showing its previous text.
    if (item != null) {
      // If a row layout has no storageText view, the row is returned as inflated rather than
      // failing.
      TextView text = (TextView) rowView.findViewById(R.id.storageText);
      if (text != null) {
          text.setText(item.getLabel() + " (" + item.formatAvailableSize(rowView.getContext()) + ")");   
      }
    }
    return rowView;
  }
  
  /**
   * @param position Řádek vybrané položky
   * @param convertView Znovu použitelné zobrazení řádku nebo null
   * @param parent Rodičovské zobrazení
   */
  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    // Same steps as the dropdown row, but with the layout for the selected item.
    View rowView = convertView;
    if (rowView == null) {
      LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowView = inflater.inflate(R.layout.storagespinnerselected, null);
    }

    StorageInfo item = (StorageInfo)items.get(position);
    if (item != null) {
      TextView text = (TextView) rowView.findViewById(R.id.storageText);
      if (text != null) {
          text.setText(item.getLabel() + " (" + item.formatAvailableSize(rowView.getContext()) + ")");   
      }
    }
    return rowView;
  }
}
