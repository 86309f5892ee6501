/*
 * Parcelable root record holding an id plus lists of ActionLocalization and DataLocalization.
 * writeToParcel emits the id, the action list and then the data list. The Parcel constructor reads
 * them back in that same order, using each element type's CREATOR. The no-arg constructor leaves
 * both lists null until the setters are called.
 */
package cz.tellevia.audioguide.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Data implements Parcelable {

	private String id;
	private ArrayList<ActionLocalization> actionLocalizations;
	private ArrayList<DataLocalization> dataLocalizations;

	public Data() {
	}

	/**
	 * Both lists are created before reading because readTypedList fills an existing list rather
	 * than returning a new one.
	 */
	public Data(Parcel data) {
		actionLocalizations = new ArrayList<ActionLocalization>();
		dataLocalizations = new ArrayList<DataLocalization>();
		id = data.readString();
		data.readTypedList(actionLocalizations, ActionLocalization.CREATOR);
		data.readTypedList(dataLocalizations, DataLocalization.CREATOR);
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	/**
	 * The raw ArrayList parameter is unchecked, so only ActionLocalization elements should go in,
	 * because callers of the typed getter expect them.
	 */
	public final void setActionLocalizations(ArrayList actionLocalizations) {
		this.actionLocalizations = actionLocalizations;
	}

	public final ArrayList<ActionLocalization> getActionLocalizations() {
		return actionLocalizations;
	}

	/**
	 * Same rule as above: only DataLocalization elements, because the reader rebuilds them with
	 * DataLocalization.CREATOR.
	 */
	public final void setDataLocalizations(ArrayList dataLocalizations) {
		this.dataLocalizations = dataLocalizations;
	}

	public final ArrayList<DataLocalization> getDataLocalizations() {
		return dataLocalizations;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeTypedList(actionLocalizations);
		dest.writeTypedList(dataLocalizations);
	}

	public static final Parcelable.Creator CREATOR = new DataCreator();

}
