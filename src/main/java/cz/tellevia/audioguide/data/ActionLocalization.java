/*
 * Parcelable holder of a name and a list of TelleviaAction objects. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, and CREATOR rebuilds instances
 * through that constructor.
 */
package cz.tellevia.audioguide.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ActionLocalization implements Parcelable {

	private String name;
	public List<TelleviaAction> actions;
	
	public ActionLocalization() {
		
	}
	
	/**
	 * The list must exist before readTypedList fills it, and the read order must match
	 * writeToParcel: name, then actions.
	 */
	public ActionLocalization(Parcel data) {
		actions = new ArrayList<TelleviaAction>();
		name = data.readString();
		data.readTypedList(actions, TelleviaAction.CREATOR);
	}
	
	public final String getName() {
		return name;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Takes a raw List, so element types are not checked here.
	 */
	public final void setActions(List actions) {
		this.actions = actions;
	}

	public final List<TelleviaAction> getActions() {
		return actions;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeTypedList(actions);
	}
	
	public static final Parcelable.Creator CREATOR = new ActionLocalizationCreator();
	
}
