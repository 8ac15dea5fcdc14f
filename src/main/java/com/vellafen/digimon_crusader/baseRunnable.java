/*
 * Runnable that does nothing when run and only carries a label string given at construction.
 */
package com.vellafen.digimon_crusader;

public class baseRunnable implements Runnable {
	String dbgMes="no title";
	public baseRunnable(String str){
		dbgMes=str;
	}
	
	@Override
	public void run() {
	}
}
