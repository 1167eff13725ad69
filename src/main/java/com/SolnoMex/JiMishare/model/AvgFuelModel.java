/*
 * Holds one month of per-day average fuel values, in parallel lists.
 */
package com.SolnoMex.JiMishare.model;

import java.util.List;

//一个月每天的平均油耗
public class AvgFuelModel {
	public String month;
	public List<String> days;
	public List<Double> avgFuel;
}
