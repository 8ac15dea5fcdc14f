/*
 * Declaration order fixes each state's ordinal.
 */
package com.vellafen.digimon_crusader;

/**
 * States of one gacha sensor round (SensorController.AnalyzeResult).
 */
public enum SensorState {
	State_Standby,
	State_Started,
	State_Canceled,
	State_ReceiveError,
	State_Succeed
}
