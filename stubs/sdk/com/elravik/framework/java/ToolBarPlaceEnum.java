// Stand-in for the ElraVik SDK's tool bar places.
package com.elravik.framework.java;

public enum ToolBarPlaceEnum {
	kToolBarTopLeft(1), kToolBarTopRight(2), kToolBarMidLeft(3), kToolBarMidRight(4),
	kToolBarBottomLeft(5), kToolBarBottomRight(6);

	private final int place;

	ToolBarPlaceEnum(int place) {
		this.place = place;
	}

	public int getPlace() {
		return place;
	}
}
