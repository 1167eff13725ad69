/*
 * Holds one month of per-day total fuel values, in parallel lists.
 */
package com.SolnoMex.JiMishare.model;

import java.util.List;

//一个月每天的总油耗
public class TotalFuelModel {
	public String month;
	public List<String> days;
	public List<Double> totalFuel;
}
