/*
 * A list item for type-5 rows that carries the entity whose info the adapter shows in its tip
 * dialog.
 */
package com.ralnevia.spot.act.snap.model;

import com.ralnevia.spot.database.SpotEntity;

public class EntityItem extends SnapItem {

    public SpotEntity entity;
}
