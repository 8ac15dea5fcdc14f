// Stand-in for TalkingData AppCpa's order.
package com.tendcloud.appcpa;

public class Order {
	public final String id;
	public final int amount;
	public final String currency;

	private Order(String id, int amount, String currency) {
		this.id = id;
		this.amount = amount;
		this.currency = currency;
	}

	public static Order createOrder(String id, int amount, String currency) {
		return new Order(id, amount, currency);
	}

	@Override
	public String toString() {
		return id + " " + amount + " " + currency;
	}
}
