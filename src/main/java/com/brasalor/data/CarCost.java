/*
 * Holds a set of per-vehicle cost figures as doubles plus a text description, read and written
 * through plain getters and setters with no arithmetic between them.
 */
package com.brasalor.data;

import java.io.Serializable;

public class CarCost implements Serializable {
	private double cost_tax;
	private double dep_charge_cost;
	private String desc;
	private double insurance_cost;
	private double maintenance_cost;
	private double oil_cost;

	public double getCost_tax() {
		return cost_tax;
	}

	public double getDep_charge_cost() {
		return dep_charge_cost;
	}

	public String getDesc() {
		return desc;
	}

	public double getInsurance_cost() {
		return insurance_cost;
	}

	public double getMaintenance_cost() {
		return maintenance_cost;
	}

	public double getOil_cost() {
		return oil_cost;
	}

	public void setCost_tax(double cost_tax) {
		this.cost_tax = cost_tax;
	}

	public void setDep_charge_cost(double dep_charge_cost) {
		this.dep_charge_cost = dep_charge_cost;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setInsurance_cost(double insurance_cost) {
		this.insurance_cost = insurance_cost;
	}

	/**
	 * Takes an int that is widened to double on assignment, so only whole values can be set: 1250
	 * is stored as 1250.0, and 1250.5 cannot be passed without a cast.
	 */
	public void setMaintenance_cost(int cost) {
		this.maintenance_cost = cost;
	}

	public void setOil_cost(double oil_cost) {
		this.oil_cost = oil_cost;
	}
}
