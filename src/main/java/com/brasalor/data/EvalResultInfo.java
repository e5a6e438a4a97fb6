/*
 * Plain holder for a set of price figures from an evaluation, grouped by individual, dealer and
 * help-sold prefixes with low, regular and high variants. Every field is a String with no default,
 * so each getter returns null until its setter runs. Values are stored and returned exactly as
 * given; nothing parses them as numbers or checks that a low figure lies below its regular or high
 * counterpart.
 */
package com.brasalor.data;

public class EvalResultInfo {

	/**
	 * Fields are independent, and setting one never updates another, so a partly filled object is
	 * possible and callers should expect null in any field.
	 */
	private String individual_low_sold_price;
	private String individual_price;
	private String dealer_price;
	private String dealer_low_sold_price;
	private String dealer_high_sold_price;
	private String dealer_auction_price;
	private String dealer_buy_price;
	private String dealer_low_auction_price;
	private String dealer_low_buy_price;
	private String help_sold_price;
	private String low_help_sold_price;
	/**
	 * Getters and setters are ordered by field name rather than declaration order; each is a
	 * direct read or write with no conversion.
	 */
	public String getDealer_auction_price() {
		return dealer_auction_price;
	}
	public String getDealer_buy_price() {
		return dealer_buy_price;
	}
	public String getDealer_high_sold_price() {
		return dealer_high_sold_price;
	}
	public String getDealer_low_auction_price() {
		return dealer_low_auction_price;
	}
	public String getDealer_low_buy_price() {
		return dealer_low_buy_price;
	}
	public String getDealer_low_sold_price() {
		return dealer_low_sold_price;
	}
	public String getDealer_price() {
		return dealer_price;
	}
	public String getHelp_sold_price() {
		return help_sold_price;
	}
	public String getIndividual_low_sold_price() {
		return individual_low_sold_price;
	}
	public String getIndividual_price() {
		return individual_price;
	}
	public String getLow_help_sold_price() {
		return low_help_sold_price;
	}
	public void setDealer_auction_price(String dealer_auction_price) {
		this.dealer_auction_price = dealer_auction_price;
	}
	public void setDealer_buy_price(String dealer_buy_price) {
		this.dealer_buy_price = dealer_buy_price;
	}
	public void setDealer_high_sold_price(String dealer_high_sold_price) {
		this.dealer_high_sold_price = dealer_high_sold_price;
	}
	public void setDealer_low_auction_price(String dealer_low_auction_price) {
		this.dealer_low_auction_price = dealer_low_auction_price;
	}
	public void setDealer_low_buy_price(String dealer_low_buy_price) {
		this.dealer_low_buy_price = dealer_low_buy_price;
	}
	public void setDealer_low_sold_price(String dealer_low_sold_price) {
		this.dealer_low_sold_price = dealer_low_sold_price;
	}
	public void setDealer_price(String dealer_price) {
		this.dealer_price = dealer_price;
	}
	public void setHelp_sold_price(String help_sold_price) {
		this.help_sold_price = help_sold_price;
	}
	public void setIndividual_low_sold_price(String individual_low_sold_price) {
		this.individual_low_sold_price = individual_low_sold_price;
	}
	public void setIndividual_price(String individual_price) {
		this.individual_price = individual_price;
	}
	public void setLow_help_sold_price(String low_help_sold_price) {
		this.low_help_sold_price = low_help_sold_price;
	}
}
