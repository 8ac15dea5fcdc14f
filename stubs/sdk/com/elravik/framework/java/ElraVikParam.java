// Stand-in for the ElraVik SDK's function parameter.
package com.elravik.framework.java;

public class ElraVikParam {
	public final int value;

	public ElraVikParam(int value) {
		this.value = value;
	}
}
