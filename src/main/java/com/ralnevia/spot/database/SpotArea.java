/*
 * Holds four string fields for an area and has no logic beyond plain getters and setters; the
 * no-argument constructor leaves all four null.
 */
package com.ralnevia.spot.database;

import java.io.Serializable;

public class SpotArea implements Serializable {
	/**
	 * Fixed at 1; changing it makes earlier serialized SpotArea objects fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String areaId;
	private String bound;
	private String coordinate;
	private String entityId;

	public SpotArea(String areaId, String bound, String coordinate, String entityId) {
		this.areaId = areaId;
		this.bound = bound;
		this.coordinate = coordinate;
		this.entityId = entityId;
	}

	public SpotArea() {

	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getBound() {
		return bound;
	}

	public void setBound(String bound) {
		this.bound = bound;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

}
