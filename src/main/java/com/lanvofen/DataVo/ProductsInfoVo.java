/*
 * Carries the attributes of one product as read-only fields: the prices, the stock and the sale
 * window. Each of sery, type, producer, scale, artist and role1 to role3 is stored as a display
 * name paired with a numeric id. The class is Serializable and is nested in cart rows, order items
 * and reviews, so it serializes together with them.
 */
package com.lanvofen.DataVo;

import java.io.Serializable;
import java.util.List;

/**
 * A product as /product/{id} describes it. Prices: {@code price} the current price, {@code sPrice} a sale
 * price (0 when there is none), {@code rPrice} the original price, {@code oPrice} the official price in yen.
 * {@code delegate} "y" marks a pre-order item; {@code endSell}/{@code startSell} are "yyyy-MM-dd HH:mm:ss".
 */
public class ProductsInfoVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	/**
	 * price, sPrice and rPrice are doubles, but oPrice is an int, so the official price can hold
	 * only whole units.
	 */
	private double price;
	private double sPrice;
	private double rPrice;
	private int oPrice;
	/**
	 * When stock is left unset it stays 0, which looks the same as an empty stock.
	 */
	private int stock;
	private String weight;
	private String delegate;
	/**
	 * The format is fixed-width with the largest unit first, so two such strings compare in time
	 * order with String.compareTo.
	 */
	private String startSell;
	private String endSell;
	private String description;
	private String size;
	private String sery;
	private int seryId;
	private String type;
	private int typeId;
	private String producer;
	private int producer_id;
	private String scale;
	private int scaleId;
	private String artist;
	private int artistId;
	private String role1;
	private int role1Id;
	private String role2;
	private int role2Id;
	private String role3;
	private int role3Id;
	/**
	 * Left null when it is not filled, like every object-typed field here, so check it before
	 * iterating.
	 */
	private List<ProductsImageVo> imagess;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public double getsPrice() {
		return sPrice;
	}

	public double getrPrice() {
		return rPrice;
	}

	public int getoPrice() {
		return oPrice;
	}

	public int getStock() {
		return stock;
	}

	public String getWeight() {
		return weight;
	}

	public String getDelegate() {
		return delegate;
	}

	public String getStartSell() {
		return startSell;
	}

	public String getEndSell() {
		return endSell;
	}

	public String getDescription() {
		return description;
	}

	public String getSize() {
		return size;
	}

	public String getSery() {
		return sery;
	}

	public int getSeryId() {
		return seryId;
	}

	public String getType() {
		return type;
	}

	public int getTypeId() {
		return typeId;
	}

	public String getProducer() {
		return producer;
	}

	public int getProducer_id() {
		return producer_id;
	}

	public String getScale() {
		return scale;
	}

	public int getScaleId() {
		return scaleId;
	}

	public String getArtist() {
		return artist;
	}

	public int getArtistId() {
		return artistId;
	}

	public String getRole1() {
		return role1;
	}

	public int getRole1Id() {
		return role1Id;
	}

	public String getRole2() {
		return role2;
	}

	public int getRole2Id() {
		return role2Id;
	}

	public String getRole3() {
		return role3;
	}

	public int getRole3Id() {
		return role3Id;
	}

	public List<ProductsImageVo> getImagess() {
		return imagess;
	}
}
