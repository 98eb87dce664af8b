package com.fenlero.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Tracking of one parcel: the carrier, the waybill number and the tracking steps.
 */
public class Logistics implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 物流公司 */
	private String shipperName;
	/** 运单号 */
	private String logisticCode;
	/** 物流轨迹 */
	private List<Trace> traces;

	public String getShipperName() {
		return shipperName;
	}

	public void setShipperName(String shipperName) {
		this.shipperName = shipperName;
	}

	public String getLogisticCode() {
		return logisticCode;
	}

	public void setLogisticCode(String logisticCode) {
		this.logisticCode = logisticCode;
	}

	public List<Trace> getTraces() {
		return traces;
	}

	public void setTraces(List<Trace> traces) {
		this.traces = traces;
	}
}
