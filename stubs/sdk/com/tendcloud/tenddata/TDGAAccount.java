// Stand-in for TalkingData's game account: logs what it gets.
package com.tendcloud.tenddata;

public class TDGAAccount {
	public enum AccountType {
		ANONYMOUS, TYPE1, TYPE2, TYPE3, TYPE4, TYPE5, TYPE6, TYPE7, TYPE8, TYPE9, TYPE10
	}

	private final String id;

	private TDGAAccount(String id) {
		this.id = id;
	}

	public static TDGAAccount setAccount(String id) {
		TalkingDataGA.log("setAccount " + id);
		return new TDGAAccount(id);
	}

	public void setAccountType(AccountType type) {
		TalkingDataGA.log("setAccountType " + id + " " + type);
	}

	public void setLevel(int level) {
		TalkingDataGA.log("setLevel " + id + " " + level);
	}
}
