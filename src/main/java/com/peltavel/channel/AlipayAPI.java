package com.peltavel.channel;

/**
 * The Alipay route of Store. Like BDGame, every hook does nothing.
 */
public class AlipayAPI extends BDGame {
}
