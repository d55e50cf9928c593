/*
 * Builds the US state choices for a picker from one fixed table, and builds a lookup from each
 * two-letter code to its position. Both methods walk the same table in the same order. So a
 * position that getStatesIndex gives for a code points at the matching State in a fresh getStates
 * list.
 */
package com.evdaren.cashcam.helpers;

import com.evdaren.cashcam.objects.State;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListHelper {
	/**
	 * Each row is name then code, 51 rows with the District of Columbia. Row order sets the
	 * positions both methods report, so moving a row shifts both together.
	 */
	private static final String[][] STATES = {
		{"Alabama", "AL"}, {"Alaska", "AK"}, {"Arizona", "AZ"}, {"Arkansas", "AR"},
		{"California", "CA"}, {"Colorado", "CO"}, {"Connecticut", "CT"}, {"Delaware", "DE"},
		{"District of Columbia", "DC"}, {"Florida", "FL"}, {"Georgia", "GA"}, {"Hawaii", "HI"},
		{"Idaho", "ID"}, {"Illinois", "IL"}, {"Indiana", "IN"}, {"Iowa", "IA"},
		{"Kansas", "KS"}, {"Kentucky", "KY"}, {"Louisiana", "LA"}, {"Maine", "ME"},
		{"Maryland", "MD"}, {"Massachusetts", "MA"}, {"Michigan", "MI"}, {"Minnesota", "MN"},
		{"Mississippi", "MS"}, {"Missouri", "MO"}, {"Montana", "MT"}, {"Nebraska", "NE"},
		{"Nevada", "NV"}, {"New Hampshire", "NH"}, {"New Jersey", "NJ"}, {"New Mexico", "NM"},
		{"New York", "NY"}, {"North Carolina", "NC"}, {"North Dakota", "ND"}, {"Ohio", "OH"},
		{"Oklahoma", "OK"}, {"Oregon", "OR"}, {"Pennsylvania", "PA"}, {"Rhode Island", "RI"},
		{"South Carolina", "SC"}, {"South Dakota", "SD"}, {"Tennessee", "TN"}, {"Texas", "TX"},
		{"Utah", "UT"}, {"Vermont", "VT"}, {"Virginia", "VA"}, {"Washington", "WA"},
		{"West Virginia", "WV"}, {"Wisconsin", "WI"}, {"Wyoming", "WY"}
	};
	
	/**
	 * A new list on each call, so a caller may replace items (ActivityContactInfo swaps in its
	 * placeholder) without touching another caller's list.
	 */
	public static List<State> getStates() {
		List<State> states = new ArrayList<State>();
		for (String[] state : STATES) {
			// Index 0 is the name and index 1 the code, the order the State constructor takes.
			states.add(new State(state[0], state[1]));
		}
		return states;
	}
	
	/**
	 * Each state's code mapped to its position in the list that getStates returns.
	 */
	public static HashMap<String, Integer> getStatesIndex() {
		HashMap<String, Integer> index = new HashMap<String, Integer>();
		for (int i = 0; i < STATES.length; i++) {
			// Every code appears once, so no put overwrites another. Counting rows four at a time,
			// "AL" maps to 0 and "TX" maps to 43.
			index.put(STATES[i][1], i);
		}
		return index;
	}
}
