/*
 * Bundles four settings (cp id, game id, server id and a channel id string) with plain accessors;
 * the numbers start at 0 and the channel id at an empty string until they are set.
 */
package com.peltavel.channel.uc;

public class UCGame {
	int 	cpId = 0;
	int 	gameId = 0;
	String 	channelId = "";
	int 	serverId = 0;
	public String getChannelId() {
		return channelId;
	}
	public int getCpId() {
		return cpId;
	}
	public int getGameId() {
		return gameId;
	}
	public int getServerId() {
		return serverId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public void setCpId(int cpId) {
		this.cpId = cpId;
	}
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
	public void setServerId(int serverId) {
		this.serverId = serverId;
	}
}
